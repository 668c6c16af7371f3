/*
 * Checks the version texts that Main, Version and the module Version classes print. Each call goes
 * through run(), which captures standard output as a string. Exact comparisons build the expected
 * text from Version.getPrint() and the platform line separator, so they hold on any OS.
 */
package com.talrivex.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** The version texts of Main, Version and the boxed module versions. */
class VersionTest {

	/**
	 * Swaps System.out for an auto-flushing in-memory stream. The finally block restores the old
	 * stream even if main throws, so later tests don't write into a stale buffer.
	 */
	static String run(Runnable main) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			main.run();
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	@Test
	void mainPrintsVersionTextThenApiNote() {
		String out = run(() -> Main.main(new String[0]));
		String print = new Version().getPrint();
		for (String part : new String[] { "inms-utility", "旧告警适配程序-工具包", "综合网管-接口组", "start.bat/start.sh",
				"V2.6.0.0-SNAPSHOT", "2015-08-21 18:00:00", "示例作者", "1、新建-Maven版改造。", "2、把log4j代码以slf4j替代。" }) {
			assertTrue(print.contains(part), part);
		}
		// Main must print exactly the version text, then the API note, each followed by a line
		// separator.
		assertEquals(print + System.lineSeparator() + "此为API包." + System.lineSeparator(), out);
	}

	@Test
	void versionShowsTextWithoutArgumentAndForVersionFlags() {
		String print = new Version().getPrint() + System.lineSeparator();
		assertEquals(print, run(() -> Version.main(new String[0])));
		// The same text is expected with no argument and with "-VERSION". An unknown flag such as
		// "-x" must print nothing.
		assertEquals(print, run(() -> Version.main(new String[] { "-VERSION" })));
		assertEquals("", run(() -> Version.main(new String[] { "-x" })));
	}

	@Test
	void moduleVersionPrintsBoxOnlyForVersionFlags() {
		// The argument " -v " is padded with spaces, yet the box is still expected. "-help" and an
		// empty argument list must print nothing.
		String box = run(() -> com.talrivex.utility.version.Version.main(new String[] { " -v " }));
		assertTrue(box.startsWith("**************************************************\n"), box);
		assertTrue(box.contains("模块名称   ：公共包(inms-utility.jar)"), box);
		assertTrue(box.contains("版本号     ：2.5.7.1"), box);
		assertTrue(box.contains("最后修改人 ：李四"), box);
		assertEquals("", run(() -> com.talrivex.utility.version.Version.main(new String[] { "-help" })));
		assertEquals("", run(() -> com.talrivex.utility.version.Version.main(new String[0])));

		String bak = run(() -> com.talrivex.utility.version.Version_bak.main(new String[] { "-version" }));
		assertTrue(bak.contains("版本号     ：2.5.7.1") && bak.contains("最后修改人 ：张伟"), bak);
		// "v" without a dash must print nothing from Version_bak.
		assertEquals("", run(() -> com.talrivex.utility.version.Version_bak.main(new String[] { "v" })));
	}
}
