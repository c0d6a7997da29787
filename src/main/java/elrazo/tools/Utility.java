/*
 * Helpers for key=value text files under the working directory (user.dir), plus time formatting,
 * command launching and browser opening. getLangCountryParaHash reads conf/config.ini and picks a
 * languages/language_<code>.ini file from either the system locale or LanguageSet, falling back to
 * en_US when that file is missing. It writes the chosen code back through FWriterFileReplaceLine,
 * which rereads the file through getFileContent and filters lines with regularExpression. Failures
 * are printed, not thrown, so callers get an empty or partly filled result.
 */
package elrazo.tools;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

import elrazo.stringinterface.SI;

public class Utility {
	/**
	 * These are read once at class load; wrap_line ends every line that these helpers rebuild or
	 * write, whatever terminator the source file used.
	 */
	public static final String wrap_line = System
			.getProperty("line.separator");
	public static final String file_separator = System
			.getProperty("file.separator");
	public static final String file_encoding = System
			.getProperty("file.encoding");
	/**
	 * Icon paths resolve against the working directory at class load, so the images folder must
	 * sit under the directory the program is started from.
	 */
	public static final ImageIcon ICON_AddFolders = new ImageIcon(
			getWorkDir() + File.separator + "images" + File.separator + "add_folders.png");
	public static final ImageIcon ICON_AddFiles = new ImageIcon(
			getWorkDir() + File.separator + "images" + File.separator + "add_files.png");
	public static final ImageIcon ICON_Cancel = new ImageIcon(
			getWorkDir() + File.separator + "images" + File.separator + "cancel_selected.png");
	public static final ImageIcon ICON_CancelAll = new ImageIcon(
			getWorkDir() + File.separator + "images" + File.separator + "cancel_all.png");
	public static final ImageIcon ICON_Exit = new ImageIcon(
			getWorkDir() + File.separator + "images" + File.separator + "exit.png");
	public static final ImageIcon ICON_ABOUT32 = new ImageIcon(
			getWorkDir() + File.separator + "images" + File.separator + "about32.png");
	public static final ImageIcon ICON_AndroidVersion = new ImageIcon(
			getWorkDir() + File.separator + "images" + File.separator + "androidversion_icon32.png");

	public static String getWorkDir() {
		String workdir = System.getProperty("user.dir");
		return workdir;
	}

	/**
	 * 以正规表示法,将传入的字符串参数,与正规表达式进行比对,是否有符合正规表示法的字串符与传入参数相同 。这里以正规表示法的不同语法
	 * ,设定比较的方从字串符前面由左而右进行比对.一找到符合的条件就回传结果.在一般 正规表示法里,预设处理方式为贪婪法。贪婪法会由左而右扫瞄整个传入变数来进行比较。
	 * 
	 * @param inputstring
	 *            :输入的字符串参数
	 * @param reg
	 *            :正则表达式
	 * @return boolean:true,输入的字符串中找到符合正则表达式的内容; false,没有找到
	 */
	public static boolean regExpSimple(String inputstring, String reg) {
		// find() succeeds on a match anywhere in the string, not only over the whole of it: reg
		// "=" is true for "a=b", and an empty pattern is true for any input.
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(inputstring);
		if (matcher.find()) {
			return true;
		} else
			return false;
	}

	/**
	 * 以正规表示法,将传入的字符串参数,与正规表达式进行比对,是否有符合正规表示法的字串符与传入参数相同 。这里以正规表示法的不同语法
	 * ,设定比较的方从字串符前面由左而右进行比对.一找到符合的条件就回传结果.在一般 正规表示法里,预设处理方式为贪婪法。贪婪法会由左而右扫瞄整个传入变数来进行比较。
	 * 
	 * @param inputstring
	 *            :输入的字符串参数
	 * @param reg
	 *            :正则表达式
	 * @param message
	 *            :匹配失败时,显示的信息,
	 * @return message:=“OK”时,匹配成功，其它则匹配失败。
	 */
	public static String regularExpression(String inputstring, String reg,
			String message) {
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(inputstring);
		if (matcher.find()) {
			message = SI.OK;
		}
		// With no match the caller's message comes back unchanged, which is why callers pass
		// SI.NOTOK and compare the result with SI.OK.
		return message;
	}

	/**
	 * 获取档案的绝对路径
	 * 
	 * @param relpath
	 *            :档案相对于工作路径的路径
	 * @return 档案的绝对路径
	 */
	public static String getFileAbsolutePath(String relpath) {
		// This is plain concatenation, so relpath must start with a separator: "/conf/config.ini"
		// becomes user.dir followed by that text.
		String s = getWorkDir() + relpath;
		return s;
	}

	/**
	 * 以字串符返回档案内容所有内容,并对该内容进行正规试验证,有符合正则表达式的行,才能被回传。
	 * 
	 * @param fileAbsolutePath
	 *            :档案的绝对路劲
	 * @param regular
	 *            :正则的表达式
	 * @return 回传的是以字串符表示档案的内容
	 */

	public static StringBuffer getFileContent(String fileAbsolutePath,
			String regular) {
		FileReader fr = null;
		// 能修改传递到字串符的内容
		StringBuffer sbr = new StringBuffer("");
		File f = new File(fileAbsolutePath);
		if (!f.exists()) {
			return sbr;
		}
		try {
			fr = new FileReader(f);
			BufferedReader br = new BufferedReader(fr);
			String line = null;
			while ((line = br.readLine()) != null) {
				// readLine drops each terminator, so every kept line is re-ended with wrap_line;
				// CRLF input read on Linux comes back with LF endings.
				if (regularExpression(line, regular, SI.NOTOK).equals(SI.OK)) {
					// regular为空,每一行证正则表达制都符合,直接添加到缓冲,以便回传.
					sbr.append(line + wrap_line);
				}
			}
			br.close();
			fr.close();
			return sbr;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sbr;
	}

	/**
	 * 先把档案读取到字符串内,并依输入到正规表示式进行比对.比对成功后，就把该行的内容读取并替换为replacecontent,
	 * 如比对失败,则直接把该行的内容就传递到字串符内。 经字串符将输入的值写回档案内，达成内容替换的动作.
	 * 
	 * @param relpath
	 *            :档案相对于工作目录的路径
	 * @param replacecontent
	 *            :正进行比对的档内容与传入的正规表示式相符时,所指告要替换String
	 * @param reg
	 *            : 指正则表达式
	 */

	public static void FWriterFileReplaceLine(String relpath,
			String replacecontent, String reg) {
		String realfilepath = getWorkDir() + relpath;
		try {
			// An empty pattern keeps every line, so this holds the whole file text.
			StringBuffer sbr = Utility.getFileContent(realfilepath, "");
			StringBuffer sbr_new = new StringBuffer("");
			// split drops trailing empty strings, so blank lines at the end vanish on rewrite:
			// "a\nb\n\n" becomes "a\nb\n". A missing or empty file gives a single empty element.
			String ss[] = sbr.toString().split(wrap_line);
			int judge = 0;
			for (String s : ss) {
				// Every line with a match anywhere is replaced, not only the first, so reg
				// "LanguageSet" also hits a line such as "LanguageSetOld=x".
				if (regularExpression(s, reg, SI.NOTOK).equals(SI.OK)) {
					sbr_new.append(replacecontent + wrap_line);
					judge = 1;
				} else
					sbr_new.append(s + wrap_line);
			}
			// The file is written only when some line matched, so a key absent from the file is
			// never appended and a missing file is not created.
			if (judge == 1) {
				FileWriter fw = new FileWriter(realfilepath);
				fw.write(sbr_new.toString());
				fw.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 档案转成HashMap,将档案转成StringBuffer后,在判断是否每一行都匹配正规表达式,最后
	 * ,将符合的每一行,利用split(分割字符串)方法,以“=”号为其分割,将每一行分割为字符串数组 则,判断该字符串数组只有两个字符串,有两个字符串,就将数组的
	 * 第一个字符串为hash的key值,第二串为hash的value值.
	 * 
	 * @param contents
	 *            :以字符串表达的档案内容,每行以wrap_line为结束符
	 * @param split
	 *            :对contents进行分割的标志符,例如:contents的字符串分行：ali=心{wrap_line} user=...
	 *            ,当split为“=”号时,利用“=”号,将每一行contents,变为字串符数组.每个数组只有两个字串符,第一个字子串符为开头,如ali,
	 *            最后一个为user,当做Hashmap key的值,后一个值,如心则当做value值
	 * @param reg
	 *            正则的表达式
	 * @param isReg
	 *            boolean：reg的表达式是否要启用,true则启用,而 reg的正进行匹配一个字节符为true
	 * @return HashMap表
	 */
	public static HashMap<String, String> getMyHashMap(String contents,
			String split, String reg, boolean isReg) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			// SI.aln splits on CRLF, CR or LF, so text from any platform yields the same lines.
			String ss[] = contents.split(SI.aln);
			// 以wrap_line作为换行,对非windows系统处理
			for (String s : ss) {
				if (isReg) {
					if (regExpSimple(s, reg)) {
						// Limit 2 keeps later separators in the value: "a=b=c" gives key "a" and
						// value "b=c". A kept line without the separator leaves m one element
						// long, so m[1] throws and the catch returns the entries gathered so far.
						// A repeated key keeps its last value.
						String m[] = s.split(split, 2);
						map.put(m[0], m[1]);
					}
				} else if (!regExpSimple(s, reg)) {
					String m[] = s.split(split, 2);
					map.put(m[0], m[1]);
				}
			}
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * 功能：将参数档内的内容值预存到HashMap,以利其他地方取用. 参数档的内容格式： ParameterValue=参数内容
	 * ParameterValude=参数内容
	 * 
	 * @param relpath
	 *            参数档相对于工作目录的路径
	 * @return HashMap表
	 */
	public static HashMap<String, String> getParaMeterHashMap(String relpath) {
		HashMap<String, String> map = new HashMap<String, String>();
		String workdir = getWorkDir();
		String ParameterValue_path = workdir + relpath;
		FileReader fr = null;
		try {
			fr = new FileReader(ParameterValue_path);
			BufferedReader br = new BufferedReader(fr);
			String line = null;
			while ((line = br.readLine()) != null) {
				// Lines without "=" are skipped, and keys and values are not trimmed, so "a = b"
				// gives key "a " and value " b". A missing file lands in the catch, and an empty
				// map is returned.
				if (line.indexOf("=") != -1) {
					String m[] = line.split("=", 2);
					// m[0] 为key
					map.put(m[0], m[1]);

				}
			}
			br.close();
			fr.close();
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * 获取系统的语言和国家地区
	 * 
	 * @return 回传的是: 国家语言+_地区 一字串符，例如:zh_CN
	 */
	public static String getLangCountry() {
		String lang = System.getProperty("user.language");
		String country = System.getProperty("user.country");
		String lang_country = lang + "_" + country;
		return lang_country;
	}

	/**
	 * 进入软体初始化之前,预先读第一次显示档,将语言档代码读取,再进入初始化
	 * 
	 * @return 语系代码
	 */
	public static String getMyInitLangCountry() {
		// This default is kept when the file or its LanguageSet key is missing.
		String lanCountry = SI.en + "_" + "US";
		StringBuffer sbr = getFileContent(getFileAbsolutePath(SI.fs + "conf"
				+ SI.fs + "config.ini"), "");
		// With reg "=" and isReg true, only lines that contain "=" are kept, so every split yields
		// a key and a value; "LanguageSet=zh_TW" returns zh_TW.
		HashMap<String, String> map = getMyHashMap(sbr.toString(), "=", "=",
				true);
		lanCountry = map.getOrDefault(SI.LanguageSet, lanCountry);
		return lanCountry;
	}

	/**
	 * 功能：自动取得当前的语言设定,以及指定国际化语言档的路径，并将当前语言档内容值预存到HashMap,以利其他地方取用
	 * 语言档的内容格式： lang = language
	 * 
	 * @return HashMap表
	 */
	public static HashMap<String, String> getLangCountryParaHash() {
		HashMap<String, String> map = new HashMap<String, String>();
		String lang_country = getLangCountry();
		String workdir = getWorkDir();
		String lanRealpath = "";
		String lanRelpath = file_separator + "languages" + file_separator;
		HashMap<String, String> configMap = getParaMeterHashMap(file_separator
				+ "conf" + file_separator + "config.ini");
		// A config.ini that lacks LanguageUserChanged or cannot be read counts as NO.
		String userchanged = configMap.getOrDefault(SI.LanguageUserChanged, SI.NO); // 是否已经过用户修改的标志参数
		// Under NO the system locale picks the file; otherwise LanguageSet does. If that key is
		// absent, get returns null, the path names language_null.ini, and the existence check
		// below decides whether en_US is used.
		if (userchanged.equals(SI.NO)) {
			lanRealpath = workdir + lanRelpath + "language_" + lang_country
					+ ".ini";
		} else {
			// 若使用者,人为改了语系参数,则依用户设定,语系名称
			lanRealpath = workdir + lanRelpath + "language_"
					+ configMap.get(SI.LanguageSet) + ".ini";
		}
		File f = null;
		FileReader fr = null;
		try {
			f = new File(lanRealpath);
			// For example, with locale fr_FR and no language_fr_FR.ini, en_US is loaded instead
			// and, under NO, written back as LanguageSet.
			if (!f.exists()) {
				lang_country = SI.en + "_US";
				lanRealpath = workdir + lanRelpath + "language_" + lang_country
						+ ".ini";
			}
			// The detected or fallback code is stored only when the user has not chosen a
			// language, and it replaces any line containing LanguageSet; a config.ini without such
			// a line stays unchanged.
			if (userchanged.equals(SI.NO)) {
				FWriterFileReplaceLine(file_separator + "conf"
						+ file_separator + "config.ini", SI.LanguageSet + "="
						+ lang_country, SI.LanguageSet);
			}
			fr = new FileReader(lanRealpath);
			BufferedReader br = new BufferedReader(fr);
			String line = null;
			while ((line = br.readLine()) != null) {
				if (line.indexOf("=") != -1) {
					String m[] = line.split("=", 2);
					// On Windows each value of the Thai file is re-decoded: getBytes encodes with
					// the platform default charset, and the bytes are read back as TIS-620. (?i)
					// makes the os.name test ignore case.
					if (regExpSimple(System.getProperty("os.name"),
							"(?i)windows")
							&& regExpSimple(lanRealpath, "language_th_TH.ini$")) {
						// windows系统读取TH语系档要进行转码
						// windows的从文件读取字节符,自动带入当前系统的编码,为了正确显示.
						map.put(m[0], new String(m[1].getBytes(), "TIS-620"));
					} else
						map.put(m[0], m[1]);
				}
			}
			br.close();
			fr.close();
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * 获取当前时间,以特定格式进行输入
	 * 
	 * @param time
	 *            :当前时间的毫秒
	 * @return 回传的时间字串符，例如:2009/01/01 10:05:00
	 */
	public static String getCurrentTime(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		int y = cal.get(Calendar.YEAR);
		// Calendar months count from 0, hence the +1. Fields use the default time zone and are
		// zero-padded, so month 0 becomes "01" and hour 9 becomes "09"; the year is not padded.
		int m = cal.get(Calendar.MONTH) + 1;
		int d = cal.get(Calendar.DAY_OF_MONTH);
		int h = cal.get(Calendar.HOUR_OF_DAY);
		int mm = cal.get(Calendar.MINUTE);
		int sec = cal.get(Calendar.SECOND);
		String month = m < 10 ? "0" + m : String.valueOf(m);
		String date = d < 10 ? "0" + d : String.valueOf(d);
		String hour = h < 10 ? "0" + h : String.valueOf(h);
		String min = mm < 10 ? "0" + mm : String.valueOf(mm);
		String second = sec < 10 ? "0" + sec : String.valueOf(sec);
		String s = y + "/" + month + "/" + date + " " + hour + ":" + min + ":"
				+ second;
		return s;

	}

	/**
	 * 调用shell 或dos命令
	 * 
	 * @param cmd
	 *            cmd 命令字串符
	 * @return 执行命令的Process,失败时为null
	 * */
	public static Process RunShellOrDosCMD(String cmd) {
		Process P = null;
		try {
			// exec(String) splits cmd on whitespace and runs it without a shell, so pipes and
			// redirection are not interpreted unless cmd starts a shell itself.
			P = Runtime.getRuntime().exec(cmd);// 虚拟机运行一个命令
		} catch (IOException e) {
			e.printStackTrace();
		}
		return P;
	}

	/**
	 * 打开一个网站页面 并且调用预设到浏览器
	 * 
	 * @param uri
	 *            网址的uri路径，例如 http://www.google.com.tw
	 */
	private static void openWebpage(URI uri) {
		Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop()
				: null;
		// Nothing happens when there is no desktop or when browsing is unsupported, as on a
		// headless system.
		if ((desktop != null) && (desktop.isSupported(Desktop.Action.BROWSE))) {
			try {
				desktop.browse(uri);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 由输入的客户端用户网址路径，将其变成是URI路径,以利下一动作.
	 * 
	 * @param url
	 *            使用者在使用者端的预订网址路径
	 */
	public static void openWebpage(URL url) {
		try {
			// toURI fails for a URL that is not a valid URI, such as one with an unescaped space;
			// the error is printed and no page opens.
			openWebpage(url.toURI());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
}
