/*
 * Manages one SQLite database for a plant catalogue: a prebuilt database file shipped in the app's
 * assets is copied into the app's databases directory on first use, then opened read-write and
 * shared through a lazily created singleton. Callers must run createDataBase and then openDataBase
 * before any query method, because every query, insert and delete goes through the myDataBase
 * handle that openDataBase sets. Saved plants are written by insertDownloadPlant into
 * DownloadedPlantsDetails and the album, pest and disease side tables, read back as lists of
 * string maps by the getters and search methods, and removed by the delete methods. The
 * download_temp table holds plant IDs waiting to be fetched: rows are added, counted, read one at
 * a time with limit 1, and removed one at a time.
 */
package com.midavik.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.midavik.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

/**
 * The table schema comes from the copied asset file, not from onCreate, which is empty. The
 * SQLiteOpenHelper base is used to create the databases directory and an empty file before the
 * copy, and its connection is closed alongside myDataBase in close.
 */
public class DBAdapter extends SQLiteOpenHelper implements Constants {
	
	/**
	 * Used both as the asset file name and as the on-device file name, so the copied file and the
	 * opened file are the same.
	 */
	private static final String DB_NAME = "Database.db";
	/**
	 * Static and rewritten by every constructor call; it stays empty until the first DBAdapter is
	 * built, so checkDataBase, copyDataBase and openDataBase depend on construction. For package
	 * name x.y it becomes /data/data/x.y/databases/.
	 */
	private static String DB_PATH = "";
	/**
	 * Set only by openDataBase; every query and write method dereferences it, so calling them
	 * before openDataBase throws NullPointerException.
	 */
	private SQLiteDatabase myDataBase;
	private final Context myContext;

	/**
	 * Singleton instance handed out by getDBAdapterInstance.
	 */
	private static DBAdapter mDBConnection;
	/**
	 * Instance cursor used by insertPlantDetails, getSavedSinglePlant and getCultivar; the other
	 * readers use their own local cursor.
	 */
	Cursor cursor;

	boolean isPlantnotAvailable;
	/**
	 * Read once at construction; getPestDetails, getDiseaseDetails and getAlbumDetails prefix
	 * their stored file names with it.
	 */
	File SD_PATH = Environment.getExternalStorageDirectory();

	/**
	 * Passes version 1 to the helper and keeps the context for reading the asset file in
	 * copyDataBase.
	 */
	public DBAdapter(Context context) {
		super(context, DB_NAME, null, 1);
		this.myContext = context;
		DB_PATH = "/data/data/"
				+ context.getApplicationContext().getPackageName()
				+ "/databases/";
	}

	/**
	 * Synchronized so two threads cannot both build an instance. After the first call the context
	 * argument is ignored and the first instance is returned.
	 */
	public static synchronized DBAdapter getDBAdapterInstance(Context context) {
		if (mDBConnection == null) {
			mDBConnection = new DBAdapter(context);
		}
		return mDBConnection;
	}

	/**
	 * On the first run the file is missing, so the helper creates an empty database and the asset
	 * is copied over it; on later runs nothing happens. An IOException from the copy is turned
	 * into an Error, which callers catching IOException will not catch.
	 */
	public void createDataBase() throws IOException {

		boolean dbExist = checkDataBase();

		if (!dbExist) {
			// Creates the databases directory and an empty file at DB_PATH + DB_NAME, so the
			// FileOutputStream in copyDataBase has a directory to write into.
			this.getReadableDatabase();
			try {
				copyDataBase();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}

	}

	/**
	 * Probes for the file by trying to open it read-only. Any SQLiteException, whether the file is
	 * absent or unreadable, is treated as not existing and leads to a fresh copy.
	 */
	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase
					.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {

			// database is not exists yet.

		}
		if (checkDB != null) {

			// The probe handle is closed at once so it does not stay open next to the one
			// openDataBase makes.
			checkDB.close();

		}

		return checkDB != null;
	}

	/**
	 * Streams the asset byte for byte over the empty file at DB_PATH + DB_NAME, replacing whatever
	 * the helper wrote there.
	 */
	private void copyDataBase() throws IOException {

		// Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, which ends the loop. A 2500-byte asset is written as
		// 1024, 1024 and 452 bytes.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	/**
	 * Opens the copied file read-write and keeps the handle for all later calls. It throws
	 * SQLiteException if createDataBase has not put the file in place.
	 */
	public void openDataBase() throws SQLException {
		// Open the database
		String myPath = DB_PATH + DB_NAME;
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);

	}

	@Override
	public synchronized void close() {

		// myDataBase is null if openDataBase never ran, so it is checked before closing; the
		// helper's own connection is closed after it.
		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	// selectRecordsFromDB used for select operations
	public Cursor selectRecordsFromDB(String tableName, String[] tableColumns,
			String whereClase, String[] whereArgs, String groupBy,
			String having, String orderBy) {
		// Passes straight through to SQLiteDatabase.query. The caller owns the returned cursor and
		// must close it.
		return myDataBase.query(tableName, tableColumns, whereClase, whereArgs,
				groupBy, having, orderBy);

	}

	// update method used for update operations
	public int updateRecordsInDB(String tableName, ContentValues initialValues,
			String whereClause, String[] whereArgs) {
		// Returns the number of rows changed.
		return myDataBase.update(tableName, initialValues, whereClause,
				whereArgs);

	}

	// deleteRecordInDB method used for delete operations
	public int deleteRecordInDB(String tableName, String whereClause,
			String[] whereArgs) {
		// Returns the number of rows deleted; a null whereClause removes every row of the table.
		return myDataBase.delete(tableName, whereClause, whereArgs);

	}

	// insertRecordInDB method used for insert operations
	public long insertRecordInDB(String table, String nullColumnHack,

	ContentValues val) {

		// Returns the new row ID, or -1 when SQLiteDatabase.insert reports a failure instead of
		// throwing.
		return myDataBase.insert(table, null, val);

	}

	/**
	 * Flattens the whole result into one list in row order. Two rows of three columns give six
	 * strings, a1 a2 a3 b1 b2 b3, and SQL NULL values appear as null entries.
	 */
	public ArrayList selectRecordFromDBList(String query, String[] selectionArgs) {
		ArrayList retList = new ArrayList();
		ArrayList list = new ArrayList();
		Cursor cursor = myDataBase.rawQuery(query, selectionArgs);
		if (cursor.moveToFirst()) {
			do {
				// A fresh list per row collects that row's columns before they are appended to
				// retList.
				list = new ArrayList();

				for (int i = 0; i < cursor.getColumnCount(); i++) {
					list.add(cursor.getString(i));

				}
				retList.addAll(list);
			} while (cursor.moveToNext());
		}

		// The cursor is closed here, so the returned list is all the caller receives.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return retList;
	}

	/**
	 * Raw-SQL variant; selectionArgs fill the ? placeholders in order, and the caller must close
	 * the cursor.
	 */
	public Cursor selectRecordsFromDB(String query, String[] selectionArgs) {
		return myDataBase.rawQuery(query, selectionArgs);
	}

	public void exeSQL(String sql) {
		// Runs one statement with no result set and throws SQLException on a syntax error or
		// constraint violation.
		myDataBase.execSQL(sql);
	}

	
	/**
	 * Resolves a collection name to its collectionid in Collection, then to plantIDs in
	 * collections, then to Plants rows. Only the first two columns are read, so Plants must keep
	 * plantID and plantName first. No match gives an empty vector; a NULL in either column makes
	 * Hashtable.put throw NullPointerException.
	 */
	public Vector<Hashtable<String, Object>> getPlantDetails(
			String plantGroup) throws SQLException {
		// plantID, plantName
		Vector<Hashtable<String, Object>> plantArray = new Vector<Hashtable<String, Object>>();

		String query = "select * from Plants where plantID in(select plantID from collections where collectionid in(select collectionid from Collection where collectionName=?));";

		// String.valueOf on a null group binds the text "null", not SQL NULL.
		Cursor cursor = selectRecordsFromDB(query,
				new String[] { String.valueOf(plantGroup) });
		if (cursor.moveToFirst()) {

			do {
				Hashtable<String, Object> item = new Hashtable<String, Object>();
				item.put("plantID", cursor.getString(0));
				item.put("plantName", cursor.getString(1));
				plantArray.add(item);
			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.moveToFirst();
		}
		cursor.close();

		return plantArray;
	}

	
	/**
	 * Inserts only when no Plants row has this plantID; an existing row is left as it is, not
	 * updated. The do-while only walks the rows found. plantId is an int, so concatenating it into
	 * the SQL adds only digits and a sign.
	 */
	public void insertPlantDetails(int plantId, String pName, String pCommanName,
			String pURL, String pDURL, String pGURL, String wUse, String aspect,
			String pAudio) {

		String sql = "select * from Plants where plantID=" + plantId + ";";
		cursor = selectRecordsFromDB(sql, null);

		if (cursor.moveToFirst()) {

			do {
			} while (cursor.moveToNext());
			cursor.close();
		} else {
			// These keys must match the Plants column names in the copied database, or the insert
			// fails and returns -1.
			ContentValues insertValues = new ContentValues();
			insertValues.put("plantID", plantId);
			insertValues.put("plantName", pName);
			insertValues.put("plantCommonName", pCommanName);
			insertValues.put("plantImageURL", pURL);
			insertValues.put("plantDetailsURLString", pDURL);
			insertValues.put("plantCultivarsURLString", pGURL);
			insertValues.put("plantWaterUse", wUse);
			insertValues.put("plantAspect", aspect);
			insertValues.put("plantSoundURLString", pAudio);

			myDataBase.insert("Plants", null, insertValues);
			cursor.close();

		}

	}

	
	/**
	 * A positional insert, so collections must have exactly two columns, collectionid then
	 * plantID. Both values are ints, so only digits and a sign reach the SQL; a constraint
	 * violation surfaces as SQLException from exeSQL.
	 */
	public void insertintoCollections(int collectionid, int plantID) {

		String sql = "insert into collections values(" + collectionid + ","
				+ plantID + ");";
		exeSQL(sql);

	}

	
	/**
	 * Writes one downloaded plant: one DownloadedPlantsDetails row, one AlbumDetails row per album
	 * entry with a usable file name, and PestDetails and DiseaseDetails rows when those keys are
	 * present. A missing key throws NullPointerException from toString and a wrongly shaped value
	 * throws ClassCastException; the catch-all ends the method quietly, and rows already inserted
	 * stay, because each insert is its own statement.
	 */
	public void insertDownloadPlant(LinkedHashMap<String, Object> mainArray) {

		try {

			// HashMap.clone is shallow, so the nested album, pest and disease lists are shared
			// with mainArray; only the top-level map is copied.
			LinkedHashMap<String, Object> dataArray = (LinkedHashMap<String, Object>) mainArray
					.clone();
			String plantId = dataArray.get("plantID").toString();
			// plantImageURL holds a list of album maps, not a string. Element 0 supplies both the
			// main image URL and plantImagePath, so an empty list throws
			// IndexOutOfBoundsException.
			ArrayList<LinkedHashMap<String, Object>> albumArray = (ArrayList<LinkedHashMap<String, Object>>) dataArray
					.get("plantImageURL");
			ContentValues insertValues = new ContentValues();

			// plantID is stored as an integer here; a non-numeric value throws
			// NumberFormatException, which the catch-all absorbs before anything is inserted.
			insertValues.put("plantID",
					Integer.parseInt(dataArray.get("plantID").toString()));

			insertValues.put("plantCommonName", dataArray.get("CommonName")
					.toString());
			insertValues.put("plantImageURL", albumArray.get(0).get("URL")
					.toString());

			insertValues.put("plantCultivars", dataArray.get("CultiVars")
					.toString());
			insertValues.put("plantSoundURLString",
					dataArray.get("plantSoundURLString").toString());

			insertValues.put("plantDetailsURLString",
					dataArray.get("plantDetailsURLStringHTML").toString());
			insertValues.put("plantCultivarsURLString",
					dataArray.get("CultiVarsURLHTML").toString());

			insertValues.put("plantWaterUse",
					dataArray.get("plantWaterUse").toString());
			insertValues.put("plantAspect",
					dataArray.get("plantWaterUse").toString());
			insertValues.put("plantAspect", dataArray.get("plantAspect")
					.toString());
			insertValues.put("plantWidth", dataArray.get("plantWidth")
					.toString());

			insertValues.put("plantHeight", dataArray.get("plantHeight")
					.toString());
			insertValues.put("plantFamilyName", dataArray.get("FamilyName")
					.toString());
			insertValues.put("growthType",
					dataArray.get("GrowthType").toString());
			insertValues.put("foliageType", dataArray.get("FoliageType")
					.toString());
			insertValues
					.put("origin", dataArray.get("Origin").toString());
			insertValues.put("barkType", dataArray.get("BarkType").toString());
			insertValues.put("growthHabit",
					dataArray.get("GrowthHabit").toString());
			insertValues.put("growthRate", dataArray.get("GrowthRate")
					.toString());
			insertValues.put("noOfSpecies", dataArray.get("NoOfSpecies")
					.toString());

			insertValues.put("birdAttractive", dataArray.get("BirdAttractive")
					.toString());
			insertValues.put("usdaZone", dataArray.get("USDAZone").toString());
			insertValues.put("floweringIn", dataArray.get("FloweringIn")
					.toString());
			insertValues.put("flowerShape", dataArray.get("FlowerShape")
					.toString());
			insertValues.put("flowerColor", dataArray.get("FlowerColor")
					.toString());

			insertValues.put("fruitingIn", dataArray.get("FruitingIn")
					.toString());
			insertValues.put("fruitType",
					dataArray.get("FruitType").toString());
			insertValues.put("leafType", dataArray.get("LeafType").toString());
			insertValues.put("leafShape", dataArray.get("LeafShape").toString());
			insertValues.put("soil", dataArray.get("Soil").toString());

			insertValues.put("containers", dataArray.get("Containers")
					.toString());
			insertValues.put("pruning", dataArray.get("Pruning").toString());
			insertValues.put("fertiliser", dataArray.get("Fretiliser")
					.toString());
			insertValues.put("propagationURLString",
					dataArray.get("propagationURLString").toString());
			insertValues.put("leafArrangement", dataArray.get("LeafArrangement")
					.toString());

			insertValues.put("leafColour", dataArray.get("LeafColour")
					.toString());
			insertValues.put("leafSize", dataArray.get("LeafSize").toString());
			insertValues.put("flowerPerfume", dataArray.get("FlowerPerfume")
					.toString());
			insertValues.put("flowerInflorescence",
					dataArray.get("FlowerInflorescence").toString());
			// Min and max are joined with a hyphen: "2" and "5" store "2-5".
			insertValues.put("flowerSize", dataArray.get("FlowerMinSize")
					.toString()
					+ "-"
					+ dataArray.get("FlowerMaxSize").toString());

			insertValues.put("fruitColour", dataArray.get("FruitColor")
					.toString());
			insertValues.put("fruitSize", dataArray.get("FruitMinSize")
					.toString()
					+ "-"
					+ dataArray.get("FruitMaxSize").toString());
			insertValues.put("plantName", dataArray.get("BotanicName")
					.toString());

			insertValues.put("plantImagePath", albumArray.get(0)
					.get("downloadAlbumURL").toString());
			insertValues.put("plantSoundPath",
					dataArray.get("plantSoundPath").toString());
			insertValues.put("plantDetailPath",
					dataArray.get("plantDetailPath").toString());
			insertValues.put("plantCultivarPath",
					dataArray.get("plantCultivarPath").toString());

			// Height and Wight repeat plantHeight and plantWidth; getSimpleSearchPlants compares
			// these columns numerically.
			insertValues.put("Height", dataArray.get("plantHeight").toString());
			insertValues.put("Wight", dataArray.get("plantWidth").toString());
			insertValues.put("Margin", dataArray.get("Margin").toString());
			insertValues.put("PlantUse", dataArray.get("PlantUse").toString());
			insertValues.put("ClimaticZone", dataArray.get("ClimaticZone")
					.toString());
			insertValues.put("Tolerance", dataArray.get("Tolerance").toString());

			// SQLiteDatabase.insert returns -1 on a conflict instead of throwing, so the album,
			// pest and disease rows below are still written.
			myDataBase.insert("DownloadedPlantsDetails", null, insertValues);

			int albumCount = albumArray.size();
			for (int i = 0; i < albumCount; i++) {

				String fileName = albumArray.get(i).get("downloadAlbumURL")
						.toString();
				// Skips entries whose file name is empty or a single character: "" and "x" are
				// skipped, "a.jpg" is kept.
				if (fileName.length() > 1) {
					ContentValues albumValue = new ContentValues();
					// Here plantID is bound as the string form, not the parsed integer used for
					// the main row.
					albumValue.put("plantID", plantId);
					albumValue.put("Name", albumArray.get(i).get("Name")
							.toString());
					albumValue.put("ImageURL", fileName);

					myDataBase.insert("AlbumDetails", null, albumValue);
				}

			}

			// The key is checked on mainArray and read from the clone; both hold the same keys,
			// since the clone copies them all.
			if (mainArray.containsKey("PlantPest")) {
				ArrayList<LinkedHashMap<String, Object>> pestArray = (ArrayList<LinkedHashMap<String, Object>>) dataArray
						.get("PlantPest");
				int pestCount = pestArray.size();
				for (int i = 0; i < pestCount; i++) {
					ContentValues pestValue = new ContentValues();
					pestValue.put("plantID", plantId);
					pestValue.put("commonName", pestArray.get(i)
							.get("commonName").toString());
					pestValue.put("pasteimage", pestArray.get(i)
							.get("donwloadPestImage").toString());
					pestValue.put("pestDetails", pestArray.get(i)
							.get("donwloadPestDetails").toString());
					myDataBase.insert("PestDetails", null, pestValue);

				}
			}

			if (mainArray.containsKey("PlantDiease")) {
				ArrayList<LinkedHashMap<String, Object>> diseaseArray = (ArrayList<LinkedHashMap<String, Object>>) dataArray
						.get("PlantDiease");
				int diseaseCount = diseaseArray.size();
				for (int i = 0; i < diseaseCount; i++) {
					ContentValues diseaseValue = new ContentValues();
					diseaseValue.put("plantID", dataArray.get("plantID")
							.toString());
					diseaseValue.put("commonName", diseaseArray.get(i)
							.get("commonName").toString());
					diseaseValue.put("diseaseDetails", diseaseArray.get(i)
							.get("donwloadDieaseDetails").toString());
					diseaseValue.put("diseaseimage", diseaseArray.get(i)
							.get("donwloadDieaseImage").toString());
					myDataBase.insert("DiseaseDetails", null, diseaseValue);

				}
			}

		} catch (Exception e) {
			
		}
	}

	
	/**
	 * Lists every saved plant, sorted by plantName with SQLite's default binary collation, so
	 * "Zinnia" sorts before "aster". SQLite table names ignore case, so downloadedPlantsDetails is
	 * the same table as DownloadedPlantsDetails.
	 */
	public Vector<Hashtable<String, Object>> getSavedPlants() {
		Vector<Hashtable<String, Object>> data = new Vector<Hashtable<String, Object>>();
		String sql = "select plantID,PlantName,PlantCommonName,plantCultivars from downloadedPlantsDetails ORDER BY plantName";
		Cursor cursor = selectRecordsFromDB(sql, null);

		if (cursor.moveToFirst()) {
			do {

				Hashtable<String, Object> item = new Hashtable<String, Object>();
				item.put("plantID", cursor.getString(0));
				item.put("BotanicName", cursor.getString(1));
				item.put("CommonName", cursor.getString(2));
				item.put("CultiVars", cursor.getString(3));

				data.add(item);

			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.moveToFirst();
		}
		cursor.close();

		return data;
	}

	
	/**
	 * Reads only the first two columns of Collection, so they must be collectionid and
	 * collectionName. An empty table gives an empty vector.
	 */
	public Vector<Hashtable<String, Object>> getCollectionDetails() {
		Vector<Hashtable<String, Object>> collectionArray = new Vector<Hashtable<String, Object>>();
		String query = "select * from Collection;";

		Cursor cursor = selectRecordsFromDB(query, null);
		if (cursor.moveToFirst()) {

			do {
				Hashtable<String, Object> item = new Hashtable<String, Object>();
				item.put("collectionid", cursor.getString(0));
				item.put("collectionName", cursor.getString(1));
				collectionArray.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return collectionArray;
	}

	// ----------------------Get Saved Plants---------------------//
	
	public Hashtable<String, Object> getSavedSinglePlant(String plantId) {
		// Maps every column name of the matching row to its string value. No match gives an empty
		// map, and if several rows match, the later row's values overwrite the earlier ones. A
		// NULL column makes Hashtable.put throw NullPointerException.
		Hashtable<String, Object> data = new Hashtable<String, Object>();
		String query = "select * from DownloadedPlantsDetails where plantId=?";
		// Uses the shared cursor field rather than a local one.
		cursor = selectRecordsFromDB(query,
				new String[] { String.valueOf(plantId) });

		if (cursor.moveToFirst()) {
			do {
				int num = cursor.getColumnCount();
				for (int i = 0; i < num; i++) {

					String colname = cursor.getColumnName(i);
					data.put(colname, cursor.getString(i));
				}

			} while (cursor.moveToNext());
		}

		cursor.close();

		return data;
	}

	
	public String getCultivar(String plantId) {
		// Stays "" when no saved plant has this ID. If several rows match, the loop leaves the
		// last row's path.
		String cultivar = "";
		String query = "select plantCultivarPath from DownloadedPlantsDetails where plantId=?";
		cursor = selectRecordsFromDB(query,
				new String[] { String.valueOf(plantId) });

		if (cursor.moveToFirst()) {
			do {
				cultivar = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.moveToFirst();
		}
		cursor.close();

		return cultivar;
	}

	
	/**
	 * Relies on the pestDetails column order: plantID, commonName, image file name, details file
	 * name. Both files live under .midaVik/pestImage on external storage: with root /sdcard and
	 * "a.jpg", the image path is /sdcard/.midaVik/pestImage/a.jpg.
	 */
	public Vector<Hashtable<String, Object>> getPestDetails(String plantId) {
		Vector<Hashtable<String, Object>> data = new Vector<Hashtable<String, Object>>();
		String query = "select * from pestDetails where plantID=?";
		Cursor cursor = selectRecordsFromDB(query,
				new String[] { String.valueOf(plantId) });

		if (cursor.moveToFirst()) {
			do {
				Hashtable<String, Object> item = new Hashtable<String, Object>();
				item.put("plantID", cursor.getString(0));
				item.put("commonName", cursor.getString(1));
				// The file name from column 2 is appended to the external-storage root at call
				// time, so the path reflects SD_PATH as read at construction.
				String urlImg = SD_PATH + "/.midaVik/pestImage/"
						+ cursor.getString(2);
				item.put("pasteimage", urlImg);
				String urlDetails = SD_PATH + "/.midaVik/pestImage/"
						+ cursor.getString(3);
				item.put("pestDetailsHTML", urlDetails);
				data.add(item);

			} while (cursor.moveToNext());
		}
		cursor.close();

		return data;
	}

	
	/**
	 * Both paths are built under .midaVik/dieaseImage on external storage, from columns 2 and 3.
	 */
	public Vector<Hashtable<String, Object>> getDiseaseDetails(String plantId) {
		Vector<Hashtable<String, Object>> data = new Vector<Hashtable<String, Object>>();
		String query = "select * from diseaseDetails  where plantID=?";
		Cursor cursor = selectRecordsFromDB(query,
				new String[] { String.valueOf(plantId) });

		if (cursor.moveToFirst()) {
			do {
				Hashtable<String, Object> item = new Hashtable<String, Object>();
				item.put("plantID", cursor.getString(0));
				item.put("commonName", cursor.getString(1));
				// Column 3 feeds the image path and column 2 the details path, the reverse of
				// getPestDetails, so diseaseDetails must hold the details file before the image
				// file.
				String urlImg = SD_PATH + "/.midaVik/dieaseImage/"
						+ cursor.getString(3);
				String urlDetails = SD_PATH + "/.midaVik/dieaseImage/"
						+ cursor.getString(2);

				item.put("diseaseDetailsHTML", urlDetails);
				item.put("diseaseimage", urlImg);

				data.add(item);

			} while (cursor.moveToNext());
		}
		cursor.close();

		return data;
	}

	
	/**
	 * Column 2 holds the album file name, which is resolved under .midaVik/plantAlbum on
	 * external storage.
	 */
	public Vector<Hashtable<String, Object>> getAlbumDetails(String plantId) {
		Vector<Hashtable<String, Object>> data = new Vector<Hashtable<String, Object>>();
		String query = "select * from AlbumDetails where plantID=?";
		Cursor cursor = selectRecordsFromDB(query,
				new String[] { String.valueOf(plantId) });

		if (cursor.moveToFirst()) {
			do {
				Hashtable<String, Object> item = new Hashtable<String, Object>();
				item.put("plantID", cursor.getString(0));
				item.put("Name", cursor.getString(1));
				// With root /sdcard and "p1.jpg", this yields /sdcard/.midaVik/plantAlbum/p1.jpg.
				String image = SD_PATH + "/.midaVik/plantAlbum/"
						+ cursor.getString(2);
				item.put("plantImagePath", image);

				data.add(item);

			} while (cursor.moveToNext());
		}
		cursor.close();

		return data;

	}

	// ---------------------Delete Records-------------------------//
	
	public void deleteAllSavedPlant() {
		// Empties the four saved-plant tables, then the download queue through deleteAllDownload.
		// That call also closes myDataBase, so openDataBase must run again before any further
		// query.
		String sql = "delete from downloadedPlantsDetails";
		exeSQL(sql);
		String sqlPest = "delete from PestDetails";
		exeSQL(sqlPest);
		String sqlDisease = "delete from DiseaseDetails";
		exeSQL(sqlDisease);
		String sqlAlbum = "delete from AlbumDetails";
		exeSQL(sqlAlbum);
		deleteAllDownload();

	}

	
	public void deleteSavedPlant(String plantId) {

		// One bound array serves all four deletes, since each statement has a single placeholder.
		// SQLite column names ignore case, so PlantID and plantId name the same column.
		Object[] bindArgs = new Object[] { String.valueOf(plantId) };
		String sql = "delete from downloadedPlantsDetails where plantId=?";
		myDataBase.execSQL(sql, bindArgs);
		String sqlPest = "delete from PestDetails  where PlantID=?";
		myDataBase.execSQL(sqlPest, bindArgs);
		String sqlDisease = "delete from DiseaseDetails  where PlantID=?";
		myDataBase.execSQL(sqlDisease, bindArgs);
		String sqlAlbum = "delete from AlbumDetails  where PlantID=?";
		myDataBase.execSQL(sqlAlbum, bindArgs);
		// Closes the shared handle after the deletes; later calls on this adapter need
		// openDataBase first.
		myDataBase.close();
	}

	
	public boolean plantIdExists(String plantId) {
		// count(*) always yields exactly one row, so moveToFirst and getInt(0) below always have a
		// value to read. Any count of 1 or more returns true.
		String sql = "select count(*) as count from downloadedPlantsDetails where plantId=?";

		Cursor cursor = selectRecordsFromDB(sql,
				new String[] { String.valueOf(plantId) });
		cursor.moveToFirst();
		int returnInt = cursor.getInt(0);
		cursor.close();
		if (returnInt == 0) {
			return false;
		} else {
			return true;

		}
	}

	
	public boolean plantIdExistsDownload(String plantId) {
		// Same check as plantIdExists, run against the download queue's plant_id column instead of
		// the saved-plant table.
		String sql = "select count(*) as count from download_temp where plant_id=?";

		Cursor cursor = selectRecordsFromDB(sql,
				new String[] { String.valueOf(plantId) });
		cursor.moveToFirst();
		int returnInt = cursor.getInt(0);
		cursor.close();
		if (returnInt == 0) {
			return false;
		} else {
			return true;

		}
	}

	
	/**
	 * Non-empty terms are joined with OR, so a plant matching any one term is returned. Each
	 * pattern is "%" + term + "%", so it matches values holding the term anywhere: "rose" matches
	 * "Wild rose" and "Rosemary". All four arguments must be non-null. An empty string drops that
	 * term, and with no terms every saved plant is returned.
	 */
	public Vector<Hashtable<String, Object>> getNameSearchPlants(
			String commonName, String botanicName, String cultivar, String family) {
		Vector<Hashtable<String, Object>> data = new Vector<Hashtable<String, Object>>();

		String sql = "select plantID,PlantName,PlantCommonName,plantCultivars from downloadedPlantsDetails ";

		ArrayList<String> conditions = new ArrayList<String>();
		// bound values for the placeholders in conditions, in the same order
		ArrayList<String> args = new ArrayList<String>();

		if (commonName.length() > 0) {
			conditions.add("plantCommonName like ? ");
			args.add("%" + commonName + "%");
		}
		if (botanicName.length() > 0) {
			conditions.add("plantName like ? ");
			args.add("%" + botanicName + "%");
		}
		if (cultivar.length() > 0) {
			conditions.add("plantCultivars like ? ");
			args.add("%" + cultivar + "%");
		}
		if (family.length() > 0) {
			conditions.add("plantFamilyName like ? ");
			args.add("%" + family + "%");
		}

		// Two terms, common and botanic, give "WHERE plantCommonName like ? OR plantName like ?",
		// with args in the same order as the placeholders.
		if (conditions.size() > 0) {
			sql += "WHERE ";
			int count = conditions.size();
			if (count == 1) {
				sql += conditions.get(0);
			} else {
				sql += conditions.get(0);
				for (int i = 1; i < count; i++) {
					sql += " OR " + conditions.get(i);
				}
			}
		}

		// NOCASE folds ASCII letters only, so "aster" and "Zinnia" sort alphabetically regardless
		// of case.
		sql += " ORDER BY plantName COLLATE NOCASE";

		// With no terms, args is empty and the query binds nothing.
		Cursor cursor = selectRecordsFromDB(sql,
				args.toArray(new String[args.size()]));

		if (cursor.moveToFirst()) {
			do {
				Hashtable<String, Object> item = new Hashtable<String, Object>();
				item.put("plantID", cursor.getString(0));
				item.put("BotanicName", cursor.getString(1));
				item.put("CommonName", cursor.getString(2));
				item.put("CultiVars", cursor.getString(3));

				data.add(item);

			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.moveToFirst();
		}
		cursor.close();

		return data;
	}

	// -------------------Search Saved Plants--------------------//
	
	public Vector<Hashtable<String, Object>> getSimpleSearchPlants(
			Map<String, Object> params) {
		Vector<Hashtable<String, Object>> data = new Vector<Hashtable<String, Object>>();
		// "WHERE 1" is always true, so each filter can begin with "and"; with no filters, every
		// saved plant is returned. All filters are ANDed, so a plant must match every chosen
		// value.
		String sql = "select plantID,PlantName,PlantCommonName,plantCultivars from downloadedPlantsDetails WHERE 1 ";
		// bound values for the placeholders in sql, in the same order
		ArrayList<String> args = new ArrayList<String>();

		// A missing key and the value "Any" both mean no filter. A key mapped to null throws
		// NullPointerException from toString.
		if (params.containsKey("aspect")
				&& !params.get("aspect").toString().equals("Any")) {
			sql += "and plantAspect like ? ";
			args.add("%" + params.get("aspect").toString() + "%");
		}

		if (params.containsKey("climaticzone")
				&& !params.get("climaticzone").toString().equals("Any")) {
			sql += "and ClimaticZone like ? ";
			args.add("%" + params.get("climaticzone").toString() + "%");
		}

		if (params.containsKey("flowercolor")
				&& !params.get("flowercolor").toString().equals("Any")) {
			sql += "and flowerColor like ? ";
			args.add("%" + params.get("flowercolor").toString() + "%");
		}
		if (params.containsKey("floweringin")
				&& !params.get("floweringin").toString().equals("Any")) {
			sql += "and floweringIn like ? ";
			args.add("%" + params.get("floweringin").toString() + "%");
		}
		if (params.containsKey("foliagetype")
				&& !params.get("foliagetype").toString().equals("Any")) {
			sql += "and foliageType like ? ";
			args.add("%" + params.get("foliagetype").toString() + "%");
		}
		if (params.containsKey("growthrate")
				&& !params.get("growthrate").toString().equals("Any")) {
			sql += "and growthRate like ? ";
			args.add("%" + params.get("growthrate").toString() + "%");
		}
		if (params.containsKey("growthtype")
				&& !params.get("growthtype").toString().equals("Any")) {
			sql += "and growthType like ? ";
			args.add("%" + params.get("growthtype").toString() + "%");
		}
		if (params.containsKey("plantuse")
				&& !params.get("plantuse").toString().equals("Any")) {
			sql += "and PlantUse like ? ";
			args.add("%" + params.get("plantuse").toString() + "%");
		}
		if (params.containsKey("regionoforigin")
				&& !params.get("regionoforigin").toString().equals("Any")) {
			sql += "and origin like ? ";
			args.add("%" + params.get("regionoforigin").toString() + "%");
		}

		if (params.containsKey("soiltype")
				&& !params.get("soiltype").toString().equals("Any")) {
			sql += "and soil like ? ";
			args.add("%" + params.get("soiltype").toString() + "%");
		}
		if (params.containsKey("tolerance")
				&& !params.get("tolerance").toString().equals("Any")) {
			sql += "and Tolerance like ? ";
			args.add("%" + params.get("tolerance").toString() + "%");
		}
		if (params.containsKey("wateruse")
				&& !params.get("wateruse").toString().equals("Any")) {
			sql += "and plantWaterUse like ? ";
			args.add("%" + params.get("wateruse").toString() + "%");
		}

		// A minheight other than "Any" requires a maxheight key, or toString throws
		// NullPointerException. The bounds are strict: min "1" and max "5" match a Height of 3 but
		// not 1 or 5. CAST turns the bound text into a number for the comparison.
		if (params.containsKey("minheight")
				&& !params.get("minheight").toString().equals("Any")) {
			String minHeight = params.get("minheight").toString();
			String maxHeight = params.get("maxheight").toString();
			sql += "and Height>CAST(? AS NUMERIC) and Height <CAST(? AS NUMERIC) ";
			args.add(minHeight);
			args.add(maxHeight);
		}
		// The width filter follows the same rules as the height filter, applied to the Wight
		// column with minwidth and maxwidth.
		if (params.containsKey("minwidth")
				&& !params.get("minwidth").toString().equals("Any")) {
			String minWidth = params.get("minwidth").toString();
			String maxWidth = params.get("maxwidth").toString();
			sql += "and Wight>CAST(? AS NUMERIC) and Wight <CAST(? AS NUMERIC) ";
			args.add(minWidth);
			args.add(maxWidth);
		}

		sql += " ORDER BY plantName COLLATE NOCASE";
		Cursor cursor = selectRecordsFromDB(sql,
				args.toArray(new String[args.size()]));
		if (cursor.moveToFirst()) {
			do {
				Hashtable<String, Object> item = new Hashtable<String, Object>();
				item.put("plantID", cursor.getString(0));
				item.put("BotanicName", cursor.getString(1));
				item.put("CommonName", cursor.getString(2));
				item.put("CultiVars", cursor.getString(3));

				data.add(item);

			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.moveToFirst();
		}
		cursor.close();

		return data;
	}

	
	/**
	 * Combines the plant, leaf, flower and fruit filters into one query using prefixed keys such
	 * as Plantbarktype and Leafcolor; every active filter is ANDed.
	 */
	public Vector<Hashtable<String, Object>> getAllAdvanceSearchPlants(
			Map<String, Object> params) {
		Vector<Hashtable<String, Object>> data = new Vector<Hashtable<String, Object>>();
		String sql = "select plantID,PlantName,PlantCommonName,plantCultivars from downloadedPlantsDetails WHERE 1 ";
		// bound values for the placeholders in sql, in the same order
		ArrayList<String> args = new ArrayList<String>();

		if (params.containsKey("Plantbarktype")
				&& !params.get("Plantbarktype").toString().equals("Any")) {
			sql += "and barkType like ? ";
			// String concatenation calls String.valueOf on the value, which gives the same text as
			// toString here.
			args.add("%" + params.get("Plantbarktype") + "%");
		}

		if (params.containsKey("Plantfoliagetype")
				&& !params.get("Plantfoliagetype").toString().equals("Any")) {
			sql += "and foliageType like ? ";
			args.add("%" + params.get("Plantfoliagetype") + "%");
		}

		if (params.containsKey("Plantgrowthhabit")
				&& !params.get("Plantgrowthhabit").toString().equals("Any")) {
			sql += "and growthHabit like ? ";
			args.add("%" + params.get("Plantgrowthhabit").toString() + "%");
		}
		if (params.containsKey("Plantgrowthrate")
				&& !params.get("Plantgrowthrate").toString().equals("Any")) {
			sql += "and growthRate like ? ";
			args.add("%" + params.get("Plantgrowthrate").toString() + "%");
		}
		if (params.containsKey("Plantgrowthtype")
				&& !params.get("Plantgrowthtype").toString().equals("Any")) {
			sql += "and growthType like ? ";
			args.add("%" + params.get("Plantgrowthtype").toString() + "%");
		}
		if (params.containsKey("Leafarrangement")
				&& !params.get("Leafarrangement").toString().equals("Any")) {
			sql += "and leafArrangement like ? ";
			args.add("%" + params.get("Leafarrangement").toString() + "%");
		}
		if (params.containsKey("Leafcolor")
				&& !params.get("Leafcolor").toString().equals("Any")) {
			sql += "and leafColour like ? ";
			args.add("%" + params.get("Leafcolor").toString() + "%");
		}
		if (params.containsKey("Leafmargin")
				&& !params.get("Leafmargin").toString().equals("Any")) {
			sql += "and Margin like ? ";
			args.add("%" + params.get("Leafmargin").toString() + "%");
		}
		if (params.containsKey("Leafshape")
				&& !params.get("Leafshape").toString().equals("Any")) {
			sql += "and leafShape like ? ";
			args.add("%" + params.get("Leafshape").toString() + "%");
		}
		if (params.containsKey("Leaftype")
				&& !params.get("Leaftype").toString().equals("Any")) {
			sql += "and leafType like ? ";
			args.add("%" + params.get("Leaftype").toString() + "%");
		}
		if (params.containsKey("Flowercolor")
				&& !params.get("Flowercolor").toString().equals("Any")) {
			sql += "and flowerColor like ? ";
			args.add("%" + params.get("Flowercolor").toString() + "%");
		}
		if (params.containsKey("Flowerinflorescence")
				&& !params.get("Flowerinflorescence").toString().equals("Any")) {
			sql += "and flowerInflorescence like ? ";
			args.add("%" + params.get("Flowerinflorescence").toString() + "%");
		}
		if (params.containsKey("Flowerperfume")
				&& !params.get("Flowerperfume").toString().equals("Any")) {
			sql += "and flowerPerfume like ? ";
			args.add("%" + params.get("Flowerperfume").toString() + "%");
		}
		if (params.containsKey("Flowershape")
				&& !params.get("Flowershape").toString().equals("Any")) {
			sql += "and flowerShape like ? ";
			args.add("%" + params.get("Flowershape").toString() + "%");
		}
		if (params.containsKey("Fruitcolor")
				&& !params.get("Fruitcolor").toString().equals("Any")) {
			sql += "and fruitColour like ? ";
			args.add("%" + params.get("Fruitcolor").toString() + "%");
		}
		if (params.containsKey("Fruittype")
				&& !params.get("Fruittype").toString().equals("Any")) {
			sql += "and fruitType like ? ";
			args.add("%" + params.get("Fruittype").toString() + "%");
		}

		sql += " ORDER BY plantName COLLATE NOCASE";
		Cursor cursor = selectRecordsFromDB(sql,
				args.toArray(new String[args.size()]));
		if (cursor.moveToFirst()) {
			do {
				Hashtable<String, Object> item = new Hashtable<String, Object>();
				item.put("plantID", cursor.getString(0));
				item.put("BotanicName", cursor.getString(1));
				item.put("CommonName", cursor.getString(2));
				item.put("CultiVars", cursor.getString(3));
				data.add(item);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.moveToFirst();
		}
		cursor.close();

		return data;
	}

	
	/**
	 * Applies only the plant-level filters, keyed by lowercase names, ANDed together and sorted
	 * case-insensitively.
	 */
	public Vector<Hashtable<String, Object>> getAdvanceSearchForPlant(
			Map<String, Object> params) {
		Vector<Hashtable<String, Object>> data = new Vector<Hashtable<String, Object>>();

		String sql = "select plantID,PlantName,PlantCommonName,plantCultivars from downloadedPlantsDetails WHERE 1 ";
		// bound values for the placeholders in sql, in the same order
		ArrayList<String> args = new ArrayList<String>();

		if (params.containsKey("barktype")
				&& !params.get("barktype").toString().equals("Any")) {
			sql += "and barkType like ? ";
			args.add("%" + params.get("barktype").toString() + "%");
		}

		if (params.containsKey("foliagetype")
				&& !params.get("foliagetype").toString().equals("Any")) {
			sql += "and foliageType like ? ";
			args.add("%" + params.get("foliagetype").toString() + "%");
		}

		if (params.containsKey("growthhabit")
				&& !params.get("growthhabit").toString().equals("Any")) {
			sql += "and growthHabit like ? ";
			args.add("%" + params.get("growthhabit").toString() + "%");
		}
		if (params.containsKey("growthrate")
				&& !params.get("growthrate").toString().equals("Any")) {
			sql += "and growthRate like ? ";
			args.add("%" + params.get("growthrate").toString() + "%");
		}
		if (params.containsKey("growthtype")
				&& !params.get("growthtype").toString().equals("Any")) {
			sql += "and growthType like ? ";
			args.add("%" + params.get("growthtype").toString() + "%");
		}

		sql += " ORDER BY plantName COLLATE NOCASE";

		Cursor cursor = selectRecordsFromDB(sql,
				args.toArray(new String[args.size()]));
		if (cursor.moveToFirst()) {
			do {
				Hashtable<String, Object> item = new Hashtable<String, Object>();
				item.put("plantID", cursor.getString(0));
				item.put("BotanicName", cursor.getString(1));
				item.put("CommonName", cursor.getString(2));
				item.put("CultiVars", cursor.getString(3));
				data.add(item);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.moveToFirst();
		}
		cursor.close();

		return data;
	}

	
	/**
	 * The keys color, shape and type are also read by the flower and fruit searches, where they
	 * filter other columns; what they mean depends on which method receives the map.
	 */
	public Vector<Hashtable<String, Object>> getAdvanceSearchForLeaf(
			Map<String, Object> params) {
		Vector<Hashtable<String, Object>> data = new Vector<Hashtable<String, Object>>();

		String sql = "select plantID,PlantName,PlantCommonName,plantCultivars from downloadedPlantsDetails WHERE 1 ";
		// bound values for the placeholders in sql, in the same order
		ArrayList<String> args = new ArrayList<String>();

		if (params.containsKey("arrangement")
				&& !params.get("arrangement").toString().equals("Any")) {
			sql += "and leafArrangement like ? ";
			args.add("%" + params.get("arrangement").toString() + "%");
		}

		if (params.containsKey("color")
				&& !params.get("color").toString().equals("Any")) {
			sql += "and leafColour like ? ";
			args.add("%" + params.get("color").toString() + "%");
		}

		if (params.containsKey("margin")
				&& !params.get("margin").toString().equals("Any")) {
			sql += "and Margin like ? ";
			args.add("%" + params.get("margin").toString() + "%");
		}
		if (params.containsKey("shape")
				&& !params.get("shape").toString().equals("Any")) {
			sql += "and leafShape like ? ";
			args.add("%" + params.get("shape").toString() + "%");
		}
		if (params.containsKey("type")
				&& !params.get("type").toString().equals("Any")) {
			sql += "and leafType like ? ";
			args.add("%" + params.get("type").toString() + "%");
		}

		// No NOCASE here, so uppercase initials sort before lowercase ones, unlike the plant-level
		// search.
		sql += " ORDER BY plantName";

		Cursor cursor = selectRecordsFromDB(sql,
				args.toArray(new String[args.size()]));
		if (cursor.moveToFirst()) {
			do {
				Hashtable<String, Object> item = new Hashtable<String, Object>();
				item.put("plantID", cursor.getString(0));
				item.put("BotanicName", cursor.getString(1));
				item.put("CommonName", cursor.getString(2));
				item.put("CultiVars", cursor.getString(3));
				data.add(item);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.moveToFirst();
		}
		cursor.close();

		return data;
	}

	
	/**
	 * Filters on flower color, inflorescence, perfume and shape, ANDed, sorted with binary
	 * collation.
	 */
	public Vector<Hashtable<String, Object>> getAdvanceSearchForFlower(
			Map<String, Object> params) {
		Vector<Hashtable<String, Object>> data = new Vector<Hashtable<String, Object>>();

		String sql = "select plantID,PlantName,PlantCommonName,plantCultivars from downloadedPlantsDetails WHERE 1 ";
		// bound values for the placeholders in sql, in the same order
		ArrayList<String> args = new ArrayList<String>();

		if (params.containsKey("color")
				&& !params.get("color").toString().equals("Any")) {
			sql += "and flowerColor like ? ";
			args.add("%" + params.get("color").toString() + "%");
		}

		if (params.containsKey("inflorescence")
				&& !params.get("inflorescence").toString().equals("Any")) {
			sql += "and flowerInflorescence like ? ";
			args.add("%" + params.get("inflorescence").toString() + "%");
		}

		if (params.containsKey("perfume")
				&& !params.get("perfume").toString().equals("Any")) {
			sql += "and flowerPerfume like ? ";
			args.add("%" + params.get("perfume").toString() + "%");
		}
		if (params.containsKey("shape")
				&& !params.get("shape").toString().equals("Any")) {
			sql += "and flowerShape like ? ";
			args.add("%" + params.get("shape").toString() + "%");
		}

		sql += " ORDER BY plantName";

		Cursor cursor = selectRecordsFromDB(sql,
				args.toArray(new String[args.size()]));
		if (cursor.moveToFirst()) {
			do {
				Hashtable<String, Object> item = new Hashtable<String, Object>();
				item.put("plantID", cursor.getString(0));
				item.put("BotanicName", cursor.getString(1));
				item.put("CommonName", cursor.getString(2));
				item.put("CultiVars", cursor.getString(3));
				data.add(item);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.moveToFirst();
		}
		cursor.close();

		return data;
	}

	
	/**
	 * Filters on fruit colour and type, ANDed, sorted with binary collation.
	 */
	public Vector<Hashtable<String, Object>> getAdvanceSearchForFruit(
			Map<String, Object> params) {
		Vector<Hashtable<String, Object>> data = new Vector<Hashtable<String, Object>>();

		String sql = "select plantID,PlantName,PlantCommonName,plantCultivars from downloadedPlantsDetails WHERE 1 ";
		// bound values for the placeholders in sql, in the same order
		ArrayList<String> args = new ArrayList<String>();

		if (params.containsKey("color")
				&& !params.get("color").toString().equals("Any")) {
			sql += "and fruitColour like ? ";
			args.add("%" + params.get("color").toString() + "%");
		}

		if (params.containsKey("type")
				&& !params.get("type").toString().equals("Any")) {
			sql += "and fruitType like ? ";
			args.add("%" + params.get("type").toString() + "%");
		}

		sql += " ORDER BY plantName";

		Cursor cursor = selectRecordsFromDB(sql,
				args.toArray(new String[args.size()]));
		if (cursor.moveToFirst()) {
			do {
				Hashtable<String, Object> item = new Hashtable<String, Object>();
				item.put("plantID", cursor.getString(0));
				item.put("BotanicName", cursor.getString(1));
				item.put("CommonName", cursor.getString(2));
				item.put("CultiVars", cursor.getString(3));
				data.add(item);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.moveToFirst();
		}
		cursor.close();

		return data;

	}

	
	/**
	 * Adds one plant ID to the download queue.
	 */
	public void insertDownloadTemp(String plantId) {
		ContentValues plant = new ContentValues();
		plant.put("plant_id", plantId);

		myDataBase.insert("download_temp", null, plant);
	}

	
	public void insertMultipleDownloadTemp(LinkedList<Integer> dataArray) {

		// InsertHelper compiles one insert for download_temp and rebinds it for each ID, instead
		// of building a new ContentValues per row.
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(
				myDataBase, "download_temp");
		final int plantCol = ih.getColumnIndex("plant_id");

		try {

			// An empty list gives dataCount -1, so the loop does not run. A list of size 3 gives
			// dataCount 2 and indexes 0 to 2.
			int i = 0, dataCount = (dataArray.size() - 1);

			for (i = 0; i <= dataCount; i++) {
				ih.prepareForInsert();
				// A null element throws NullPointerException on intValue. The catch below absorbs
				// it, and rows inserted earlier in the loop remain.
				ih.bind(plantCol, dataArray.get(i).intValue());
				ih.execute();
			}
		} catch (Exception e) {
			
		} finally {
			// The helper is closed whether the loop finished or threw.
			ih.close();
		}

	}

	
	public Integer getDownloadTotal() {

		// Counts every queued row, including repeated plant IDs.
		String sql = "select count(*) as count from download_temp";
		int returnInt = 0;
		Cursor cursor = selectRecordsFromDB(sql, null);
		cursor.moveToFirst();
		returnInt = cursor.getInt(0);
		cursor.close();

		return returnInt;
	}

	
	public int getPlantToDownload() {
		// Returns 0 when the queue is empty, so a queued plant ID of 0 cannot be told apart from
		// an empty queue.
		int plant = 0;

		// Without ORDER BY, SQLite decides which row limit 1 returns.
		String sql = "select plant_id from download_temp limit 1";

		Cursor cursor = selectRecordsFromDB(sql, null);
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			plant = cursor.getInt(0);
		}
		cursor.close();

		return plant;
	}

	
	public void deletDownloadedPlant(String plantId) {
		// Removes exactly one queue row, chosen by the same limit 1 selection that
		// getPlantToDownload uses. An empty queue deletes nothing.
		String sql = "delete from download_temp where id=(select id from download_temp limit 1)";
		exeSQL(sql);

	}

	
	public void deleteAllDownload() {
		// Empties the queue, then closes myDataBase; every method that uses the handle fails until
		// openDataBase reopens it.
		String sql = "delete from download_temp";
		exeSQL(sql);
		myDataBase.close();

	}
}
