/*
 * Stand-in for the JMuPDF enum of this name, which no registry serves. Written from ElraZo's calls
 * alone: the one image type it asks for, mapped to the Apache PDFBox type that renders it.
 */
package com.jmupdf.enums;

public enum ImageType {
	/** RGB without alpha, so JPG and BMP writers take the image too. */
	IMAGE_TYPE_RGB(org.apache.pdfbox.rendering.ImageType.RGB);

	private final org.apache.pdfbox.rendering.ImageType pdfboxType;

	ImageType(org.apache.pdfbox.rendering.ImageType pdfboxType) {
		this.pdfboxType = pdfboxType;
	}

	public org.apache.pdfbox.rendering.ImageType getPdfboxType() {
		return pdfboxType;
	}
}
