package com.talrivex.utility;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes conf/config.xml for the tests tagged "own-config", which run in a working folder of
 * their own (target/own-config), never over the shipped conf/.
 */
public class OwnConfig {

	public static void write(String sections) throws Exception {
		// A pom.xml here means the working folder is the project itself, and writing would replace
		// the shipped conf/config.xml.
		if (new File("pom.xml").exists()) {
			throw new IllegalStateException("own-config tests run in target/own-config, not in the project folder");
		}
		new File("conf").mkdirs();
		// The sections go in as given, under one config root, and replace the whole file on each
		// call.
		Files.write(new File("conf/config.xml").toPath(),
				("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<config>" + sections + "</config>\n")
						.getBytes(StandardCharsets.UTF_8));
	}
}
