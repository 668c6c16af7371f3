/*
 * Checks that LoggerWriter writes through the log4j appenders of conf/log.xml by default, or
 * through those of the file named by the inms.log4j.cfgFile system property. The property is
 * cleared after each test so that the second test's config does not carry over. Log output is read
 * back from the appenders' files and searched for the expected lines.
 */
package com.talrivex.utility.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.apache.log4j.helpers.FileWatchdog;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Logging through the appenders of conf/log.xml or of -Dinms.log4j.cfgFile. */
class LoggerWriterTest {

	@AfterEach
	void clearProperty() {
		// Without this step, a later test's writers would pick up the temporary config from the
		// test that set the property.
		System.clearProperty("inms.log4j.cfgFile");
	}

	static String read(File file) throws Exception {
		// A missing log file reads as empty, so the assertions fail and print the log instead of
		// throwing an IO error.
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
	}

	static long watchdogs() {
		// Counts the live log4j FileWatchdog threads, which watch config files for changes.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof FileWatchdog).count();
	}

	@Test
	void writesThroughTheAppendersOfConfLogXml() throws Exception {
		// The nanoTime suffix makes the message unique to this run, because log/inms.log can hold
		// lines from earlier runs.
		String message = "shipped config " + System.nanoTime();
		LoggerWriter writer = new LoggerWriter("test");
		// one watchdog a file, and each writer keeps its own logger
		long watchdogs = watchdogs();
		LoggerFactory.getLogger("test", "conf/log.xml");
		new LoggerWriter("other");
		// The count is taken after the first writer exists, so another logger and writer on the
		// same file must not start another watchdog.
		assertEquals(watchdogs, watchdogs());
		writer.info(message);
		writer.error(message + " error", new IllegalStateException("cause"));
		String log = read(new File("log/inms.log"));
		// The spacing after INFO follows the layout in conf/log.xml.
		assertTrue(log.contains("INFO  [test] " + message), log);
		assertTrue(log.contains("ERROR [test] " + message + " error"), log);
		assertTrue(log.contains("java.lang.IllegalStateException: cause"), log);
	}

	@Test
	void writesThroughTheFileNamedByTheSystemProperty(@TempDir File dir) throws Exception {
		File logFile = new File(dir, "own.log");
		File config = new File(dir, "own.xml");
		FileWriter out = new FileWriter(config);
		// The config holds a file appender with the layout "%p %c %m%n" and sets the logger own to
		// level warn, so info lines are dropped.
		out.write("<?xml version=\"1.0\"?>\n"
				+ "<log4j:configuration xmlns:log4j=\"http://jakarta.apache.org/log4j/\">\n"
				+ "<appender name=\"own\" class=\"org.apache.log4j.FileAppender\">\n"
				+ "<param name=\"File\" value=\"" + logFile.getPath() + "\"/>\n"
				+ "<layout class=\"org.apache.log4j.PatternLayout\"><param name=\"ConversionPattern\" value=\"%p %c %m%n\"/></layout>\n"
				+ "</appender>\n"
				+ "<logger name=\"own\"><level value=\"warn\"/><appender-ref ref=\"own\"/></logger>\n"
				+ "</log4j:configuration>\n");
		// The config file is closed before the property points at it, so log4j reads the complete
		// file.
		out.close();
		System.setProperty("inms.log4j.cfgFile", config.getPath());
		LoggerWriter writer = new LoggerWriter("own");
		writer.info("below the level");
		writer.warn("own config");
		String log = read(logFile);
		assertTrue(log.contains("WARN own own config"), log);
		assertFalse(log.contains("below the level"), log);
	}
}
