package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's call for keeping a plant on the phone (getBigDetails of plantdetail.php): the
 * plant's fields, album, pests and diseases. The app saves each file under the last "/" part of its
 * URL (pest and disease pictures under their id + ".jpg"), so every URL here ends in a query
 * "/plantID-path" that the server ignores and every id is "plantID-id": no two files of the
 * answers share a saved name (a plant's details and cultivars pages have the same file name, and
 * plants share propagation, pest and disease files).
 */
public class Downloads {

	static final String[] FILES = {"plantSoundURLString", "plantDetailsURLStringHTML", "CultiVarsURLHTML",
			"PropagationURLHTML"};

	public static List<Object> getBigDetails(Map<String, String> params) throws JSONException {
		JSONObject plant = WebService.plant(params.get("wplantid"));
		if (plant == null) {
			return WebService.reply("RW1", "No plant found");
		}
		String id = plant.optString("plantID");
		Map<String, Object> details = new LinkedHashMap<String, Object>();
		for (Iterator<String> keys = plant.keys(); keys.hasNext();) {
			String key = keys.next();
			if (!(plant.opt(key) instanceof JSONArray)) {
				details.put(key, plant.opt(key));
			}
		}
		for (String key : FILES) {
			details.put(key, own(id, plant.getString(key)));
		}
		details.put("plantImageURL", list(id, plant.getJSONArray("pictures"), "", "URL"));
		// A plant without a pest or disease list in the data gets an answer without one.
		if (plant.has("pests")) {
			details.put("PlantPest", list(id, plant.getJSONArray("pests"), "pestID", "pasteimage", "pestDetailsHTML"));
		}
		if (plant.has("diseases")) {
			details.put("PlantDiease", list(id, plant.getJSONArray("diseases"), "diseaseID", "diseaseimage",
					"diseaseDetailsHTML"));
		}
		return WebService.reply("RW0", "Success", "plantdetails", details);
	}

	/** The items with their id field and file fields made the plant's own. */
	static List<Object> list(String plantId, JSONArray items, String idField, String... files)
			throws JSONException {
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject from = items.getJSONObject(i);
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			for (Iterator<String> keys = from.keys(); keys.hasNext();) {
				String key = keys.next();
				item.put(key, from.opt(key));
			}
			if (item.containsKey(idField)) {
				item.put(idField, plantId + "-" + item.get(idField));
			}
			for (String file : files) {
				item.put(file, own(plantId, item.get(file).toString()));
			}
			list.add(item);
		}
		return list;
	}

	/** http://host/ws/files/pests/aphid.png gives http://host/ws/files/pests/aphid.png?/101-pests-aphid.png */
	static String own(String plantId, String url) {
		return url + "?/" + plantId + "-" + url.substring(url.indexOf("/ws/files/") + 10).replace('/', '-');
	}
}
