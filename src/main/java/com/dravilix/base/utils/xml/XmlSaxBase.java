/*
 * Parses a byte array with a JAXP SAX parser, using the subclass itself as the event handler, with
 * external general and parameter entities turned off.
 */
package com.dravilix.base.utils.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX解析的基类, 从字节数组解析
 */
public abstract class XmlSaxBase extends DefaultHandler{
		
	private ByteArrayInputStream stream;

	public void parse2(byte[] xml) throws IOException, ParserConfigurationException, SAXException {
		stream = new ByteArrayInputStream(xml);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// 禁止解析外部实体
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = factory.newSAXParser();
		// Blocks until every event has been delivered to this handler, so the results are ready
		// when parse2 returns.
		parser.parse(stream, this);
		stream.close();
	}
}
