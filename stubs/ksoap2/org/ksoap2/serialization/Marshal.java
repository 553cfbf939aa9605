/*
 * Stand-in for ksoap2-android, written for this project from the calls its code makes.
 */
package org.ksoap2.serialization;

/** Converts values of one xsi:type between their text and a Java object. */
public interface Marshal {

	/**
	 * ksoap2's readInstance takes an XmlPullParser, not text.
	 */
	Object readInstance(String text);

	String writeInstance(Object value);

	void register(SoapSerializationEnvelope envelope);
}
