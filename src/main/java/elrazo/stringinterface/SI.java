/*
 * Shared string constants that any class implementing the interface inherits, all implicitly
 * public, static and final: a line-break pattern, the platform line and file separators taken from
 * Utility, status tokens, config.ini keys, language codes and a numbered series of keys.
 */
package elrazo.stringinterface;

import elrazo.tools.Utility;

public interface SI {
	 /**
	  * Regex alternation tries \r\n first, so a Windows line end splits as one break; with \r
	  * placed first, "a\r\nb" would yield an extra empty piece between a and b.
	  */
	 final String aln="\r\n|\r|\n";
	 final String ln=Utility.wrap_line;
	 final String fs=Utility.file_separator;
	 final String OK="OK";
	 final String NOTOK="NOTOK";
	 final String NO="NO";
	 final String NONE="NONE";
	 /**
	  * Utility looks these key names up in conf/config.ini; LanguageSet holds a code in the form
	  * en_US.
	  */
	 final String LanguageUserChanged="LanguageUserChanged";
	 final String  LanguageSet="LanguageSet";
	 final String  YES="YES";
	 final String LastOpenOutputDir="LastOpenOutputDir";
	 final String LastOpenAddDir="LastOpenAddDir";
	 final String LastOpenAddFile="LastOpenAddFile";
	 final String en="en";
	 final String zh_TW="zh_TW";
	 /**
	  * Each of these 33 constants holds its own name as its value.
	  */
	 final String PdfToJpgAp_1="PdfToJpgAp_1";
	 final String PdfToJpgAp_2="PdfToJpgAp_2";
	 final String PdfToJpgAp_3="PdfToJpgAp_3";
	 final String PdfToJpgAp_4="PdfToJpgAp_4";
	 final String PdfToJpgAp_5="PdfToJpgAp_5";
	 final String PdfToJpgAp_6="PdfToJpgAp_6";
	 final String PdfToJpgAp_7="PdfToJpgAp_7";
	 final String PdfToJpgAp_8="PdfToJpgAp_8";
	 final String PdfToJpgAp_9="PdfToJpgAp_9";
	 final String PdfToJpgAp_10="PdfToJpgAp_10";
	 final String PdfToJpgAp_11="PdfToJpgAp_11";
	 final String PdfToJpgAp_12="PdfToJpgAp_12";
	 final String PdfToJpgAp_13="PdfToJpgAp_13";
	 final String PdfToJpgAp_14="PdfToJpgAp_14";
	 final String PdfToJpgAp_15="PdfToJpgAp_15";
	 final String PdfToJpgAp_16="PdfToJpgAp_16";
	 final String PdfToJpgAp_17="PdfToJpgAp_17";
	 final String PdfToJpgAp_18="PdfToJpgAp_18";
	 final String PdfToJpgAp_19="PdfToJpgAp_19";
	 final String PdfToJpgAp_20="PdfToJpgAp_20";
	 final String PdfToJpgAp_21="PdfToJpgAp_21";
	 final String PdfToJpgAp_22="PdfToJpgAp_22";
	 final String PdfToJpgAp_23="PdfToJpgAp_23";
	 final String PdfToJpgAp_24="PdfToJpgAp_24";
	 final String PdfToJpgAp_25="PdfToJpgAp_25";
	 final String PdfToJpgAp_26="PdfToJpgAp_26";
	 final String PdfToJpgAp_27="PdfToJpgAp_27";
	 final String PdfToJpgAp_28="PdfToJpgAp_28";
	 final String PdfToJpgAp_29="PdfToJpgAp_29";
	 final String PdfToJpgAp_30="PdfToJpgAp_30";
	 final String PdfToJpgAp_31="PdfToJpgAp_31";
	 final String PdfToJpgAp_32="PdfToJpgAp_32";
	 final String PdfToJpgAp_33="PdfToJpgAp_33";
}
