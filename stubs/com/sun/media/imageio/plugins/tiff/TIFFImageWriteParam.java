/*
 * Stand-in for the Sun JAI Image I/O 1.1 class of this name, which no registry serves. It hands on
 * to jai-imageio-core's TIFF write parameters, which know the "PackBits" compression type.
 */
package com.sun.media.imageio.plugins.tiff;

import java.util.Locale;

public class TIFFImageWriteParam extends com.github.jaiimageio.plugins.tiff.TIFFImageWriteParam {

	public TIFFImageWriteParam(Locale locale) {
		super(locale);
	}
}
