package standin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's shared selection lists (users.php): SendList keeps a collection's plants under a
 * new list id, DownloadList gives that list back by its id. The lists live as long as the server.
 */
public class Lists {

	static final Map<String, String[]> LISTS = new LinkedHashMap<String, String[]>();

	/** Keeps "collection" with its "plantids" (comma-separated) and answers with the new list id. */
	public static synchronized List<Object> SendList(Map<String, String> params) {
		String id = String.valueOf(LISTS.size() + 1);
		LISTS.put(id, new String[] {params.get("collection"), params.get("plantids")});
		return WebService.reply("RW0", "The list \"" + params.get("collection") + "\" was sent to "
				+ params.get("email") + ": its list id is " + id);
	}

	/** The list "listID": its collectionName and plants, or RW1 when there is no such list. */
	public static synchronized List<Object> DownloadList(Map<String, String> params) {
		String[] list = LISTS.get(String.valueOf(params.get("listID")).trim());
		if (list == null) {
			return WebService.reply("RW1", "No list with id " + params.get("listID"));
		}
		List<Object> plants = new ArrayList<Object>();
		for (String plantId : list[1].split(",")) {
			JSONObject plant = WebService.plant(plantId);
			if (plant != null) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("plantID", plant.optString("plantID"));
				row.put("botanicalName", plant.optString("BotanicName"));
				row.put("commonName", plant.optString("CommonName"));
				row.put("plantImageURL", plant.optString("plantImageURL"));
				row.put("plantDetailsURL", plant.optString("plantDetailsURLStringHTML"));
				row.put("cultivarURL", plant.optString("CultiVarsURLHTML"));
				row.put("waterUse", plant.optString("plantWaterUse"));
				row.put("plantAspect", plant.optString("plantAspect"));
				row.put("plantSoundURL", plant.optString("plantSoundURLString"));
				plants.add(row);
			}
		}
		return WebService.reply("RW0", "Success", "collectionName", list[0], "plants", plants);
	}
}
