/*
 * Draws caller-supplied content into images: a small filled-circle icon, EMF bytes or files
 * through FreeHEP, and SVG files through Batik. Callers pass a Paintable that receives a vector
 * Graphics2D and the target size, so one implementation can be exported to either format. For EMF,
 * the finished bytes are patched with header sizes computed for a fixed 96 dpi, 1024 by 768
 * screen.
 */
package com.cysalix.rcommons.ui.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.swing.ImageIcon;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.batik.dom.svg.SVGDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.freehep.graphicsio.emf.EMFGraphics2D;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GraphicsUtility {
	
	public interface Paintable {
		
		public void paintToGraphics(Graphics2D graphics, Dimension size);
		
	}

	/**
	 * Returns a w by w icon with a transparent background and a circle inset by sp on every side;
	 * w 16 and sp 3 give a 10 by 10 circle at (3,3).
	 */
	public static ImageIcon createCircleIcon(int w, int sp, Color c) {
		BufferedImage image = new BufferedImage(w, w, BufferedImage.TYPE_INT_ARGB);
		
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		g.setColor(c);
		g.fillOval(sp, sp, w - sp * 2, w - sp * 2);
		
		g.dispose();
		image.flush();
		
		return new ImageIcon(image);
	}
	
	public static byte[] writeEmfToBytes(Dimension size, Paintable paintable) {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream(1024);
		EMFGraphics2D g2d = new EMFGraphics2D(byteStream, size);

		g2d.setDeviceIndependent(true);

		// Painting must happen between startExport and endExport, and the bytes are taken only
		// after endExport.
		g2d.startExport();
		paintable.paintToGraphics(g2d, size);
		g2d.endExport();

		int dpi = 96;
		Dimension screenSize = new Dimension(1024, 768);		
		
		// Screen size in millimetres: 1024 / 96 * 25.4 is about 270.93, and 768 / 96 * 25.4 is
		// 203.2.
		double screenWidthMM = ((double) screenSize.width / dpi) * 25.4;
		double screenHeightMM = ((double) screenSize.height / dpi) * 25.4;
		// Frame size in hundredths of a millimetre, got by scaling pixels by millimetres per
		// pixel; a width of 400 gives 400 * 100 * 270.93 / 1024, about 10583.
		int frameWidth = (int) (size.width * 100 * screenWidthMM / screenSize.width);
		int frameHeight = (int) (size.height * 100 * screenHeightMM / screenSize.height);

		byte[] bytes = byteStream.toByteArray();
		
		try {
			byteStream.close();
		} catch (IOException e) {
			// NOP
		}

		// Patch the EMF header frame and device size fields (little-endian)
		setInt(bytes, 32, frameWidth);
		setInt(bytes, 36, frameHeight);
		// These fields get the screen size in whole millimetres, then in micrometres through the
		// factor 1000.
		setInt(bytes, 80, (int) screenWidthMM);
		setInt(bytes, 84, (int) screenHeightMM);
		setInt(bytes, 100, (int) (screenWidthMM * 1000));
		setInt(bytes, 104, (int) (screenHeightMM * 1000));

		return bytes;
	}
	
	/**
	 * The file is closed even when painting or writing throws.
	 */
	public static void writeEmf(File file, Dimension size, Paintable paintable) throws IOException {
		BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(file));
		try {
			os.write(writeEmfToBytes(size, paintable));			
		} finally {
			os.close();
		}
	}
		
	public static void writeSvg(File file, Dimension size, Paintable paintable) throws IOException {
		DOMImplementation impl = SVGDOMImplementation.getDOMImplementation();
		Document doc = impl.createDocument("http://www.w3.org/2000/svg", "svg", null); //$NON-NLS-1$ //$NON-NLS-2$
		Element svg = doc.getDocumentElement();
		svg.setAttribute("color-rendering", "optimizeQuality"); //$NON-NLS-1$ //$NON-NLS-2$
		svg.setAttribute("shape-rendering", "geometricPrecision"); //$NON-NLS-1$ //$NON-NLS-2$
		svg.setAttribute("text-rendering", "geometricPrecision"); //$NON-NLS-1$ //$NON-NLS-2$
		
		SVGGraphics2D g = new SVGGraphics2D(doc);
		g.setSVGCanvasSize(size);
		paintable.paintToGraphics(g, size);
		g.dispose();
		
		// The default Transformer copies the DOM tree unchanged into the UTF-8 writer; any
		// failure, including one from the writer, is rethrown wrapped in an IOException.
		TransformerFactory tfactory = TransformerFactory.newInstance();
        try {
            Transformer transformer = tfactory.newTransformer();
            Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
            try {
                transformer.transform(new DOMSource(g.getRoot(svg)), new StreamResult(writer));
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
	}
	
	/**
	 * Writes source as four little-endian bytes at destPos: 0x01020304 reverses to 0x04030201,
	 * whose bytes taken high to low are 04 03 02 01. dest must hold at least destPos + 4 bytes.
	 */
	private static void setInt(byte[] dest, int destPos, int source) {
		int i2 = Integer.reverseBytes(source);
		byte[] src = new byte[]{(byte) (i2 >>> 24), (byte) ((i2 >> 16) & 0xFF), (byte) ((i2 >> 8) & 0xFF), (byte) (i2 & 0xFF)};
		System.arraycopy(src, 0, dest, destPos, src.length);
	}
	
}
