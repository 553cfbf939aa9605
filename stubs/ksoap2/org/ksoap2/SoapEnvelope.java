/*
 * Stand-in for ksoap2-android, written for this project from the calls its code makes.
 * Only SOAP 1.1 is handled.
 */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	/** The first element of the reply's Body, set by the transport. */
	public Object bodyIn;
	/** The request object (a SoapObject) written into the Body. */
	public Object bodyOut;
	public String encodingStyle;

	/** Only VER11 is used; the envelope written is SOAP 1.1 whatever the version. */
	public SoapEnvelope(int version) {
	}
}
