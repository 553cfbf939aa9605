/*
 * Stand-in for ksoap2-android, written for this project from the calls its code makes.
 */
package org.ksoap2.serialization;

/** A reply element holding text only; toString() gives the text. */
public class SoapPrimitive {

	String value;

	/**
	 * ksoap2's constructor also takes a namespace and a name.
	 */
	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
