/*
 * Calls on one Rserve connection, one at a time. Expressions are evaluated inside try with a time
 * limit; an R error or a failed transfer is logged and gives null, so views never see an
 * exception. Object names are built into the expressions as the callers give them.
 */
package com.cysalix.rcommons.r;

import com.cysalix.rcommons.RCommons;

import java.util.logging.Level;

import org.rosuda.REngine.REXP;
import org.rosuda.REngine.RList;
import org.rosuda.REngine.Rserve.RConnection;

public class RClient {

	/**
	 * Seconds an evaluation may take before R stops it with an error.
	 */
	public static final int TIMEOUT = 60;

	/**
	 * R function that describes the elements of a list, a data frame or an environment as
	 * parallel vectors, one entry per element. Unnamed elements are named by their 1-based index,
	 * and past a positive limit only the first limit elements are described.
	 */
	private static final String DESCRIBE = "function(p, all, limit) {" //$NON-NLS-1$
			+ " if (is.environment(p)) { n <- ls(p, all.names=all); v <- mget(n, envir=p); idx <- rep(FALSE, length(n)) }" //$NON-NLS-1$
			+ " else { v <- as.list(p); n <- names(p); if (is.null(n)) n <- rep('', length(v));" //$NON-NLS-1$
			+ " idx <- is.na(n) | n == ''; n[idx] <- seq_along(v)[idx] };" //$NON-NLS-1$
			+ " more <- limit > 0 && length(v) > limit;" //$NON-NLS-1$
			+ " if (more) { v <- v[seq_len(limit)]; n <- n[seq_len(limit)]; idx <- idx[seq_len(limit)] };" //$NON-NLS-1$
			+ " list(name=as.character(n), type=vapply(v, typeof, ''), clas=vapply(v, function(x) class(x)[1], '')," //$NON-NLS-1$
			+ " flag=vapply(v, function(x) if (is.data.frame(x)) " + RObject.FLAG_DATA_FRAME //$NON-NLS-1$
			+ " else if (is.matrix(x)) " + (RObject.FLAG_MATRIX | RObject.FLAG_ARRAY) //$NON-NLS-1$
			+ " else if (is.array(x)) " + RObject.FLAG_ARRAY + " else 0, 0)," //$NON-NLS-1$ //$NON-NLS-2$
			+ " dim=vapply(v, function(x) paste(if (is.null(dim(x))) length(x) else dim(x), collapse=','), '')," //$NON-NLS-1$
			+ " tip=vapply(v, function(x) tryCatch(trimws(c(utils::capture.output(utils::str(x, max.level=0, give.attr=FALSE)), '')[1])," //$NON-NLS-1$
			+ " error=function(e) ''), '')," //$NON-NLS-1$
			+ " valid=as.integer(make.names(n) == n), index=as.integer(idx), more=as.integer(more)) }"; //$NON-NLS-1$

	private RConnection connection;

	RClient(RConnection connection) {
		this.connection = connection;
	}

	public synchronized REXP silentTimeoutEval(String expr) {
		try {
			REXP rexp = connection.parseAndEval("try({ setTimeLimit(elapsed=" + TIMEOUT + ", transient=TRUE); " //$NON-NLS-1$
					+ expr + " }, silent=TRUE)"); //$NON-NLS-1$
			if (rexp != null && rexp.inherits("try-error")) { //$NON-NLS-1$
				RCommons.LOGGER.log(Level.WARNING, rexp.asString());
				return null;
			}
			return rexp;
		} catch (Exception e) {
			RCommons.LOGGER.log(Level.SEVERE, e.getMessage(), e);
			return null;
		}
	}

	public synchronized String deparse(String name, int width) {
		String[] lines = strings("deparse(" + name + ", width.cutoff=" + width + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		return lines == null ? null : String.join("\n", lines); //$NON-NLS-1$
	}

	public synchronized Integer getLength(String name) {
		try {
			REXP rexp = silentTimeoutEval("NROW(" + name + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			return rexp == null ? null : rexp.asInteger();
		} catch (Exception e) {
			RCommons.LOGGER.log(Level.SEVERE, e.getMessage(), e);
			return null;
		}
	}

	public synchronized String[] names(String name) {
		return strings("names(" + name + ")"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * With a null parent, the objects of the global environment, hidden ones only with allNames.
	 * A limit of 0 means all; past the limit the first limit objects come with one more object
	 * named MORE_OBJECTS.
	 */
	public synchronized RObject[] getObjects(RObject parent, boolean allNames, int limit) {
		String p = parent == null ? "globalenv()" : parent.getFullName(); //$NON-NLS-1$
		REXP rexp = silentTimeoutEval("(" + DESCRIBE + ")(" + p + ", " + (allNames ? "TRUE" : "FALSE") + ", " + limit + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		if (rexp == null)
			return null;
		try {
			RList l = rexp.asList();
			String[] names = l.at("name").asStrings(); //$NON-NLS-1$
			String[] types = l.at("type").asStrings(); //$NON-NLS-1$
			String[] classes = l.at("clas").asStrings(); //$NON-NLS-1$
			int[] flags = l.at("flag").asIntegers(); //$NON-NLS-1$
			String[] dims = l.at("dim").asStrings(); //$NON-NLS-1$
			String[] tips = l.at("tip").asStrings(); //$NON-NLS-1$
			int[] valid = l.at("valid").asIntegers(); //$NON-NLS-1$
			int[] index = l.at("index").asIntegers(); //$NON-NLS-1$
			boolean more = l.at("more").asInteger() == 1; //$NON-NLS-1$
			RObject[] objects = new RObject[names.length + (more ? 1 : 0)];
			for (int i = 0; i < names.length; i++) {
				String[] d = dims[i].split(","); //$NON-NLS-1$
				int[] dim = new int[d.length];
				for (int j = 0; j < d.length; j++)
					dim[j] = Integer.parseInt(d[j]);
				objects[i] = new RObject(parent, names[i], types[i], classes[i], flags[i], dim, tips[i],
						valid[i] == 1 || index[i] == 1, index[i] == 1);
			}
			if (more)
				objects[names.length] = new RObject(parent, RObject.MORE_OBJECTS, "NULL", "NULL", 0, null, "", true, false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return objects;
		} catch (Exception e) {
			RCommons.LOGGER.log(Level.SEVERE, e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Reads the object afresh among its parent's objects, matched by full name; null when it no
	 * longer exists.
	 */
	public synchronized RObject updateObject(RObject o) {
		RObject[] objects = getObjects(o.getParent(), true, 0);
		if (objects != null)
			for (RObject obj : objects)
				if (obj.equals(o))
					return obj;
		return null;
	}

	private String[] strings(String expr) {
		try {
			REXP rexp = silentTimeoutEval(expr);
			return rexp == null || rexp.isNull() ? null : rexp.asStrings();
		} catch (Exception e) {
			RCommons.LOGGER.log(Level.SEVERE, e.getMessage(), e);
			return null;
		}
	}
}
