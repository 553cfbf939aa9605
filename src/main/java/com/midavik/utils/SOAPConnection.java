/*
 * Use in this order: createSOAPConnection, a body setter, setServerResponseListener, then start.
 * Each start runs one call on a new thread, using the fields as they are at that moment. call
 * builds the request, the envelope and the transport, and TypedSOAPConnection shares it.
 */
package com.midavik.utils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * One SOAP call with String parameters. start() runs it on a new thread, which then calls the
 * listener with the reply's body object and true, or with null and false when the call fails or
 * no reply comes within the timeout.
 */
public class SOAPConnection {

	String url;
	String namespace;
	String soapAction;
	String methodName;
	Map<String, Object> body = new LinkedHashMap<String, Object>();
	volatile SOAPResponseListener listener;

	public void createSOAPConnection(String url, String namespace, String soapAction, String methodName) {
		this.url = url;
		this.namespace = namespace;
		this.soapAction = soapAction;
		this.methodName = methodName;
	}

	/** The parameters are copied in their map's order, so the caller may change its map afterwards. */
	public void setSOAPBody(Map<String, String> params) {
		body = new LinkedHashMap<String, Object>(params);
	}

	/** Pairs pushed as value then name: push("h"); push("name") sends name=h. */
	public void setSOAPBodyFromStack(Stack params) {
		body = new LinkedHashMap<String, Object>();
		// Example: pushing h, name, 5, age gives i = 3 then 1, so age=5 goes in before name=h;
		// with an odd count, the bottom element is ignored.
		for (int i = params.size() - 1; i > 0; i -= 2) {
			body.put(String.valueOf(params.get(i)), params.get(i - 1));
		}
	}

	public void setServerResponseListener(SOAPResponseListener listener) {
		this.listener = listener;
	}

	public void removeServerResponseListener() {
		listener = null;
	}

	public void start() {
		new Thread(new Runnable() {
			public void run() {
				SoapObject reply = null;
				try {
					// Any exception leaves reply null, including a reply body that is not a
					// SoapObject and fails the cast in call.
					reply = call(url, namespace, soapAction, methodName, body);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Read once, so a removeServerResponseListener from another thread between the
				// check and the call cannot lead to a call on null.
				SOAPResponseListener l = listener;
				if (l != null) {
					l.serviceResponse(reply, reply != null);
				}
			}
		}).start();
	}

	/**
	 * The call with the envelope settings this project uses: SOAP 1.1, SOAP encoding, Double
	 * marshalling and a 60 s timeout. Returns the reply's body object; throws on any failure.
	 */
	static SoapObject call(String url, String namespace, String soapAction, String methodName,
			Map<String, Object> params) throws Exception {
		SoapObject request = new SoapObject(namespace, methodName);
		// Values are added in the map's order, which for the setters here is insertion order.
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			request.addProperty(entry.getKey(), entry.getValue());
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = false;
		envelope.encodingStyle = SoapEnvelope.ENC;
		new MarshalDouble().register(envelope);
		HttpTransportSE transport = new HttpTransportSE(url, 60000);
		// Sets the XML declaration line written before the envelope.
		transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		transport.call(soapAction, envelope);
		return (SoapObject) envelope.bodyIn;
	}
}
