/*
 * Stand-in for ksoap2-android, written for this project from the calls its code makes.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;

/**
 * A named element with named properties, kept in order: the request's method element, or a struct
 * of the reply. A property's value is a SoapObject, a java.util.Vector (encoded array), a
 * SoapPrimitive (text), an object read by a registered Marshal, or null (xsi:nil).
 */
public class SoapObject {

	String namespace;
	String name;
	ArrayList<String> names = new ArrayList<String>();
	ArrayList<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public boolean hasProperty(String name) {
		return names.contains(name);
	}

	/** The first property of that name; throws when there is none (a nil one gives null). */
	public Object getProperty(String name) {
		int i = names.indexOf(name);
		if (i < 0) {
			throw new RuntimeException("illegal property: " + name);
		}
		return values.get(i);
	}
}
