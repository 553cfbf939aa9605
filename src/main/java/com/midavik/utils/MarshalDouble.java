/*
 * Once registered on an envelope, maps xsd:double to Double both ways: readInstance parses the
 * trimmed text and writeInstance uses the value's toString.
 */
package com.midavik.utils;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Lets an envelope send Double values as xsd:double and read xsd:double replies as Double.
 */
public class MarshalDouble implements Marshal {

	public Object readInstance(String text) {
		// Non-numeric text throws NumberFormatException.
		return Double.valueOf(text.trim());
	}

	public String writeInstance(Object value) {
		return value.toString();
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping(SoapEnvelope.XSD, "double", Double.class, this);
	}
}
