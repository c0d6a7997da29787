/*
 * Stand-in for the JMuPDF class of this name, which no registry serves. Written from ElraZo's calls
 * alone: the page is rendered by Apache PDFBox at 72 dpi times the zoom, then turned clockwise by
 * the rotation in degrees.
 */
package com.jmupdf.page;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.LookupOp;
import java.awt.image.ShortLookupTable;
import java.io.IOException;

import org.apache.pdfbox.rendering.PDFRenderer;

import com.jmupdf.enums.ImageType;

public class PageRenderer {
	private final Page page;
	private final float zoom;
	private final int rotation;
	private final ImageType imageType;
	private int antiAliasLevel;
	private float gamma = 1.0F;
	private BufferedImage image;

	public PageRenderer(Page page, float zoom, int rotation, ImageType imageType) {
		this.page = page;
		this.zoom = zoom;
		this.rotation = rotation;
		this.imageType = imageType;
	}

	/** 0 renders without anti-aliasing; any higher level renders with it. */
	public void setAntiAliasLevel(int antiAliasLevel) {
		this.antiAliasLevel = antiAliasLevel;
	}

	public void setGamma(float gamma) {
		this.gamma = gamma;
	}

	/**
	 * Renders the page; the image is ready when this returns, whatever wait says.
	 */
	public void render(boolean wait) throws IOException {
		PDFRenderer renderer = new PDFRenderer(page.document);
		if (antiAliasLevel <= 0) {
			renderer.setRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_OFF));
		}
		BufferedImage rendered = renderer.renderImage(page.index, zoom, imageType.getPdfboxType());
		if (gamma != 1.0F) {
			short[] table = new short[256];
			for (int i = 0; i < table.length; i++) {
				table[i] = (short) Math.round(255 * Math.pow(i / 255.0, 1 / gamma));
			}
			rendered = new LookupOp(new ShortLookupTable(0, table), null).filter(rendered, null);
		}
		image = rotation % 360 == 0 ? rendered : turn(rendered);
	}

	/**
	 * Turns the image clockwise by rotation degrees onto a white canvas that holds all of it.
	 */
	private BufferedImage turn(BufferedImage rendered) {
		double theta = Math.toRadians(rotation);
		double sin = Math.abs(Math.sin(theta));
		double cos = Math.abs(Math.cos(theta));
		int w = rendered.getWidth();
		int h = rendered.getHeight();
		int turnedWidth = (int) Math.round(w * cos + h * sin);
		int turnedHeight = (int) Math.round(w * sin + h * cos);
		BufferedImage turned = new BufferedImage(turnedWidth, turnedHeight, rendered.getType());
		Graphics2D g = turned.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, turnedWidth, turnedHeight);
		g.translate(turnedWidth / 2.0, turnedHeight / 2.0);
		g.rotate(theta);
		g.translate(-w / 2.0, -h / 2.0);
		g.drawRenderedImage(rendered, null);
		g.dispose();
		return turned;
	}

	public BufferedImage getImage() {
		return image;
	}

	public void dispose() {
		if (image != null) {
			image.flush();
			image = null;
		}
	}
}
