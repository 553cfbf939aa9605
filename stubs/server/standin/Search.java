package standin;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The stand-in's searches (the name and simple searches of searchfunc.php, the combined and group
 * searches of advancesearch.php): the catalogue's plants that hold every value sent, a page at a
 * time. A value is found anywhere in its field, in any letter case; "Any" filters nothing; a
 * height or width range excludes its bounds.
 */
public class Search {

	/** Request parameter, then the plant's field, for each criterion. */
	static final String[] SIMPLE = {"aspect", "plantAspect", "climaticzone", "ClimaticZone",
			"flowercolor", "FlowerColor", "floweringin", "FloweringIn", "foliagetype", "FoliageType",
			"growthrate", "GrowthRate", "growthtype", "GrowthType", "plantuse", "PlantUse",
			"regionoforigin", "Origin", "soiltype", "Soil", "tolerance", "Tolerance", "wateruse", "plantWaterUse"};
	static final String[] PLANT = {"barktype", "BarkType", "foliagetype", "FoliageType",
			"growthhabit", "GrowthHabit", "growthrate", "GrowthRate", "growthtype", "GrowthType"};
	static final String[] LEAF = {"arrangement", "LeafArrangement", "color", "LeafColour",
			"margin", "LeafMargin", "shape", "LeafShape", "type", "LeafType"};
	static final String[] FLOWER = {"color", "FlowerColor", "inflorescence", "FlowerInflorescence",
			"perfume", "FlowerPerfume", "shape", "FlowerShape"};
	static final String[] FRUIT = {"color", "FruitColor", "type", "FruitType"};

	public static List<Object> getNameSearchPlantList(Map<String, String> params) {
		return Catalog.page(params, Catalog.contains("BotanicName", params.get("botanicname"))
				.and(Catalog.contains("CommonName", params.get("commonname")))
				.and(Catalog.contains("CultiVars", params.get("cultivars")))
				.and(Catalog.contains("FamilyName", params.get("family"))));
	}

	public static List<Object> getSimpleSearchPlantList(Map<String, String> params) {
		return Catalog.page(params, matches(params, "", SIMPLE)
				.and(between("plantHeight", params.get("minheight"), params.get("maxheight")))
				.and(between("plantWidth", params.get("minwidth"), params.get("maxwidth"))));
	}

	public static List<Object> getAllAdvanceSearchList(Map<String, String> params) {
		return Catalog.page(params, matches(params, "Plant", PLANT).and(matches(params, "Leaf", LEAF))
				.and(matches(params, "Flower", FLOWER)).and(matches(params, "Fruit", FRUIT)));
	}

	public static List<Object> getPlantAdvanceSearchList(Map<String, String> params) {
		return Catalog.page(params, matches(params, "", PLANT));
	}

	public static List<Object> getLeafAdvanceSearchList(Map<String, String> params) {
		return Catalog.page(params, matches(params, "", LEAF));
	}

	public static List<Object> getFlowerAdvanceSearchList(Map<String, String> params) {
		return Catalog.page(params, matches(params, "", FLOWER));
	}

	public static List<Object> getFruitAdvanceSearchList(Map<String, String> params) {
		return Catalog.page(params, matches(params, "", FRUIT));
	}

	/** Every criterion sent (named prefix + parameter) whose value isn't "Any" holds in its field. */
	static Predicate<JSONObject> matches(Map<String, String> params, String prefix, String[] criteria) {
		Predicate<JSONObject> filter = plant -> true;
		for (int i = 0; i < criteria.length; i += 2) {
			String value = params.get(prefix + criteria[i]);
			if (value != null && !value.equals("Any")) {
				filter = filter.and(Catalog.contains(criteria[i + 1], value));
			}
		}
		return filter;
	}

	/** The field's number lies strictly between min and max, unless min is absent or "Any". */
	static Predicate<JSONObject> between(String field, String min, String max) {
		if (min == null || min.equals("Any")) {
			return plant -> true;
		}
		return plant -> plant.optDouble(field) > Double.parseDouble(min) && plant.optDouble(field) < Double.parseDouble(max);
	}
}
