/*
 * Same life cycle as SOAPConnection: set the endpoint, the body and the listener, then start.
 * SOAPConnection.call builds the request and the envelope, so the timeout and encoding are shared.
 */
package com.midavik.utils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * SOAPConnection for parameters that may be String or Integer (sent as xsd:string or xsd:int), in
 * the map's order; a null value is sent as xsi:nil.
 */
public class TypedSOAPConnection {

	String url;
	String namespace;
	String soapAction;
	String methodName;
	Map<String, Object> body = new LinkedHashMap<String, Object>();
	volatile TypedSOAPResponseListener listener;

	public void createSOAPConnection(String url, String namespace, String soapAction, String methodName) {
		this.url = url;
		this.namespace = namespace;
		this.soapAction = soapAction;
		this.methodName = methodName;
	}

	/** Copied, so the caller may change its map afterwards. */
	public void setSOAPBody(Map<String, Object> params) {
		body = new LinkedHashMap<String, Object>(params);
	}

	public void setServerResponseListener(TypedSOAPResponseListener listener) {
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
					// A failure of any kind leaves reply null, which is reported as false.
					reply = SOAPConnection.call(url, namespace, soapAction, methodName, body);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Read once, so a removal from another thread cannot turn it null between the
				// check and the call.
				TypedSOAPResponseListener l = listener;
				if (l != null) {
					l.serviceResponse(reply, reply != null);
				}
			}
		}).start();
	}
}
