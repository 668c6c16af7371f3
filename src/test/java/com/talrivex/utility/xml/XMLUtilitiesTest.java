/*
 * Checks XMLUtilities' string parsing and writing: a round trip that reproduces the input exactly,
 * children written without their parent, and refusal of malformed input. It also checks how
 * XMLProperties looks up values by slash paths below the root element of a file.
 */
package com.talrivex.utility.xml;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** XML strings; and the property file reader that the settings rest on. */
class XMLUtilitiesTest {

	@Test
	void parsesAStringAndWritesElementsBack() throws Exception {
		String xml = "<alarm id=\"7\"><host>10.0.0.1</host><text>link down</text></alarm>";
		assertEquals("alarm", XMLUtilities.parseString(xml).getRootElement().getName());
		Element root = XMLUtilities.getElement(xml);
		assertEquals("7", root.getAttributeValue("id"));
		// The output repeats the input exactly, with no XML declaration and no added whitespace.
		assertEquals(xml, XMLUtilities.outString(root));
		assertEquals("<host>10.0.0.1</host><text>link down</text>", XMLUtilities.outChildrenString(root));
	}

	@Test
	void malformedXmlIsRefused() {
		// getElement reports malformed XML by returning null, while parseString throws
		// JDOMException.
		assertNull(XMLUtilities.getElement("<alarm><host></alarm>"));
		assertThrows(JDOMException.class, () -> XMLUtilities.parseString("not xml"));
	}

	@Test
	void propertiesAreReadByPathBelowTheRoot(@TempDir File dir) throws Exception {
		File file = new File(dir, "config.xml");
		FileWriter out = new FileWriter(file);
		out.write("<config><Jms><Default><ClientId> c1 </ClientId><queue>q</queue></Default></Jms></config>");
		out.close();
		XMLProperties props = new XMLProperties(file.getPath());
		// The path starts below the root element config, and the surrounding spaces of " c1 " are
		// trimmed away.
		assertEquals("c1", props.getProperty("/Jms/Default/ClientId"));
		assertNull(props.getProperty("/Jms/Other/ClientId"));
		// Child names come back in document order; a path that does not exist gives an empty array
		// rather than null.
		assertArrayEquals(new String[] { "ClientId", "queue" }, props.getChildrenProperties("/Jms/Default"));
		assertArrayEquals(new String[0], props.getChildrenProperties("/Database/Default"));
		// A missing file fails at construction, before any property is read.
		assertThrows(IOException.class, () -> new XMLProperties(new File(dir, "none.xml").getPath()));
	}
}
