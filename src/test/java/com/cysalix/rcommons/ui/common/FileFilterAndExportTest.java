/*
 * Checks the file filters from FileFilterFactory and GraphicsUtility's EMF and SVG writers. Each
 * writer draws one Paintable into a temporary file, and the test then inspects that file's bytes.
 */
package com.cysalix.rcommons.ui.common;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileFilterAndExportTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void filtersAcceptTheirExtensionsInAnyCaseAndDirectories() throws Exception {
		MyFileFilter r = FileFilterFactory.createRFileFilter();
		assertTrue(r.accept(new File("script.R")));
		assertTrue(r.accept(new File("script.r")));
		// Directories are accepted whatever their name, here the temporary folder's root.
		assertTrue(r.accept(folder.getRoot()));
		assertFalse(r.accept(new File("script.Rdata")));
		// A bare name equal to the extension has no dot-separated suffix and is refused, as is the
		// longer Rdata suffix.
		assertFalse(r.accept(new File("R")));
		assertEquals("R source files (*.R)", r.getDescription());

		MyFileFilter jpeg = FileFilterFactory.createJpegFileFilter();
		assertTrue(jpeg.accept(new File("photo.JPEG")));
		assertTrue(jpeg.accept(new File("photo.jpg")));
		assertFalse(jpeg.accept(new File("photo.png")));
		assertTrue(FileFilterFactory.createSvgFileFilter().accept(new File("plot.SVG")));
	}

	@Test
	public void emfAndSvgExportWriteTheirFormats() throws Exception {
		GraphicsUtility.Paintable paintable = (g, size) -> {
			g.setColor(Color.RED);
			// For the 200 by 100 size this fills a 100 by 50 rectangle at (10, 10), which the SVG
			// check later finds as a rect element.
			g.fillRect(10, 10, size.width / 2, size.height / 2);
		};
		Dimension size = new Dimension(200, 100);

		File emf = folder.newFile("plot.emf");
		GraphicsUtility.writeEmf(emf, size, paintable);
		byte[] bytes = Files.readAllBytes(emf.toPath());
		assertEquals(1, bytes[0]); // EMR_HEADER record
		// Bytes 40 to 43 of an EMF header hold the " EMF" signature in ASCII.
		assertEquals(" EMF", new String(bytes, 40, 4, StandardCharsets.US_ASCII));
		assertTrue(bytes.length > 108);

		File svg = folder.newFile("plot.svg");
		GraphicsUtility.writeSvg(svg, size, paintable);
		String text = new String(Files.readAllBytes(svg.toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains("<svg"));
		assertTrue(text.contains("<rect"));
		assertTrue(text.contains("shape-rendering=\"geometricPrecision\""));
	}
}
