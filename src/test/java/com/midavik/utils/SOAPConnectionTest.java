/*
 * Runs the SOAP client against a loopback HTTP server started for each test. The server's one
 * handler records each request's body and SOAPAction header and always answers with the fixed
 * encoded reply. Each test configures a SOAPConnection, registers a Reply, calls start() and
 * blocks on the Reply's latch until the callback arrives. The second test stops the server first,
 * so its call must fail.
 */
package com.midavik.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpServer;

public class SOAPConnectionTest {

	/**
	 * One struct inside an encoded array, whose nested plants cover typed and untyped values, an
	 * xsi:nil element and an escaped ampersand.
	 */
	static final String REPLY = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
			+ " xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
			+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
			+ "<SOAP-ENV:Body><ns1:getWholeDictionaryResponse xmlns:ns1=\"pagecontent\">"
			+ "<return xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"ns1:Data[1]\"><item>"
			+ "<status><code xsi:type=\"xsd:string\">RW0</code></status>"
			+ "<plants SOAP-ENC:arrayType=\"ns1:Plant[2]\">"
			+ "<item><plantID xsi:type=\"xsd:string\">17</plantID><plantCommonName xsi:nil=\"true\"/></item>"
			+ "<item><plantID>18</plantID><plantCommonName>Rose &amp; co</plantCommonName></item>"
			+ "</plants></item></return></ns1:getWholeDictionaryResponse></SOAP-ENV:Body></SOAP-ENV:Envelope>";

	HttpServer server;
	String url;
	/**
	 * Volatile because the server's handler thread writes these fields and the test thread reads
	 * them.
	 */
	volatile String requestBody;
	volatile String soapAction;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, and backlog 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			requestBody = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			soapAction = exchange.getRequestHeaders().getFirst("SOAPAction");
			byte[] reply = REPLY.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		// The "/" context matches every path, so only the port, which the system chose, has to be
		// right.
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ws/PageContent.php";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void sendsStackPairsAndReadsEncodedReply() throws Exception {
		SOAPConnection connection = new SOAPConnection();
		connection.createSOAPConnection(url, "pagecontent", "urn:pagecontent#hello", "getWholeDictionary");
		Stack<String> body = new Stack<String>();
		// Popped as name then value, so the request lists pageno=2 before name=h, the reverse of
		// the push order.
		body.push("h");
		body.push("name");
		body.push("2");
		body.push("pageno");
		connection.setSOAPBodyFromStack(body);
		Reply reply = new Reply();
		connection.setServerResponseListener(reply);
		connection.start();
		assertTrue(reply.await().success);
		assertTrue(soapAction.contains("urn:pagecontent#hello"));
		// Both values go out typed xsd:string, so "2" is sent as text.
		assertEquals("pageno:string=2;name:string=h;", sent("pagecontent", "getWholeDictionary"));

		// return is an encoded array, so it comes back as a Vector that holds the one struct.
		SoapObject data = (SoapObject) ((Vector<?>) reply.node.getProperty("return")).elementAt(0);
		assertEquals("RW0", ((SoapObject) data.getProperty("status")).getProperty("code").toString());
		Vector<?> plants = (Vector<?>) data.getProperty("plants");
		SoapObject first = (SoapObject) plants.get(0);
		assertEquals("17", first.getProperty("plantID").toString());
		// An xsi:nil element stays a property: hasProperty is true while getProperty gives null
		// instead of throwing.
		assertTrue(first.hasProperty("plantCommonName"));
		assertNull(first.getProperty("plantCommonName"));
		assertEquals("Rose & co", ((SoapObject) plants.get(1)).getProperty("plantCommonName").toString());
	}

	@Test
	public void reportsFailureWhenNoServerAnswers() throws Exception {
		server.stop(0);
		SOAPConnection connection = new SOAPConnection();
		connection.createSOAPConnection(url, "plantdetail", "plantdetail#hello", "getBigDetails");
		connection.setSOAPBody(new HashMap<String, String>());
		Reply reply = new Reply();
		connection.setServerResponseListener(reply);
		connection.start();
		assertFalse(reply.await().success);
		assertNull(reply.node);
	}

	/** The method element's children in the last request, as "name:xsiTypeLocalName=text;". */
	String sent(String namespace, String method) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Node call = factory.newDocumentBuilder().parse(new InputSource(new StringReader(requestBody)))
				.getElementsByTagNameNS(namespace, method).item(0);
		StringBuilder params = new StringBuilder();
		// Assumes all children are elements; a whitespace text node between parameters would fail
		// the cast.
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
			String type = ((Element) n).getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "type");
			// Keeps the xsi:type after its prefix, e.g. "xsd:string" gives "string"; with no
			// colon, indexOf gives -1 and the whole value stays.
			params.append(n.getLocalName() + ":" + type.substring(type.indexOf(':') + 1) + "=" + n.getTextContent() + ";");
		}
		return params.toString();
	}

	static class Reply implements SOAPResponseListener, TypedSOAPResponseListener {
		final CountDownLatch done = new CountDownLatch(1);
		SoapObject node;
		boolean success;

		public void serviceResponse(SoapObject node, boolean isSuccess) {
			this.node = node;
			success = isSuccess;
			// Counted down only after both fields are set, so await returns with them in place and
			// visible to the test thread.
			done.countDown();
		}

		Reply await() throws InterruptedException {
			assertTrue("no callback", done.await(10, TimeUnit.SECONDS));
			return this;
		}
	}
}
