package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the app's web service, written for this project: one HTTP server on 127.0.0.1 that
 * the app reaches through the JVM's http.proxyHost / http.proxyPort settings, whatever host its
 * URLs name. It serves the search-parameter plists from stubs/data/plist, answers SOAP 1.1 calls
 * under /ws/*.php by method name (a public static method of that name in one of SERVICES, taking
 * the request's parameters and giving the reply's "return" value), and serves the files that
 * its answers name under /ws/files/. Every answer is computed from stubs/data/plants.json.
 */
public class WebService {

	/** Where a SOAP method is looked up by its name. */
	static final Class<?>[] SERVICES = {Catalog.class, PlantExtras.class, Downloads.class, Lists.class, Pages.class, Users.class, PlantDetails.class, Search.class};

	public static final File DATA = new File(System.getProperty("standin.data", "stubs/data"));

	static HttpServer server;

	/** When set, the plant lists hold this many plants a page, whatever "numofplant" asks. */
	public static Integer pageSize;

	/** Replies that a test puts in place of a method's usual one, by method name; the test removes them. */
	public static final Map<String, Object> replies = new java.util.concurrent.ConcurrentHashMap<String, Object>();

	/** While a test sets this latch, SOAP calls wait for it to open before they are answered. */
	public static volatile java.util.concurrent.CountDownLatch held;

	/** The path of a file whose answer breaks off halfway, as a dropped connection does; tests set it. */
	public static volatile String cut;

	/**
	 * Starts the server on a free port of 127.0.0.1 (once) and points the JVM's HTTP proxy at it.
	 */
	public static synchronized int start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", WebService::handle);
			server.start();
		}
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	/** The plants of the data file, in catalogue order. */
	public static List<JSONObject> plants() {
		try {
			JSONArray array = new JSONArray(new String(Files.readAllBytes(new File(DATA, "plants.json").toPath()), StandardCharsets.UTF_8));
			List<JSONObject> plants = new ArrayList<JSONObject>();
			for (int i = 0; i < array.length(); i++) {
				plants.add(array.getJSONObject(i));
			}
			return plants;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The plant with that id (surrounding blanks ignored), or null. */
	public static JSONObject plant(String id) {
		for (JSONObject plant : plants()) {
			if (plant.optString("plantID").equals(String.valueOf(id).trim())) {
				return plant;
			}
		}
		return null;
	}

	/** The usual reply: a one-element array holding the status and the given fields. */
	public static List<Object> reply(String code, String message, Object... fields) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		Map<String, Object> status = new LinkedHashMap<String, Object>();
		status.put("code", code);
		status.put("message", message);
		result.put("status", status);
		for (int i = 0; i < fields.length; i += 2) {
			result.put((String) fields[i], fields[i + 1]);
		}
		List<Object> list = new ArrayList<Object>();
		list.add(result);
		return list;
	}

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		int code = 200;
		String type = "text/xml; charset=utf-8";
		try {
			if (exchange.getRequestMethod().equals("POST")) {
				body = soap(exchange.getRequestBody().readAllBytes());
			} else {
				String name = path.substring(path.lastIndexOf('/') + 1);
				File file = path.startsWith("/ws/plistfiles/") ? new File(DATA, "plist/" + name)
						: new File(DATA, "files/" + path.substring("/ws/files/".length()));
				if (!path.startsWith("/ws/plistfiles/") && !path.startsWith("/ws/files/") || !file.isFile()) {
					code = 404;
					body = new byte[0];
				} else {
					body = Files.readAllBytes(file.toPath());
					type = Files.probeContentType(file.toPath());
				}
			}
		} catch (Exception e) {
			code = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		if (type != null) {
			exchange.getResponseHeaders().set("Content-Type", type);
		}
		boolean broken = path.equals(cut);
		exchange.sendResponseHeaders(code, broken ? 0 : body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body, 0, broken ? body.length / 2 : body.length);
		if (broken) {
			out.flush();
			throw new IOException("cut off");
		}
		out.close();
	}

	/** Reads the call's method and parameters, runs it, and writes the reply envelope. */
	static byte[] soap(byte[] request) throws Exception {
		java.util.concurrent.CountDownLatch latch = held;
		if (latch != null) {
			latch.await();
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element envelope = factory.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(request)).getDocumentElement();
		Element call = firstChild(firstChild(envelope, "Body"), null);
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				params.put(n.getLocalName(), n.getTextContent());
			}
		}
		Object result = null;
		for (Class<?> service : SERVICES) {
			for (Method method : service.getMethods()) {
				if (method.getName().equals(call.getLocalName())) {
					result = method.invoke(null, params);
				}
			}
		}
		if (replies.containsKey(call.getLocalName())) {
			result = replies.get(call.getLocalName());
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><SOAP-ENV:Body>");
		xml.append("<ns1:").append(call.getLocalName()).append("Response xmlns:ns1=\"")
				.append(call.getNamespaceURI()).append("\">");
		write(xml, "return", result);
		xml.append("</ns1:").append(call.getLocalName()).append("Response></SOAP-ENV:Body></SOAP-ENV:Envelope>");
		return xml.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** Lists as SOAP-encoded arrays, maps as structs, null as nil, anything else as a string. */
	static void write(StringBuilder xml, String name, Object value) {
		xml.append('<').append(name);
		if (value == null || value == JSONObject.NULL) {
			xml.append(" xsi:nil=\"true\"/>");
			return;
		}
		if (value instanceof JSONArray) {
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < ((JSONArray) value).length(); i++) {
				list.add(((JSONArray) value).opt(i));
			}
			value = list;
		}
		if (value instanceof List) {
			List<?> list = (List<?>) value;
			xml.append(" xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"xsd:anyType[")
					.append(list.size()).append("]\">");
			for (Object item : list) {
				write(xml, "item", item);
			}
		} else if (value instanceof JSONObject) {
			xml.append('>');
			for (java.util.Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext();) {
				String key = keys.next();
				write(xml, key, ((JSONObject) value).opt(key));
			}
		} else if (value instanceof Map) {
			xml.append('>');
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				write(xml, entry.getKey().toString(), entry.getValue());
			}
		} else {
			xml.append(" xsi:type=\"xsd:string\">").append(value.toString().replace("&", "&amp;")
					.replace("<", "&lt;").replace(">", "&gt;"));
		}
		xml.append("</").append(name).append('>');
	}

	static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}
}
