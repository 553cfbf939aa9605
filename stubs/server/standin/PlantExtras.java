package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The stand-in's calls for a plant's pests, diseases and pictures (plantdetail.php): the lists that
 * plants.json gives that plant, with status RW0, or RW1 with a message when it has none.
 */
public class PlantExtras {

	public static List<Object> getPlantPasteDetail(Map<String, String> params) {
		return list(params.get("pplantid"), "pests", "plants", "No pests found");
	}

	public static List<Object> getPlantDiseaseDetail(Map<String, String> params) {
		return list(params.get("diseaseID"), "diseases", "plants", "No diseases found");
	}

	public static List<Object> getPlantImageUrls(Map<String, String> params) {
		return list(params.get("dplantid"), "pictures", "PlantImageURLs", "No pictures found");
	}

	/** The plant's array "field" under "name", or RW1 when there is no such plant or it is empty. */
	static List<Object> list(String plantId, String field, String name, String none) {
		JSONObject plant = WebService.plant(plantId);
		JSONArray items = plant == null ? null : plant.optJSONArray(field);
		if (items != null && items.length() > 0) {
			return WebService.reply("RW0", "Success", name, items);
		}
		return WebService.reply("RW1", none);
	}
}
