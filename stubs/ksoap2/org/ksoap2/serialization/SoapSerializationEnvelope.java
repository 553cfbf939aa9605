/*
 * Stand-in for ksoap2-android, written for this project from the calls its code makes.
 * It writes an RPC request and reads a SOAP-encoded reply.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** When true, parameters are written in the method's namespace and without xsi:type. */
	public boolean dotNet;

	ArrayList<Object[]> mappings = new ArrayList<Object[]>();

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void addMapping(String namespace, String name, Class<?> type, Marshal marshal) {
		mappings.add(new Object[] { namespace, name, type, marshal });
	}

	/** The request envelope for bodyOut, without the XML declaration. */
	public String write() {
		// Builds the whole request as a String and returns it, unlike ksoap2, whose write is
		// handed an XmlSerializer and writes the envelope through it.
		SoapObject method = (SoapObject) bodyOut;
		String prefix = dotNet ? "n0:" : "";
		StringBuilder b = new StringBuilder();
		b.append("<v:Envelope xmlns:i=\"" + XSI + "\" xmlns:v=\"" + ENV + "\"><v:Header /><v:Body>");
		b.append("<n0:" + method.name + " xmlns:n0=\"" + escape(method.namespace) + "\"");
		if (encodingStyle != null) {
			b.append(" v:encodingStyle=\"" + escape(encodingStyle) + "\"");
		}
		b.append(">");
		for (int i = 0; i < method.names.size(); i++) {
			Object value = method.values.get(i);
			String element = prefix + method.names.get(i);
			if (value == null) {
				b.append("<" + element + " i:nil=\"true\" />");
				continue;
			}
			String typeNs = XSD;
			String type = value instanceof Integer ? "int" : "string";
			String text = value.toString();
			Object[] mapping = mappingOf(value.getClass());
			if (mapping != null) {
				typeNs = (String) mapping[0];
				type = (String) mapping[1];
				text = ((Marshal) mapping[3]).writeInstance(value);
			}
			b.append("<" + element);
			if (!dotNet) {
				b.append(" i:type=\"t:" + type + "\" xmlns:t=\"" + escape(typeNs) + "\"");
			}
			b.append(">" + escape(text) + "</" + element + ">");
		}
		b.append("</n0:" + method.name + "></v:Body></v:Envelope>");
		return b.toString();
	}

	/** Reads a reply envelope and sets bodyIn to the first element of its Body. */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		// Builds its own namespace-aware parser from the raw stream, unlike ksoap2, whose parse is
		// handed an XmlPullParser that is already set up.
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, null);
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		parser.nextTag();
		if (ENV.equals(parser.getNamespace()) && "Header".equals(parser.getName())) {
			read(parser);
			parser.nextTag();
		}
		parser.require(XmlPullParser.START_TAG, ENV, "Body");
		parser.nextTag();
		boolean fault = ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName());
		Object body = read(parser);
		// A Fault in the Body throws an IOException here, unlike ksoap2, which sets bodyIn to a
		// SoapFault and throws that only when getResponse is called.
		if (fault) {
			SoapObject f = (SoapObject) body;
			throw new IOException("SOAP fault: " + (f.hasProperty("faultstring") ? f.getProperty("faultstring") : ""));
		}
		bodyIn = body;
	}

	/**
	 * Reads the element the parser is on, up to its end tag: an encoded array (or an untyped element
	 * holding only "item" children) gives a Vector, other elements with children a SoapObject, xsi:nil
	 * null, and text a SoapPrimitive, or the object of the Marshal registered for its xsi:type.
	 */
	Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
		String nil = parser.getAttributeValue(XSI, "nil");
		String type = parser.getAttributeValue(XSI, "type");
		String typeNs = null;
		if (type != null) {
			int colon = type.indexOf(':');
			typeNs = colon < 0 ? null : parser.getNamespace(type.substring(0, colon));
			type = type.substring(colon + 1);
		}
		boolean array = parser.getAttributeValue(ENC, "arrayType") != null
				|| (ENC.equals(typeNs) && "Array".equals(type));
		SoapObject struct = new SoapObject(parser.getNamespace(), parser.getName());
		Vector<Object> items = new Vector<Object>();
		boolean onlyItems = true;
		StringBuilder text = new StringBuilder();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				onlyItems &= "item".equals(name);
				Object value = read(parser);
				struct.addProperty(name, value);
				items.add(value);
			} else if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		if ("true".equals(nil) || "1".equals(nil)) {
			return null;
		}
		if (array || (type == null && onlyItems && !items.isEmpty())) {
			return items;
		}
		if (!items.isEmpty()) {
			return struct;
		}
		for (Object[] mapping : mappings) {
			if (mapping[0].equals(typeNs) && mapping[1].equals(type)) {
				return ((Marshal) mapping[3]).readInstance(text.toString());
			}
		}
		return new SoapPrimitive(text.toString());
	}

	Object[] mappingOf(Class<?> type) {
		for (Object[] mapping : mappings) {
			if (mapping[2] == type) {
				return mapping;
			}
		}
		return null;
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
