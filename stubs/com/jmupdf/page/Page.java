/*
 * Stand-in for the JMuPDF class of this name, which no registry serves: one page of a PdfDocument,
 * which PageRenderer renders with Apache PDFBox.
 */
package com.jmupdf.page;

import org.apache.pdfbox.pdmodel.PDDocument;

public class Page {
	final PDDocument document;
	/** 0-based index of the page in document. */
	final int index;

	public Page(PDDocument document, int index) {
		this.document = document;
		this.index = index;
	}
}
