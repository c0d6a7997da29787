/*
 * Console checks: formats an int with a DecimalFormat pattern, decodes bytes as TIS-620 and prints
 * them, and prints sun.arch.data.model to tell whether the JVM is 64-bit.
 */
package elrazo.test;

import java.text.DecimalFormat;

public class MainTest {
	public static String FormatToString(int value_int, String format) {
		// This is returned when the pattern is invalid and the constructor throws.
		String s_format = "0";

		try {
			DecimalFormat df = new DecimalFormat(format);
			s_format = df.format(value_int);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return s_format;
	}

	public static void main(String[] args) {
		try {
			String s = new String("".getBytes(),"TIS-620");
			System.out.println(s);
			is64bit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean is64bit() {
	    String val = System.getProperty("sun.arch.data.model");
	    System.out.println(val);

	    boolean is64bit = false;
	    if (val.equals("64")) {
	        is64bit = true;
	    }

	    return is64bit;
	}



}
