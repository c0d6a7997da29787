/*
 * Checks Utility's config line rewrite, its key=value parsing and its choice of language against a
 * fresh copy of conf/ and languages/, which Desk.workspace makes for each test while pointing
 * user.dir at it. The language tests change user.language and user.country, and tearDown puts both
 * back.
 */
package elrazo.tools;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import elrazo.stringinterface.SI;
import elrazo.ui.Desk;

/**
 * Utility's config and language-file lookups, on a copy of conf/ and languages/.
 */
public class UtilityTest {
	private static final String CONFIG = SI.fs + "conf" + SI.fs + "config.ini";
	private final String language = System.getProperty("user.language");
	private final String country = System.getProperty("user.country");
	private Path config;

	@Before
	public void setUp() throws Exception {
		config = Desk.workspace().resolve("conf/config.ini");
	}

	@After
	public void tearDown() {
		System.setProperty("user.language", language);
		// user.country may be unset at the start, and System.setProperty refuses a null value, so
		// the property is cleared instead.
		if (country == null) {
			System.clearProperty("user.country");
		} else {
			System.setProperty("user.country", country);
		}
	}

	@Test
	public void replaceLineRewritesOnlyTheMatchingLine() throws Exception {
		String before = Files.readString(config);
		// The copied config holds LastOpenAddDir=NONE, and only that line may change; a key that
		// no line has leaves the file as it was.
		Utility.FWriterFileReplaceLine(CONFIG, "LastOpenAddDir=/x", SI.LastOpenAddDir);
		assertEquals(before.replace("LastOpenAddDir=NONE", "LastOpenAddDir=/x"), Files.readString(config));
		Utility.FWriterFileReplaceLine(CONFIG, "Missing=1", "Missing");
		assertEquals(before.replace("LastOpenAddDir=NONE", "LastOpenAddDir=/x"), Files.readString(config));
	}

	@Test
	public void hashMapKeepsASecondEqualsSignInTheValue() {
		// "a=b=c" splits at its first separator only, the line with none is dropped, "d=" keeps an
		// empty value, and \r\n ends a line just as \n does.
		HashMap<String, String> map = Utility.getMyHashMap("a=b=c\r\nno separator\nd=", "=", "=", true);
		assertEquals(Map.of("a", "b=c", "d", ""), map);
	}

	private String fileMenu(String language, String country) {
		System.setProperty("user.language", language);
		System.setProperty("user.country", country);
		return Utility.getLangCountryParaHash().get(SI.PdfToJpgAp_1);
	}

	@Test
	public void languageFollowsTheSystemLocaleElseEnUsUntilTheUserChoosesOne() throws Exception {
		assertEquals("檔案", fileMenu("zh", "TW"));
		assertEquals("zh_TW", Utility.getMyInitLangCountry());
		// No language file matches fr_FR, so the lookup falls back to en_US; once the config says
		// the user chose zh_TW, the en_US system locale no longer counts.
		assertEquals("File", fileMenu("fr", "FR"));
		assertEquals("en_US", Utility.getMyInitLangCountry());
		Files.writeString(config, Files.readString(config).replace("LanguageUserChanged=NO", "LanguageUserChanged=YES")
				.replace("LanguageSet=en_US", "LanguageSet=zh_TW"));
		assertEquals("檔案", fileMenu("en", "US"));
		assertEquals("zh_TW", Utility.getMyInitLangCountry());
	}

	@Test
	public void aConfigWithoutLanguageUserChangedFollowsTheSystemLocale() throws Exception {
		// Removing the line together with its newline leaves no LanguageUserChanged key, and the
		// zh_TW system locale is then followed.
		Files.writeString(config, Files.readString(config).replace("LanguageUserChanged=NO\n", ""));
		assertEquals("檔案", fileMenu("zh", "TW"));
	}
}
