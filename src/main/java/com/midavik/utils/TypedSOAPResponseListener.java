/*
 * Called off the main thread, so implementations must post to the main thread before touching
 * views.
 */
package com.midavik.utils;

import org.ksoap2.serialization.SoapObject;

/**
 * Told the outcome of a TypedSOAPConnection call, on the connection's own thread: the reply's body
 * object (the one holding "return") and true, or null and false.
 */
public interface TypedSOAPResponseListener {

	void serviceResponse(SoapObject node, boolean isSuccess);
}
