package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's page calls (PageContent.php): the whole dictionary from stubs/data/dictionary.json,
 * sorted by term, and the help and FAQ pages from stubs/data/help.html and faq.html.
 */
public class Pages {

	public static List<Object> getWholeDictionary(Map<String, String> params) throws Exception {
		JSONArray terms = new JSONArray(read("dictionary.json"));
		List<JSONObject> sorted = new ArrayList<JSONObject>();
		for (int i = 0; i < terms.length(); i++) {
			sorted.add(terms.getJSONObject(i));
		}
		sorted.sort((a, b) -> a.optString("item").compareToIgnoreCase(b.optString("item")));
		List<Object> rows = new ArrayList<Object>();
		for (JSONObject term : sorted) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("id", term.optString("id"));
			row.put("item", term.optString("item"));
			row.put("glossary", term.optString("glossary"));
			rows.add(row);
		}
		return WebService.reply("RW0", "Success", "dictionary", rows);
	}

	public static List<Object> getPageContent(Map<String, String> params) throws Exception {
		return WebService.reply("RW0", "Success", "HelpContent", read("help.html"), "FaqContent", read("faq.html"));
	}

	static String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(WebService.DATA, name).toPath()), StandardCharsets.UTF_8);
	}
}
