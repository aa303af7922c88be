/*
 * Checks RClient's object queries against one R session whose global objects are created once by
 * the R assignments in setUp and shared by every test. Most tests read the global listing through
 * getObjects, index it by name with byName, and compare class, type, flag, dimensions and full
 * names. The last test changes the session and expects null for objects that are gone and for
 * failed evaluation.
 */
package com.cysalix.rcommons.r;

import static org.junit.Assert.*;

import com.cysalix.rcommons.TestR;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class RClientTest {

	private static RClient client;

	@BeforeClass
	public static void setUp() throws Exception {
		client = TestR.connect("df <- data.frame(a=1:3, b=c('x','y','z'))", "m <- matrix(1:6, 2)",
				"l <- list(p=1, q='two', 3)", "f <- function(x) x + 1", "v <- c(1.5, 2.5)", ".hidden <- 1",
				"`my var` <- 1").client();
	}

	/**
	 * Indexes objects by their getName(false) value. A later object with the same name replaces an
	 * earlier one in the map.
	 */
	private static Map<String, RObject> byName(RObject[] objects) {
		Map<String, RObject> map = new HashMap<String, RObject>();
		for (RObject o : objects)
			map.put(o.getName(false), o);
		return map;
	}

	@Test
	public void globalObjectsCarryTheirFacts() {
		Map<String, RObject> objects = byName(client.getObjects(null, false, 0));
		// With the second argument false the dot-prefixed name is left out. The last assertion
		// passes true and expects it back.
		assertFalse(objects.containsKey(".hidden"));
		assertEquals("data.frame", objects.get("df").getClas());
		assertEquals(RObject.FLAG_DATA_FRAME, objects.get("df").getFlag());
		assertArrayEquals(new int[] {3, 2}, objects.get("df").getDim());
		assertEquals("matrix", objects.get("m").getClas());
		assertEquals(RObject.FLAG_MATRIX | RObject.FLAG_ARRAY, objects.get("m").getFlag());
		// matrix(1:6, 2) puts 6 values into 2 rows, which gives 3 columns and dimensions {2, 3}.
		assertArrayEquals(new int[] {2, 3}, objects.get("m").getDim());
		assertEquals("list", objects.get("l").getType());
		assertEquals("function", objects.get("f").getClas());
		assertEquals("double", objects.get("v").getType());
		assertEquals(0, objects.get("v").getFlag());
		assertArrayEquals(new int[] {2}, objects.get("v").getDim());
		assertNotNull(objects.get("f").getTip());
		// The non-syntactic name is expected back in backquotes, so the full name can be used as R
		// code.
		assertEquals("`my var`", objects.get("my var").getFullName());
		assertTrue(byName(client.getObjects(null, true, 0)).containsKey(".hidden"));
	}

	@Test
	public void listElementsAreNamedOrIndexed() {
		RObject l = byName(client.getObjects(null, false, 0)).get("l");
		RObject[] children = client.getObjects(l, false, 0);
		assertEquals(3, children.length);
		assertEquals("l$p", children[0].getFullName());
		assertEquals("character", children[1].getType());
		// The third element of l has no name, so it is addressed by position as l[[3]] rather than
		// with $.
		assertTrue(children[2].isIndexName());
		assertEquals("l[[3]]", children[2].getFullName());
	}

	@Test
	public void limitEndsWithMoreObjects() {
		// With a limit of 2 the result holds the first two objects plus a MORE_OBJECTS marker
		// entry, giving length 3.
		RObject[] objects = client.getObjects(null, false, 2);
		assertEquals(3, objects.length);
		assertEquals(RObject.MORE_OBJECTS, objects[2].getName());
	}

	@Test
	public void deparseLengthAndNames() {
		assertTrue(client.deparse("f", 300).contains("x + 1"));
		assertEquals(Integer.valueOf(3), client.getLength("df"));
		assertArrayEquals(new String[] {"a", "b"}, client.names("df"));
		assertNull(client.names("m"));
	}

	@Test
	public void goneObjectsAndErrorsGiveNull() {
		client.silentTimeoutEval("gone <- 1");
		RObject gone = byName(client.getObjects(null, false, 0)).get("gone");
		// updateObject is expected to return an object equal to its argument while the object
		// still exists, and null once rm has removed it.
		assertEquals(gone, client.updateObject(gone));
		client.silentTimeoutEval("rm(gone)");
		assertNull(client.updateObject(gone));
		assertNull(client.silentTimeoutEval("stop('failed')"));
		assertNull(client.getLength("nonexistent"));
	}
}
