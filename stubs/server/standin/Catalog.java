package standin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The stand-in's plant list calls (plantlist.php, and the name searches of searchfunc.php): the
 * catalogue's plants that match, a page at a time.
 */
public class Catalog {

	public static List<Object> getPlantList(Map<String, String> params) {
		return page(params, plant -> true);
	}

	public static List<Object> getPlantByBotanicName(Map<String, String> params) {
		return page(params, contains("BotanicName", params.get("botanicname")));
	}

	public static List<Object> getPlantByCommonName(Map<String, String> params) {
		return page(params, contains("CommonName", params.get("commonname")));
	}

	/** Matches a plant whose field holds the text, in any letter case; an empty text matches all. */
	public static Predicate<JSONObject> contains(String field, String text) {
		String wanted = text == null ? "" : text.trim().toLowerCase();
		return plant -> plant.optString(field).toLowerCase().contains(wanted);
	}

	/**
	 * Page "pageno" (from 1) of "numofplant" (or WebService.pageSize) matching plants with their
	 * total: status RW0 with the plants, or RW1 with a message when the page holds none.
	 */
	public static List<Object> page(Map<String, String> params, Predicate<JSONObject> filter) {
		List<JSONObject> matches = new ArrayList<JSONObject>();
		for (JSONObject plant : WebService.plants()) {
			if (filter.test(plant)) {
				matches.add(plant);
			}
		}
		int size = WebService.pageSize != null ? WebService.pageSize : Integer.parseInt(params.get("numofplant").trim());
		int from = (Integer.parseInt(params.get("pageno").trim()) - 1) * size;
		if (from >= matches.size()) {
			return WebService.reply("RW1", "No plants found", "totalmatch", String.valueOf(matches.size()));
		}
		List<Object> rows = new ArrayList<Object>();
		for (JSONObject plant : matches.subList(from, Math.min(from + size, matches.size()))) {
			rows.add(row(plant));
		}
		return WebService.reply("RW0", "Success", "totalmatch", String.valueOf(matches.size()), "plants", rows);
	}

	/** A plant as the lists show it. */
	public static Map<String, Object> row(JSONObject plant) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("plantID", plant.optString("plantID"));
		row.put("plantName", plant.optString("BotanicName"));
		row.put("plantCommonName", plant.optString("CommonName"));
		row.put("Cultivars", plant.optString("CultiVars"));
		row.put("plantImageURL", plant.optString("plantImageURL"));
		return row;
	}
}
