/*
 * Builds SAX parsers by handing every setting to a fresh default JDK factory on each call, so the
 * settings kept here are replayed each time. The constructor turns namespace awareness on before
 * any caller can, which makes it the default unless a caller turns it off.
 */
package com.talberex.www;

import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * The host's SAX parser as Android makes it: SAXParserFactory.newInstance() there gives a namespace-aware
 * parser (element names in localName), the JDK's does not. Named in META-INF/services for the tests.
 */
public class NamespaceAwareSaxParserFactory extends SAXParserFactory {

	/**
	 * Features set so far, replayed in no set order onto every new JDK factory; setting the same
	 * name again overwrites its value.
	 */
	private final Map<String, Boolean> features = new HashMap<String, Boolean>();

	public NamespaceAwareSaxParserFactory() {
		setNamespaceAware(true);
	}

	private SAXParserFactory jdk() throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		// newDefaultInstance skips the services lookup, so it does not come back to this class and
		// recurse.
		SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
		factory.setNamespaceAware(isNamespaceAware());
		factory.setValidating(isValidating());
		for (Map.Entry<String, Boolean> feature : features.entrySet())
			factory.setFeature(feature.getKey(), feature.getValue());
		return factory;
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		return jdk().newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		features.put(name, value);
		// Replays all stored features onto a new JDK factory, so a feature that factory rejects
		// throws from this call.
		jdk();
	}

	@Override
	public boolean getFeature(String name)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		// Answers from a new JDK factory with the stored features applied, so a feature never set
		// here reads as the JDK's default.
		return jdk().getFeature(name);
	}
}
