/*
 * Wraps one shared JDOM SAXBuilder and XMLOutputter to turn XML text into a Document or root
 * Element and serialize elements back to text. The static block configures the builder before any
 * parse, turning off external general and parameter entities and external DTD loading.
 */
package com.talrivex.utility.xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Helpers for parsing XML strings and writing elements back to strings.
 */


public class XMLUtilities {
	
	private static SAXBuilder saxBuilder = new SAXBuilder();
	private static XMLOutputter outputter = new XMLOutputter();

	// do not resolve external entities or DTDs while parsing
	static {
		saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}
	
    public static SAXBuilder getSAXBuilder (){
    	// Returns the shared builder itself, so a feature a caller changes affects every later
    	// parse here.
    	return saxBuilder;
    }
    
	public static Document parseString(String xml) throws JDOMException {
		return saxBuilder.build(new StringReader(xml));
	}
	
	public static Element getElement(String xml){
		Element root = null;
		try{
		    root = parseString(xml).getRootElement();
		}catch(Exception ex){
			
		}
		// Null means parsing failed for any reason; the exception is discarded.
		return root;
	}
	
	public static String outString(Element element) throws IOException{
		return outputter.outputString(element);
	}
	
	public static String outChildrenString(Element element) throws IOException{
		StringBuffer buffer = new StringBuffer();
		List children = element.getChildren();
		// Only direct child elements, serialized back to back with no separator; no children
		// yields an empty string.
		for(int i=0;i<children.size();i++){
			buffer.append(outString((Element)children.get(i)));
		}
		return buffer.toString();
	}
}
