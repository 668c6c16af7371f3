package com.talrivex.utility.xml;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.StringTokenizer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Reads properties from an XML file. A property is named by the path of its
 * element below the root element, such as <code>/Nameserv/host</code>.
 */
public class XMLProperties {

	private Document doc;

	public XMLProperties(String file) throws IOException {
		try {
			doc = XMLUtilities.getSAXBuilder().build(new File(file));
		} catch (JDOMException ex) {
			throw new IOException(file + ": " + ex.getMessage());
		}
	}

	/**
	 * @return the text of the element at the path, or null if there is none
	 */
	public String getProperty(String path) {
		Element element = getElement(path);
		return element == null ? null : element.getTextTrim();
	}

	/**
	 * @return the names of the child elements of the element at the path
	 */
	public String[] getChildrenProperties(String path) {
		Element element = getElement(path);
		if (element == null) {
			return new String[0];
		}
		List children = element.getChildren();
		String[] names = new String[children.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((Element) children.get(i)).getName();
		}
		return names;
	}

	private Element getElement(String path) {
		Element element = doc.getRootElement();
		StringTokenizer st = new StringTokenizer(path, "/");
		while (element != null && st.hasMoreTokens()) {
			element = element.getChild(st.nextToken());
		}
		return element;
	}
}
