package standin;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's plant page calls (plantdetail.php): a plant's short details for its page and its
 * whole details for the "more details" page, by plant id.
 */
public class PlantDetails {

	public static List<Object> getPlantShortDetail(Map<String, String> params) {
		return details(params.get("splantid"), "plantName=BotanicName", "CommonName",
				"CultiVarsHTML=CultiVarsURLHTML", "plantImageURL", "plantSoundURL=plantSoundURLString",
				"descriptionHTML=plantDetailsURLStringHTML", "waterUse=plantWaterUse", "aspect=plantAspect",
				"spread=plantWidth", "height=plantHeight");
	}

	public static List<Object> getPlantWholeDetail(Map<String, String> params) {
		return details(params.get("wplantid"), "BotanicName", "CommonName", "FamilyName", "GrowthType",
				"GrowthRate", "FoliageType", "Origin", "BarkType", "GrowthHabit", "Height=plantHeight",
				"Width=plantWidth", "Spread=plantWidth", "NoOfSpecies", "LeafType", "LeafShape",
				"LeafArrangement", "LeafMargin", "LeafColour", "LeafSize", "FlowerShape", "FlowerInflorescence",
				"FlowerPerfume", "FlowerColor", "FlowerMinSize", "FlowerMaxSize", "FloweringIn", "FruitType",
				"FruitColor", "FruitMinSize", "FruitMaxSize", "FruitingIn", "Soil", "Containers",
				"Aspect=plantAspect", "Pruning", "Fretiliser", "PropagationHTML=PropagationURLHTML", "CultiVars",
				"BirdAttractive", "USDAZone");
	}

	/**
	 * The plant's "plantdetails" with status RW0, each field given as "replyName=dataName" (or one
	 * name when both are the same); RW1 with a message when no plant has that id.
	 */
	static List<Object> details(String id, String... fields) {
		JSONObject plant = WebService.plant(id);
		if (plant == null) {
			return WebService.reply("RW1", "No plant with id " + id);
		}
		Map<String, Object> details = new LinkedHashMap<String, Object>();
		for (String field : fields) {
			String[] names = field.split("=");
			details.put(names[0], plant.optString(names[names.length - 1]));
		}
		return WebService.reply("RW0", "Success", "plantdetails", details);
	}
}
