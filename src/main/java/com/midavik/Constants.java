/*
 * Holds the shared constants for a plant-lookup client. These are intent extra keys, request
 * codes, web-call method/namespace/action strings, request parameter names, response element
 * names, file and folder names, user-facing messages, and a few arrays that collect keys in a
 * fixed order. The fields of an interface are implicitly public, static and final. Each String and
 * int here is a compile-time constant, so Java inlines its value into the classes that read it,
 * and changing a value means recompiling those classes. Many names share one string value, so
 * editing one value can split keys that are meant to match elsewhere.
 */
package com.midavik;

/**
 * A class that implements this interface can use every name below unqualified. Other classes can
 * refer to them as Constants.NAME.
 */
public interface Constants {
	
	//common static value
	int GET_PLANT_NAME_NO = 40;
	/**
	 * Keys are case-sensitive. INTENT_BOTANICNAME ("botanicName") and INTENT_BOTANIC_NAME
	 * ("BotanicName") are two different keys. INTENT_TITLE holds the same "plantName" as
	 * PLANT_NAME, GET_PLANT_NAME_PLANTNAME and GET_PLANT_SDETILS_PLANTNAME, so all four reach the
	 * same entry.
	 */
	String CURRENT_PAGEINDEX="currerntPageIndex";
	String INTENT_TITLE = "plantName";
	/**
	 * The request and response codes for this pair are both 1. The search pair further down uses 5
	 * and 4, so a code comparison can still tell the two flows apart.
	 */
	int INTENT_REQUEST_COUNT = 1;
	int INTENT_RESPONCE_COUNT = 1;
	String INTENT_COUNT = "count";
	String INTENT_TYPE = "type";
	String INTENT_TYPE_SIMPLE = "SIMPLESEARCH";
	String INTENT_TYPE_ADVANCE = "ADVANCESEARCH";
	String INTENT_SIMPLE = "simpleSearch";
	String INTENT_IMG_URL = "ImageURL";
	String INTENT_BOTANICNAME = "botanicName";
	String INTENT_BOTANIC_NAME = "BotanicName";
	String INTENT_COMMON_NAME = "commonName";
	String INTENT_FAMILY = "familyName";
	
	String IS_REGISTER = "isRegister";
	String PREFS_NAME = "MyPrefsFile";
	String IS_PLIST_DOWNLOADES = "isPlistDownloaded";
	/**
	 * HEIGH holds "Height", the same string as MORE_DETAILS_HEIGHT, so a map filled under both
	 * names would keep only one value.
	 */
	String WIDGH = "Wight";
	String HEIGH = "Height";
	String STOP_SERVICE = "stopService";
	String LAT = "latitude";
	String LONG = "longitude";
	
	//web service response tags
	String RETURN_TAG = "return";
	/**
	 * STATUS_TAG holds "status", the same value as DICTIONARY_STATUS.
	 */
	String STATUS_TAG = "status";
	String STATUS_CODE = "code";
	String STATUS_MESSAGE = "message";
	String TOTAL_MATCH = "totalmatch";
	String NO_PLANT_FOUND = "No plants found on server";
	String NO_PLANT_MESSAGE = "No plants selected";
	/**
	 * No space follows the colon, so appending a count of 12 gives "Number of Plants:12".
	 */
	String NUMBER_OF_PLANTS = "Number of Plants:";
	
	//home class
	String PLIST_FILE_PATH = "/data/data/com.midavik/";
	/**
	 * This value and PLIST_FILE_PATH both end in a slash, so a PLIST_ name can be appended
	 * directly. For example, PLIST_FILE_PATH + PLIST_SIMPLE gives
	 * "/data/data/com.midavik/SimpleSearchParams.plist".
	 */
	String SERVER_PLIST = "http://botanyhub.example/ws/plistfiles/";
	String PLIST_SIMPLE = "SimpleSearchParams.plist";
	String PLIST_ADVANCE_PLANT = "AdvancedPlantSearchParams.plist";
	String PLIST_ADVANCE_LEAF = "AdvancedLeafSearchParams.plist";
	String PLIST_ADVANCE_FLOWER = "AdvancedFlowerSearchParams.plist";
	String PLIST_ADVANCE_FRUIT = "AdvancedFruitSearchParams.plist";
	/**
	 * PLIST_ADVANCE holds the same file name as FILE_ADVANCE_PARAM.
	 */
	String PLIST_ADVANCE = "AdvancedSearchParams.plist";
	/**
	 * The four service scripts sit at positions 0 to 3, so a lookup by index depends on this
	 * order. SIGN_UP_URL, SEND_EMAIL_URL and DOWNLOAD_LIST_URL share one address that is not in
	 * this array, and DICTIONARY_URL and HELP_FAQ_URL share another.
	 */
	String[] SERVER_URLS = {"http://botanyhub.example/ws/plantlist.php", "http://botanyhub.example/ws/plantdetail.php",
			"http://botanyhub.example/ws/searchfunc.php", "http://botanyhub.example/ws/advancesearch.php"};
	
	String HOME_ACTIVITY = "HomeActivity";
	
	//plantimage
	String PLANT_IMG_URLARRAY = "plantImageURL";
	/**
	 * PLANT_IMG_NAME and PLANT_IMG equal GALLERY_NAME and GALLERY_URL. PLANT_IMG_URLARRAY's
	 * "plantImageURL" is also held by GET_PLANT_NAME_IMG, GET_PLANT_NAME_URL,
	 * GET_PLANT_SDETILS_IMG and DOWNLOAD_LIST_PLANT_IMAGE_URL.
	 */
	String PLANT_IMG_NAME = "Name";
	String PLANT_IMG = "URL";
	
	//simple search keys
	String SIMPLESEARCH = "getSimpleSearchPlantList";
	/**
	 * Each web call here is a method name plus a namespace and an action string, and the action is
	 * the namespace followed by "#hello". For example, "simplesearch" gives "simplesearch#hello".
	 * The same pattern recurs for plantlist, plantdetail, advancesearch, userdata and pagecontent.
	 */
	String SIMPLESEARCH_NS = "simplesearch";
	String SIMPLESEARCH_ACTION = "simplesearch#hello";
	int INTENT_REQUEST_SEARCH = 5;
	int INTENT_RESPONCE_SEARCH = 4;
	/**
	 * "numofplant" and "pageno" are reused with the same values by the GET_PLANT_NAME_ and
	 * SEARCHNAME_ groups.
	 */
	String SIMPLESEARCH_NUMPLANT = "numofplant";
	String SIMPLESEARCH_PAGENO = "pageno";
	String SIMPLESEARCH_ASPECT ="aspect";
	String SIMPLESEARCH_MAXHEIGHT ="maxheight";
	String SIMPLESEARCH_MAXWIDTH ="maxwidth";
	String SIMPLESEARCH_MINHEIGHT ="minheight";
	String SIMPLESEARCH_MINWIDTH ="minwidth";
	String SIMPLESEARCH_CZONE ="climaticzone";
	String SIMPLESEARCH_FCOLOR ="flowercolor";
	String SIMPLESEARCH_FOLIATYPE ="foliagetype";
	String SIMPLESEARCH_FWERINGIN ="floweringin";
	String SIMPLESEARCH_GROWTHRATE ="growthrate";
	String SIMPLESEARCH_GROWTHTYPE ="growthtype";
	String SIMPLESEARCH_PLANTUSE ="plantuse";
	String SIMPLESEARCH_REGINFORIGIN ="regionoforigin";
	String SIMPLESEARCH_SOLITYPE ="soiltype";
	String SIMPLESEARCH_TOLERANCE ="tolerance";
	String SIMPLESEARCH_WATERUSE ="wateruse";
	/**
	 * The 16 entries equal the values of the 16 SIMPLESEARCH_ field names from ASPECT to WATERUSE.
	 * They are written again as literals in a different order; for example, minheight comes before
	 * maxheight here. Changing a field value therefore does not update this array, and an index
	 * here does not follow declaration order.
	 */
	String[] SIMPLESEARCH_INPUTS = {"aspect", "climaticzone", "flowercolor", "floweringin", "foliagetype", "growthrate",
			"growthtype", "minheight", "maxheight", "plantuse", "regionoforigin", "soiltype", "tolerance", "wateruse",
			"minwidth", "maxwidth"};
	
	/**
	 * These four hold the same strings as SIMPLESEARCH_MAXHEIGHT, SIMPLESEARCH_MAXWIDTH,
	 * SIMPLESEARCH_MINHEIGHT and SIMPLESEARCH_MINWIDTH, so either name gives the same key.
	 */
	String MAXHEIGHT = "maxheight";
	String MAXWIDTH = "maxwidth";
	String MINHEIGHT = "minheight";
	String MINWIDTH = "minwidth";
	String VALUE = "simplevalue";
	String VALUE_1 = "simplevalue1";
	/**
	 * VALUE_TEXT holds "Text", the same value as SEARCHTEXT.
	 */
	String VALUE_TEXT = "Text";
	String SEARCHID = "ID";
	String SEARCHID1 = "ID1";
	String SEARCHVALUE = "SearchValue";
	String SEARCHVALUENORTH = "SearchValueNorth";
	String SEARCHVALUESOUTH = "SearchValueSouth";
	
	//advance search
	String ADVANCE_WEB_NS = "advancesearch";
	/**
	 * This follows the namespace + "#hello" form: "advancesearch" gives "advancesearch#hello".
	 */
	String ADVANCE_WEB_ACTION = "advancesearch#hello";
	String ADVANCE_WEB_METHOD = "getAllAdvanceSearchList";
	/**
	 * Same file name as PLIST_ADVANCE, so both names point to one file.
	 */
	String FILE_ADVANCE_PARAM = "AdvancedSearchParams.plist";
	
	String ADVANCE_IMAGE = "Image";
	String ADVANCE_GLOSSARY = "Glossary";
	String ADVANCE_ID = "keyID";
	/**
	 * ADVANCE_KEY's "key" is shared with SEARCH_KEY and D_KEY. ADVANCE_TYPE's "type" is shared
	 * with INTENT_TYPE.
	 */
	String ADVANCE_KEY = "key";
	String ADVANCE_VALUE = "keyvalue";
	String ADVANCE_TYPE = "type";
	String ADVANCE_KEY_WEB = "keyWeb";
	/**
	 * These names hold the key strings under which a namespace, action, method, parameter name and
	 * URI can be read. They name those values; they are not the values themselves, unlike the
	 * fixed groups around them.
	 */
	String ADVANCE_NS = "Namespace";
	String ADVANCE_ACTION = "SOAPAction";
	String ADVANCE_METHOD = "Method";
	String ADVANCE_PARAMNAME = "ParamName";
	String ADVANCE_URL = "URI";
	String ADVANCE_VECTOR = "VECTOR";
	String ADVANCE_TYPE_MAIN = "typeMain";
	String ADVANCE_PLANTIMAGE = "PlantImage";
	String ADVANCE_PLIST = "PlistName";
	String ADVANCE_TYPE_FLOWER = "typeFlower";
	String ADVANCE_TYPE_LEAF = "typeLeaf";
	String ADVANCE_TYPE_FRUIT = "typeFruit";
	String ADVANCE_TYPE_PLANT = "typePlant";
	/**
	 * There are 16 entries grouped by prefix: five Plant, five Leaf, four Flower, then two Fruit.
	 * Keep new entries inside their group so that order-based reads stay grouped.
	 */
	String[] ADVANCESEARCH_ALL = {"Plantbarktype", "Plantfoliagetype", "Plantgrowthhabit", "Plantgrowthrate", "Plantgrowthtype",
			"Leafarrangement", "Leafcolor", "Leafmargin", "Leafshape", "Leaftype", "Flowercolor", "Flowerinflorescence", "Flowerperfume",
			"Flowershape", "Fruitcolor", "Fruittype"
	};
	
	/**
	 * The values read "RW0" and "RW1", not the letters in the field names, so searching the text
	 * for "RE0" will not find them.
	 */
	String STATUS_CODE_RE0 = "RW0";
	String STATUS_CODE_RE1 = "RW1";

	String INTENT_SEARCH_VALUE = "searchValue";
	String INTENT_SEARCH_KEY = "searchKey";
	
	//getplantNamelist plant list
	String GET_PLANT_NAME = "getPlantList";
	/**
	 * GET_PLANT_NAME_IMG and GET_PLANT_NAME_URL both hold "plantImageURL".
	 * GET_PLANT_NAME_PLANTID's "plantID" equals PLANT_ID and DOWNLOAD_LIST_PLANT_ID.
	 */
	String GET_PLANT_NAME_NS = "plantlist";
	String GET_PLANT_NAME_ACTION = "plantlist#hello";
	String GET_PLANT_NAME_NUMPLANT = "numofplant";
	String GET_PLANT_NAME_PAGENO = "pageno";
	String GET_PLANT_NAME_COMMAN = "plantCommonName";
	String GET_PLANT_NAME_IMG = "plantImageURL";
	/**
	 * The casing differs from MORE_DETAILS_CULTIVAR's "CultiVars", and string keys do not match
	 * across case.
	 */
	String GET_PLANT_NAME_CULTIVAR = "Cultivars";
	String GET_PLANT_NAME_PLANTID = "plantID";
	String GET_PLANT_NAME_URL = "plantImageURL";
	String GET_PLANT_NAME_CULTIVARURL = "cultivarUrl";
	String GET_PLANT_NAME_PLANTNAME = "plantName";
	
	//get plant shortdetails
	String GET_PLANT_SDETILS = "getPlantShortDetail";
	/**
	 * The short-detail, whole-detail, disease, pest and gallery calls all share the plantdetail
	 * namespace and action, and only the method name tells them apart. Their plant-id parameter
	 * names differ: splantid here and wplantid for whole detail. The disease and gallery calls
	 * both use dplantid.
	 */
	String GET_PLANT_SDETILS_ACTION = "plantdetail#hello";
	String GET_PLANT_SDETILS_NS = "plantdetail";
	String GET_PLANT_SDETAIL_PLANTID = "splantid";
	String GET_PLANT_SDETILS_IMG = "plantImageURL";
	String GET_PLANT_SDETILS_COMMANNAME = "CommonName";
	String GET_PLANT_SDETILS_PLANTNAME = "plantName";
	String GET_PLANT_SDETILS_SPREAD = "spread";
	String GET_PLANT_SDETILS_WATER = "waterUse";
	String GET_PLANT_SDETILS_ASPECT = "aspect";
	String GET_PLANT_SDETILS_HEIGHT = "height";
	String GET_PLANT_SDETILS_CULTIVAR = "CultiVarsHTML";
	String GET_PLANT_SDETILS_SOUND = "plantSoundURL";
	String GET_PLANT_SDETILS_DES = "descriptionHTML";
	
	//get plantID detail
	String MORE_DETAILS = "getPlantWholeDetail";
	/**
	 * The 38 value keys from BOTANICNAME to USDAZONE (all but MORE_DETAILS_PLANTID) are gathered
	 * into moreArray, which has 40 slots. Because it refers to these names rather than repeating
	 * the strings, a value changed here changes the array too.
	 */
	String MORE_DETAILS_ACTION = "plantdetail#hello";
	String MORE_DETAILS_NS = "plantdetail";
	String MORE_DETAILS_PLANTID = "wplantid";
	String MORE_DETAILS_BOTANICNAME = "BotanicName";
	String MORE_DETAILS_COMMANNAME = "CommonName";
	String MORE_DETAILS_FAMILYNAME = "FamilyName";
	String MORE_DETAILS_GROTHTYPE = "GrowthType";
	String MORE_DETAILS_GROTHRATE = "GrowthRate";
	String MORE_DETAILS_FOLIAGETYPE = "FoliageType";
	String MORE_DETAILS_ORIGIN = "Origin";
	String MORE_DETAILS_BARKTYPE = "BarkType";
	String MORE_DETAILS_GROTHHABIT = "GrowthHabit";
	String MORE_DETAILS_HEIGHT = "Height";
	String MORE_DETAILS_WIDTH = "Width";
	String MORE_DETAILS_SPREAD = "Spread";
	String MORE_DETAILS_SPECIES = "NoOfSpecies";
	String MORE_DETAILS_LEAFTYPE = "LeafType";
	String MORE_DETAILS_LEAFSHAPE = "LeafShape";
	String MORE_DETAILS_LEAFARR = "LeafArrangement";
	String MORE_DETAILS_LEAFMARGINE = "LeafMargin";
	String MORE_DETAILS_LEAFCOLOR = "LeafColour";
	String MORE_DETAILS_LEAFSIZE = "LeafSize";
	String MORE_DETAILS_FSHAPE = "FlowerShape";
	String MORE_DETAILS_FFLORE = "FlowerInflorescence";
	String MORE_DETAILS_FPER = "FlowerPerfume";
	String MORE_DETAILS_FCOLOR = "FlowerColor";
	String MORE_DETAILS_FMIN = "FlowerMinSize";
	String MORE_DETAILS_FMAX = "FlowerMaxSize";
	String MORE_DETAILS_FWERING = "FloweringIn";
	String MORE_DETAILS_FRTYPE = "FruitType";
	String MORE_DETAILS_FRCOLOR = "FruitColor";
	String MORE_DETAILS_FRMIN = "FruitMinSize";
	String MORE_DETAILS_FRMAX = "FruitMaxSize";
	String MORE_DETAILS_FRWERING = "FruitingIn";
	String MORE_DETAILS_SOIL = "Soil";
	String MORE_DETAILS_CONTAI = "Containers";
	String MORE_DETAILS_ASPECT = "Aspect";
	String MORE_DETAILS_PRUNING = "Pruning";
	/**
	 * "Fretiliser" also appears in PLANT_FRTILISER and PLANT_ARRAY, and keys match only character
	 * for character, so keep all three spellings identical.
	 */
	String MORE_DETAILS_FRETILISER = "Fretiliser";
	String MORE_DETAILS_PROPO = "PropagationHTML";
	String MORE_DETAILS_CULTIVAR = "CultiVars";
	String MORE_DETAILS_BIRD = "BirdAttractive";
	String MORE_DETAILS_USDAZONE = "USDAZone";
	
	//getwholedetails key array
	String[] moreArray = {MORE_DETAILS_BOTANICNAME, MORE_DETAILS_COMMANNAME, MORE_DETAILS_FAMILYNAME, MORE_DETAILS_GROTHTYPE,
			MORE_DETAILS_GROTHRATE, MORE_DETAILS_FOLIAGETYPE, MORE_DETAILS_ORIGIN, MORE_DETAILS_BARKTYPE, MORE_DETAILS_GROTHHABIT,
			MORE_DETAILS_HEIGHT, MORE_DETAILS_WIDTH, MORE_DETAILS_SPREAD, MORE_DETAILS_SPECIES, MORE_DETAILS_LEAFTYPE, MORE_DETAILS_LEAFSHAPE,
			MORE_DETAILS_LEAFARR, MORE_DETAILS_LEAFMARGINE, MORE_DETAILS_LEAFCOLOR, MORE_DETAILS_LEAFSIZE, MORE_DETAILS_FSHAPE,
			MORE_DETAILS_FFLORE, MORE_DETAILS_FPER, MORE_DETAILS_FCOLOR, MORE_DETAILS_FMIN, MORE_DETAILS_FMAX, MORE_DETAILS_FWERING,
			MORE_DETAILS_FRTYPE, MORE_DETAILS_FRCOLOR, MORE_DETAILS_FRMIN, MORE_DETAILS_FRMAX, MORE_DETAILS_FRWERING, MORE_DETAILS_SOIL,
			MORE_DETAILS_CONTAI, MORE_DETAILS_ASPECT, MORE_DETAILS_PRUNING, MORE_DETAILS_FRETILISER, MORE_DETAILS_PROPO, MORE_DETAILS_CULTIVAR,
			MORE_DETAILS_BIRD, MORE_DETAILS_USDAZONE};
	
	String INTENT_POST_DATA = "PostData";
	
	String INTENT_CULTIVAR = "cultivarName";
	/**
	 * Plain intent keys. INTENT_CULTIVAR ("cultivarName") differs from every cultivar response tag
	 * above.
	 */
	String INTENT_ISDOWNLOAD = "isDownload";
	String INTENT_PROPURL = "propagationUrl";
	
	//Search_Key_WebParameters
	String SEARCH_TEXT = "searchText";
	/**
	 * SEARCH_KEY's "key" collides with ADVANCE_KEY and D_KEY. SEARCH_ID/SEARCH_ID1 and
	 * SEARCH_KEY_WEB/SEARCH_KEY_WEB1 come as numbered pairs.
	 */
	String SEARCH_ID = "searchId";
	String SEARCH_ID1 = "searchId1";
	String SEARCH_KEY = "key";
	String SEARCH_KEY_WEB = "webKey";
	String SEARCH_KEY_WEB1 = "webKey1";
	
	String SEARCHNAME_ACTION = "simplesearch#hello";
	String SEARCHNAME_NS = "simplesearch";
	/**
	 * The name-search call uses the simplesearch namespace and action. SEARCHNAME_COMMON equals
	 * COMMON_SEARCHNAME, and SEARCHNAME_BOTANIC equals BOTANIC_SEARCHNAME.
	 */
	String SEARCHNAME = "getNameSearchPlantList";
	String SEARCHTEXT = "Text";
	String SEARCHNAME_NUMPLANT = "numofplant";
	String SEARCHNAME_PAGENO = "pageno";
	String SEARCHNAME_COMMON = "commonname";
	String SEARCHNAME_CULTIVAR = "cultivars";
	String SEARCHNAME_BOTANIC = "botanicname";
	String SEARCHNAME_FAMILY = "family";
	
	//search by botanic name
	String BOTANIC = "getPlantByBotanicName";
	String BOTANIC_ACTION = "simplesearch#hello";
	String BOTANIC_NS = "simplesearch";
	String BOTANIC_NAME = "BotanicName";
	String BOTANIC_SEARCHNAME = "botanicname";
	/**
	 * The three BOTANICE names repeat the three BOTANIC values exactly, so both sets give the same
	 * call.
	 */
	String BOTANICE = "getPlantByBotanicName";
	String BOTANICE_ACTION = "simplesearch#hello";
	String BOTANICE_NS = "simplesearch";
	
	//search by common name
	String COMMON = "getPlantByCommonName";
	/**
	 * Again the simplesearch action, so only the method name separates this call from the
	 * botanic-name and name-search calls.
	 */
	String COMMON_ACTION = "simplesearch#hello";
	String COMMON_NS = "simplesearch";
	String COMMON_SEARCHNAME = "commonname";
	
	//add to collection
	String INTENT_CLASS = "intentClass";
	String COLLECTION = "Collection";
	String COLLECTION_NAME = "collectionName";
	String SEND_EMAIL_URL = "http://botanyhub.example/ws/users.php";
	/**
	 * This collection-sending call uses the userdata namespace in the namespace + "#hello" form.
	 * SEND_LIST_EMAIL's "email" equals SIGN_UP_E_MAIL.
	 */
	String SEND_LIST_ACTION = "userdata#hello";
	String SEND_LIST_NAMESPACE = "userdata";
	String SEND_LIST_METHOD = "SendList";
	String SEND_LIST_COLLECTION = "collection";
	String SEND_LIST_EMAIL = "email";
	String SEND_LIST_PLANTIDS = "plantids";
	String INTENT_PLANT_ID = "plantId";
	String PLANT_ALREADY_ADDED = "The plant is already added in the selected list";
	String SEARCHCHECK = "check";
	String DOWNLOAD_ACTIVITY = "DownloadActivity";
	
	//dictionary
	String DICTIONARY_URL="http://botanyhub.example/ws/PageContent.php";
	/**
	 * The dictionary action begins with "urn:", but HELP_FAQ_ACTION, which shares this service,
	 * does not.
	 */
	String DICTIONARY_METHOD="getWholeDictionary";
	String DICTIONARY_ACTION="urn:pagecontent#hello";
	String DICTIONARY_NAMESPACE="pagecontent";
	String DICTIONARY_ITEM="item";
	String DICTIONARY_GLOSSARY="glossary";
	String DICTIONARY_OUTPUT_TAG="dictionary";
	String DICTIONARY_ID="id";
	String DICTIONARY_STATUS="status";
	String DICTIONARY_LOADING_MESSAGE="Loading...";
	
	//download albulm image
	String DOWNLOAD_ACTION = "urn:userdata#hello";
	/**
	 * Here both the namespace and the action begin with "urn:", so the action is still the
	 * namespace plus "#hello": "urn:userdata" + "#hello". DOWNLOAD_LIST_PLANTS and PLANT_TAG both
	 * hold "plants".
	 */
	String DOWNLOAD_LIST_URL = "http://botanyhub.example/ws/users.php";
	String DOWNLOAD_LIST_NAMESPACE = "urn:userdata";
	String DOWNLOAD_LIST_METHOD = "DownloadList";
	String DOWNLOAD_LIST_PLANTS = "plants";
	String PLANT_TAG = "plants";
	String DOWNLOAD_LIST_COLLECTION_NAME = "collectionName";
	String DOWNLOAD_LIST_PLANT_ID = "plantID";
	String DOWNLOAD_LIST_COMMON_NAME = "commonName";
	String DOWNLOAD_LIST_BOTANICAL_NAME = "botanicalName";
	String DOWNLOAD_LIST_CULTIVAR_URL = "cultivarURL";
	String DOWNLOAD_LIST_ID = "listID";
	String DOWNLOAD_LIST_PLANT_ASPECT = "plantAspect";
	String DOWNLOAD_LIST_WATER_USE = "waterUse";
	String DOWNLOAD_LIST_PLANT_IMAGE_URL = "plantImageURL";
	String DOWNLOAD_LIST_PLANT_SOUND_URL = "plantSoundURL";
	String DOWNLOAD_LIST_PLANT_DETAILS_URL = "plantDetailsURL";
	String DOWNLOAD_ALBUM_IMG = "downloadAlbumURL";
	
	/**
	 * INTENT_FILENAME's "fileName" differs in case from D_FILENAME's "filename", so the two are
	 * distinct keys.
	 */
	String INTENT_FILENAME = "fileName";
	
	//download request keys
	String D_ARRAY = "array";
	/**
	 * These six keys name the fields of one download request. D_KEY's "key" is shared with
	 * SEARCH_KEY.
	 */
	String D_FILENAME = "filename";
	String D_FLAG = "flag";
	String D_FOLDER = "folder";
	String D_KEY = "key";
	String D_URL = "url";
	
	//------------------------------------------------I M A G E	 C A C H A N G---------------------------------------------------------//
	
	String IMAGE_CACHE_DIR = "cache";

	//------------------------------------------------I M A G E	 D O W N L O A D-------------------------------------------------------//
	
	String PLANT_IMG_PATH = "plantImagePath";
	String PLANT_NAME = "plantName";
	
	/**
	 * The leading dot in ".midaVik" marks a hidden entry on Unix-like file systems by convention.
	 * The five names after it are plain folder names with no separators.
	 */
	String FOLDER_PLANT = ".midaVik";
	String FOLDER_DIEASEIMAGE = "dieaseImage";
	String FOLDER_PESTIMAGE = "pestImage";
	String FOLDER_PLANTDETAILS = "plantDetail";
	String FOLDER_ALBUM = "plantAlbum";
	String FOLDER_SOUND = "plantSound";

	String DONWLOAD_PLANTDETAILS="plantDetailPath";
	String DONWLOAD_CULTIVAR="plantCultivarPath";
	String DONWLOAD_PROP="propagationURLString";
	String DONWLOAD_SOUND="plantSoundPath";
	/**
	 * The activity names here and elsewhere (HOME_ACTIVITY, PLANT_ACTIVITY, DOWNLOAD_ACTIVITY,
	 * RIGISTER_ACTIVITY, HELP_ACTIVITY) are plain strings, not class references, so renaming a
	 * class does not update them.
	 */
	String DICT_ACTIVITY = "DictActivity";
	//------------------------------------------------P L A N T    D E T A I L$$-----------------------------------------------------------//
	
	//get diease detail
	String PLANT_ACTIVITY = "PlantActivity";
	/**
	 * The disease call's id parameter is "dplantid", the same as GALLERY_PLANTID.
	 */
	String DISEASE = "getPlantDiseaseDetail";
	String DISEASE_ACTION = "plantdetail#hello";
	String DISEASE_NS = "plantdetail";
	String DISEASE_ID = "diseaseID";
	String DISEASE_PLANTID = "dplantid";
	
	String DOWNLOAD_DIEASE_DETAIL = "donwloadDieaseDetails";
	String DOWNLOAD_DIEASE_IMG = "donwloadDieaseImage";
	String DOWNLOAD_PEST_DETAIL = "donwloadPestDetails";
	String DOWNLOAD_PEST_IMG = "donwloadPestImage";
	
	String DISEASE_COMMANNAME = "commonName";
	String DISEASE_SCINAME = "scientificName";
	String DISEASE_IMG = "diseaseimage";
	String DISEASE_DETAIL = "diseaseDetailsHTML";
	
	/**
	 * Each DIEASE_ name holds the same value as its DISEASE_ counterpart, so either set reads the
	 * same tags.
	 */
	String DIEASE_ID = "diseaseID";
	String PLANT_DETAILS_TAG = "plantdetails";
	String DIEASE_COMMON = "commonName";
	String DIEASE_SCINAME = "scientificName";
	String DIEASE_IMG = "diseaseimage";
	String DIEASE_DETAIL = "diseaseDetailsHTML";
	String NEW_SELECTION = "New Selection";
	String PESTS_NOT_AVAILABLE = "No pests are available";
	String DISEASE_NOT_AVAILABLE = "No diseases are available";
	
	//get pest detail
	String PEST = "getPlantPasteDetail";
	/**
	 * The pest call's method and image tag use "Paste" and "paste" spellings, and those strings
	 * must match character for character. PEST_COMMON and PEST_COMMANNAME both hold "commonName".
	 */
	String PEST_ACTION = "plantdetail#hello";
	String PEST_NS = "plantdetail";
	String PEST_ID = "pestID";
	String PEST_PLANTID = "pplantid";
	String PEST_SCINAME = "scientificName";
	String PEST_IMG = "pasteimage";
	String PEST_DETAIL = "pestDetailsHTML";
	String PEST_PESTID = "pestID";
	String PEST_COMMON = "commonName";
	String PEST_FAMILY = "family";
	String PEST_ORDER = "order";
	String PEST_COMMANNAME = "commonName";
	
	/**
	 * INTENT_IMG's "pestImage" is the same string as FOLDER_PESTIMAGE.
	 */
	String INTENT_IMG = "pestImage";
	String INTENT_PESTNAME = "pestName";
	
	//get plantImage
	String GALLERY_METHOD = "getPlantImageUrls";
	String GALLERY_ACTION = "plantdetail#hello";
	String GALLERY_NS = "plantdetail";
	/**
	 * This shares "dplantid" with DISEASE_PLANTID.
	 */
	String GALLERY_PLANTID = "dplantid";
	String GALLERY_PLANT_TAG = "PlantImageURLs";
	String GALLERY_URL = "URL";
	String GALLERY_NAME = "Name";
	
	/**
	 * There are four numbered slots. PLANTIMG_n equals PLANTIMGn and PLANTNAME_n equals PLANTNAMEn
	 * for each n from 1 to 4, so the underscore and plain forms are interchangeable.
	 */
	String PLANTID_1 = "plantid1";
	String PLANTID_2 = "plantid2";
	String PLANTID_3 = "plantid3";
	String PLANTID_4 = "plantid4";
	String PLANTIMG_1 = "plantimg1";
	String PLANTIMG_2 = "plantimg2";
	String PLANTIMG_3 = "plantimg3";
	String PLANTIMG_4 = "plantimg4";
	String PLANTIMG1 = "plantimg1";
	String PLANTIMG2 = "plantimg2";
	String PLANTIMG3 = "plantimg3";
	String PLANTIMG4 = "plantimg4";
	String PLANTNAME1 = "plantname1";
	String PLANTNAME2 = "plantname2";
	String PLANTNAME3 = "plantname3";
	String PLANTNAME4 = "plantname4";
	String PLANTNAME_1 = "plantname1";
	String PLANTNAME_2 = "plantname2";
	String PLANTNAME_3 = "plantname3";
	String PLANTNAME_4 = "plantname4";
	
	//----------------------resgistration value
	String RIGISTER_ACTIVITY = "RigisterActivity";
	/**
	 * SIGN_UP holds the namespace value "userdata", and SIGN_UP_ACTION follows the "#hello" form.
	 * SIGN_UP_E_MAIL equals SEND_LIST_EMAIL.
	 */
	String SIGN_UP = "userdata";
	String SIGN_UP_ACTION = "userdata#hello";
	String SIGN_UP_FIRST_NAME = "firstname";
	String SIGN_UP_LAST_NAME = "lastname";
	String SIGN_UP_PASSWORD = "password";
	String SIGN_UP_PHONE_NUMBER = "phone";
	String SIGN_UP_E_MAIL = "email";
	String SIGN_UP_COMPANY = "company";
	String SIGN_UP_OCCUPATION = "occupation";
	String SIGN_UP_COUNTRY = "country";
	String SIGN_UP_DEVICE_TYPE = "devicetype";
	String SIGN_UP_URL = "http://botanyhub.example/ws/users.php";
	String SIGN_UP_METHOD = "SignUpUser";
	String EMAIL_NOT_VALID = "Please Enter correct email ID";
	String FIELDS_REQUIRED = "First Name,Last Name and E-mail are mandatory fields.";
	
	//----------------------------Help faq activity --------------
	String HELP_FAQ_URL = "http://botanyhub.example/ws/PageContent.php";
	/**
	 * This is the same service as the dictionary, but with the getPageContent method and an action
	 * without "urn:".
	 */
	String HELP_FAQ_ACTION = "pagecontent#hello";
	String HELP_FAQ_NAMESPACE = "pagecontent";
	String HELP_FAQ_METHOD = "getPageContent";
	String HELP_FAQ_TIMESTAMP = "timestamp";
	String HELP_ACTIVITY = "HelpActivity";
	String HELP_CONTENT = "HelpContent";
	String FAQ_CONTENT = "FaqContent";
	
	
	//-----------------------------get plantdetails-----------
	String PLANT_ID = "plantID";
	String PLANT_COMMON_NAME = "plantCommonName";
	String PLANT_FAMILYNAME = "plantFamilyName";
	String PLANT_FOLIAGE_TYPE = "foliageType";
	String PLANT_GROTH_TYPE = "growthType";
	String PLANT_GROTH_RATE = "growthRate";
	String PLANT_HEIGHT = "plantHeight";
	String PLANT_ASPECT = "plantAspect";
	String PLANT_ORIGIN = "Origin";
	String PLANT_BIRD = "BirdAttractive";
	String PLANT_CULTIVAR = "CultiVars";
	String PLANT_BARKTYPE = "BarkType";
	String PLANT_LEAFTYPE = "LeafType";
	String PLANT_LEAFSHAPE = "LeafShape";
	String PLANT_LEAFARRAN = "LeafArrangement";
	String PLANT_LEAFCOLOR = "LeafColour";
	String PLANT_LEAFSIZE = "LeafSize";
	/**
	 * These two hold the same strings as PLANT_FSIZEMAX and PLANT_FSIZEMIN, so all four names
	 * reach the flower size entries.
	 */
	String PLANT_LEAFMAX = "FlowerMaxSize";
	String PLANT_LEAFMIN = "FlowerMinSize";
	String PLANT_LEAFMARGINE = "LeafMargin";
	String PLANT_FSHAPE = "FlowerShape";
	String PLANT_FFLOFLO = "FlowerInflorescence";
	String PLANT_FPERFUME = "FlowerPerfume";
	String PLANT_FCOLOR = "FlowerColor";
	String PLANT_FSIZE = "flowerSize";
	String PLANT_FSIZEMAX = "FlowerMaxSize";
	String PLANT_FSIZEMIN = "FlowerMinSize";
	String PLANT_FLOWERING = "FloweringIn";
	String PLANT_FRTYPE = "FruitType";
	String PLANT_FRCOLOR = "FruitColor";
	String PLANT_FRMAX = "FruitMaxSize";
	String PLANT_FRMIN = "FruitMinSize";
	String PLANT_FRUITING = "FruitingIn";
	String PLANT_SOIL = "Soil";
	String PLANT_CONTAINERS = "Containers";
	String PLANT_PRUNING = "Pruning";
	String PLANT_FRTILISER = "Fretiliser";
	String PLANT_DETAILS = "plantDetailsURLStringHTML";
	String PLANT_PROP = "PropagationURLHTML";
	String CULTIVAR_URL = "CultiVarsURLHTML";
	String PLANT_SOUND = "plantSoundURLString";
	String PLANT_WATER = "plantWaterUse";
	String PLANT_WIDTH = "plantWidth";
	String PLANT_FAMILY = "FamilyName";
	/**
	 * A name ending in 1 holds the lower-camel form of the capitalised key. For example,
	 * "leafMargin" here does not match PLANT_LEAFMARGINE's "LeafMargin".
	 */
	String PLANT_LEAFMARGINE1 = "leafMargin";
	String PLANT_LEAFSIZE1 = "leafSize";
	String PLANT_LEAFTYPE1 = "leafType";
	String PLANT_LEAFSHAPE1 = "leafShape";
	String PLANT_LEAFARRAN1 = "leafArrangement";
	String PLANT_LEAFCOLOR1 = "leafColour";
	String PLANT_COMMON = "CommonName";
	String PLANT_GROWTHTYPE = "GrowthType";
	String PLANT_GROWTHHABIT1 = "growthHabit";
	String PLANT_GROWTHRATE = "GrowthRate";
	String PLANT_FOLIAGE = "FoliageType";
	String PLANT_BARKTYPE1 = "barkType";
	String PLANT_GROWTHHABIT = "GrowthHabit";
	String PLANT_USDAZONE = "USDAZone";
	String PLANT_USDAZONE1 = "usdaZone";
	String PLANT_BIRD1 = "birdAttractive";
	String PLANT_FLOWERING1 = "floweringIn";
	String PLANT_FSHAPE1 = "flowerShape";
	String PLANT_FFLOFLO1 = "flowerInflorescence";
	String PLANT_FPERFUME1 = "flowerPerfume";
	String PLANT_FCOLOR1 = "flowerColor";
	String PLANT_FRUITING1 = "fruitingIn";
	String PLANT_FRTYPE1 = "fruitType";
	String PLANT_FRCOLOR1 = "fruitColor";
	String PLANT_PRUNING1 = "pruning";
	String PLANT_FRTILISER1 = "fretiliser";
	String PLANT_SOIL1 = "soil";
	String PLANT_CONTAINERS1 = "containers";
	String PLANT_NOOFSPECIES = "NoOfSpecies";
	String PLANT_NOOFSPECIES1 = "noOfSpecies";
	String PLANT_ORIGIN1 = "origin";
	String PLANT_CLIMAT = "ClimaticZone";
	String PLANT_PLANTUSE = "PlantUse";
	String PLANT_TOLE = "Tolerance";
	String PLANT_MARGINE = "Margin";
	String PLANT_DIEASEARRAY = "PlantDiease";
	String PLANT_PESTARRAY = "PlantPest";
	
	//plant detail key array
	String[] PLANT_ARRAY = {"plantID", "CommonName", "BotanicName", "CultiVars", "plantSoundURLString",
			"plantDetailsURLStringHTML", "CultiVarsURLHTML", "plantWaterUse", "plantAspect", "plantHeight",
			"plantWidth", "FamilyName", "GrowthType", "GrowthRate", "FoliageType", "Origin", "BarkType", "GrowthHabit",
			"NoOfSpecies", "BirdAttractive", "USDAZone", "FloweringIn", "FlowerShape", "FlowerInflorescence",
			"FlowerPerfume", "FlowerColor", "FlowerMinSize", "FlowerMaxSize", "FruitingIn", "FruitType", "FruitColor",
			"FruitMinSize", "FruitMaxSize", "LeafType", "LeafShape", "Soil", "Containers", "Pruning", "Fretiliser",
			"PropagationURLHTML", "LeafArrangement", "LeafMargin", "LeafColour", "LeafSize", "FlowerMinSize",
			"FlowerMaxSize", "ClimaticZone", "PlantUse", "Tolerance", "Margin"};
	
}
