df <- data.frame(a=1:3, b=c("x","y","z"))
m <- matrix(1:6, 2)
f <- function(x) x + 1
l <- list(p=1, q="two", 3)
