/*
 * Works through a database queue of plants one at a time. For each plant id it asks a SOAP web
 * service for the plant's details, copies the reply into a MainDownloadArray, then fetches any
 * referenced sound, HTML and image files that are not already in folders under external storage.
 * The reply arrives in serviceResponse and is passed to handler, which builds downloadFileList and
 * hands off to downloadHandler. downloadHandler runs one MultiFileSimpleDownload thread at a time
 * and moves on as each thread reports back. When no files are left for a plant, its queue row is
 * deleted, databaseHandler stores its details and downloadPlant starts the next plant, until the
 * queue is empty or the network is unavailable.
 */
package com.midavik.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.midavik.Constants;
import com.midavik.db.DBAdapter;
import com.midavik.utils.OtherUtils;
import com.midavik.utils.SOAPConnection;
import com.midavik.utils.SOAPResponseListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

/**
 * Runs as a started service only, since onBind returns null. Its fields carry one plant's state
 * across the asynchronous steps, and each step starts the next, so only one plant is in progress
 * at a time.
 */
public class DownloadService extends Service implements Constants,
		SOAPResponseListener {

	OtherUtils otherUtils;
	Context context;
	/**
	 * Root of external storage; every file this service checks or writes lives under its .midaVik
	 * subfolder.
	 */
	File SD_PATH = Environment.getExternalStorageDirectory();
	Map<String, String> params;
	SOAPConnection soapConnection;
	DBAdapter dbAdapter;
	MainDownloadArray mainArray;
	/**
	 * Id of the plant in progress. serviceResponse, handler and downloadHandler use it to delete
	 * that plant's queue row, and databaseHandler resets it to 0.
	 */
	int currentPlantId;
	/**
	 * Set when any file must be fetched; it decides whether handler stores the plant at once or
	 * starts the download chain.
	 */
	boolean isNeedDownload = false;
	/**
	 * Pending downloads. The head is the file currently being fetched and is removed only when
	 * that download's thread reports back. Each entry holds the map to update, the key to set, the
	 * file name, URL, folder and flag.
	 */
	LinkedList<LinkedHashMap<String, Object>> downloadFileList;

	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, 1, startId);
	}

	/**
	 * The default onStartCommand forwards to onStart, so every start request runs downloadPlant.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		downloadPlant();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Picks the next queued plant and starts its fetch, or stops the service when the queue is
	 * empty. The database is closed before the network call and reopened by each later step, so it
	 * is never held open across the asynchronous hops. Re-entry from serviceResponse on failure
	 * and from databaseHandler after a plant is stored forms the loop over the whole queue.
	 */
	public void downloadPlant() {
		dbAdapter = DBAdapter.getDBAdapterInstance(getApplicationContext());
		try {
			// A failure here is only logged; openDataBase still runs next.
			dbAdapter.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		dbAdapter.openDataBase();
		int total = dbAdapter.getDownloadTotal();
		if (total > 0) {
			currentPlantId = dbAdapter.getPlantToDownload();
			dbAdapter.close();
			// The folders must exist before handler looks for files in them and the download
			// threads write into them.
			checkForFolders();
			callWebService(currentPlantId);
		} else {
			// stop service
			dbAdapter.close();
			stopSelf();
		}
	}

	// call server
	public void callWebService(int id) {
		// Sends one getBigDetails request carrying the plant id. The reply comes back through
		// serviceResponse because this service registers itself as the listener. With no network
		// the service stops and the queue row stays in the database, so the plant is tried again
		// on a later start.
		otherUtils = new OtherUtils();
		// check internet is available or not then call server
		if (!otherUtils.isNetworkAvailable(getApplicationContext())) {
			stopSelf();
		} else {
			params = new HashMap<String, String>();
			soapConnection = new SOAPConnection();
			String method = "getBigDetails";
			soapConnection.createSOAPConnection(
					"http://service.example/ws/plantdetail.php", "plantdetail",
					"plantdetail#hello", method);
			// The id is sent as its decimal string, so 57 becomes "57".
			params.put("wplantid", "" + id);
			soapConnection.setSOAPBody(params);
			soapConnection.setServerResponseListener(this);
			soapConnection.start();

		}
	}

	/**
	 * On failure the plant's queue row is deleted and the next plant is started, so a failing
	 * plant is dropped, not retried. On success the reply must be a return vector whose first
	 * element holds status.code and plantdetails; any other shape makes the casts throw. Only code
	 * RW0 is parsed. Any other code posts arg1 0, which handler ignores.
	 */
	@Override
	public void serviceResponse(SoapObject node, boolean isSuccess) {
		if (!isSuccess) {
			try {
				// Errors while deleting are swallowed so the loop still reaches the next plant.
				dbAdapter.openDataBase();
				dbAdapter.deletDownloadedPlant("" + currentPlantId);
				dbAdapter.close();
			} catch (Exception e) {

			}
			downloadPlant();
		} else {
			mainArray = new MainDownloadArray();
			@SuppressWarnings("unchecked")
			Vector<Object> returnTag = (Vector<Object>) node
					.getProperty("return");
			SoapObject dataTag = (SoapObject) returnTag.elementAt(0);
			String code = ((SoapObject) dataTag.getProperty("status"))
					.getProperty("code").toString();
			Message msg = new Message();
			if (code.trim().equals("RW0")) {
				SoapObject plantDetailsTag = (SoapObject) dataTag
						.getProperty("plantdetails");
				// Copies every field named in PLANT_ARRAY that the reply has. A field that is
				// present but null is stored as an empty string, and absent fields are left out of
				// mainArray.
				int count = PLANT_ARRAY.length;
				for (int i = 0; i < count; i++) {
					if (plantDetailsTag.hasProperty(PLANT_ARRAY[i])) {
						if (plantDetailsTag.getProperty(PLANT_ARRAY[i]) == null) {
							mainArray.setValue(PLANT_ARRAY[i], "");
						} else {
							mainArray.setValue(PLANT_ARRAY[i],
									plantDetailsTag.getProperty(PLANT_ARRAY[i]));
						}
					}
				}
				// Each album entry becomes a map with URL and Name. handler later adds
				// downloadAlbumURL to that same map.
				if (plantDetailsTag.hasProperty("plantImageURL")
						&& (plantDetailsTag.getProperty("plantImageURL") != null)) {
					ArrayList<LinkedHashMap<String, Object>> albumArray = new ArrayList<LinkedHashMap<String, Object>>();
					@SuppressWarnings("unchecked")
					Vector<Object> plantImageUrlTag = (Vector<Object>) plantDetailsTag
							.getProperty("plantImageURL");
					int countImageUrl = plantImageUrlTag.size();
					for (int i = 0; i < countImageUrl; i++) {
						LinkedHashMap<String, Object> imgUrlItem = new LinkedHashMap<String, Object>();
						SoapObject itemtag = (SoapObject) plantImageUrlTag
								.elementAt(i);
						imgUrlItem.put("URL", itemtag.getProperty("URL")
								.toString());
						imgUrlItem.put("Name", itemtag.getProperty("Name")
								.toString());
						albumArray.add(imgUrlItem);
					}
					mainArray.setValue("plantImageURL", albumArray);
				}
				if (plantDetailsTag.hasProperty("PlantPest")
						&& (plantDetailsTag.getProperty("PlantPest") != null)) {
					// pestID,commonName,scientificName,order,family,pestDetailsHTML
					// , pasteimage
					ArrayList<LinkedHashMap<String, Object>> pestArray = new ArrayList<LinkedHashMap<String, Object>>();

					@SuppressWarnings("unchecked")
					Vector<Object> pestDetailTag = (Vector<Object>) plantDetailsTag
							.getProperty("PlantPest");
					int pestCount = pestDetailTag.size();
					for (int i = 0; i < pestCount; i++) {
						LinkedHashMap<String, Object> pestItem = new LinkedHashMap<String, Object>();
						SoapObject itemtag = (SoapObject) pestDetailTag
								.elementAt(i);
						// pestID, commonName, scientificName, pestDetailsHTML and pasteimage must
						// all be present, since toString is called on them directly. Only order
						// and family fall back to an empty string.
						pestItem.put("pestID", itemtag.getProperty("pestID")
								.toString());
						pestItem.put("commonName",
								itemtag.getProperty("commonName").toString());
						pestItem.put("scientificName", itemtag
								.getProperty("scientificName").toString());
						if (itemtag.hasProperty("order")
								&& (itemtag.getProperty("order") != null)) {
							pestItem.put("order", itemtag.getProperty("order")
									.toString());
						} else {
							pestItem.put("order", "");
						}
						if (itemtag.hasProperty("family")
								&& (itemtag.getProperty("family") != null)) {
							pestItem.put("family", itemtag.getProperty("family")
									.toString());
						} else {
							pestItem.put("family", "");
						}
						pestItem.put("pestDetailsHTML",
								itemtag.getProperty("pestDetailsHTML")
										.toString());
						pestItem.put("pasteimage",
								itemtag.getProperty("pasteimage").toString());
						pestArray.add(pestItem);
					}
					mainArray.setValue("PlantPest", pestArray);
				}
				if (plantDetailsTag.hasProperty("PlantDiease")
						&& (plantDetailsTag.getProperty("PlantDiease") != null)) {
					ArrayList<LinkedHashMap<String, Object>> dieaseArray = new ArrayList<LinkedHashMap<String, Object>>();

					@SuppressWarnings("unchecked")
					Vector<Object> dieaseDetailTag = (Vector<Object>) plantDetailsTag
							.getProperty("PlantDiease");
					int dieaseCount = dieaseDetailTag.size();
					for (int i = 0; i < dieaseCount; i++) {
						LinkedHashMap<String, Object> dieaseItem = new LinkedHashMap<String, Object>();
						SoapObject itemtag = (SoapObject) dieaseDetailTag
								.elementAt(i);
						// Every disease field is required in the same way; none has a fallback.
						dieaseItem.put("diseaseID", itemtag
								.getProperty("diseaseID").toString());
						dieaseItem.put("commonName",
								itemtag.getProperty("commonName").toString());
						dieaseItem.put("scientificName", itemtag
								.getProperty("scientificName").toString());
						dieaseItem.put("diseaseimage",
								itemtag.getProperty("diseaseimage").toString());
						dieaseItem.put("diseaseDetailsHTML", itemtag
								.getProperty("diseaseDetailsHTML").toString());
						dieaseArray.add(dieaseItem);
					}
					mainArray.setValue("PlantDiease", dieaseArray);
				}
				msg.arg1 = 1;
			} else {
				msg.arg1 = 0;
			}
			soapConnection.removeServerResponseListener();
			// Posting to handler moves the file checks onto the thread the Handler was created on,
			// which is the service's main thread.
			handler.sendMessage(msg);
		}
	}

	// generate handelers
	private Handler handler = new Handler() {
		// Names each referenced file with getFilename and looks it up in its folder. A file
		// already on disk has its local name written straight into the owning map. A missing one
		// is queued with that map and the key to set, so the download thread can fill it in later.
		// Queue order is sound, plant detail page, cultivars, propagation, album images, pest
		// images, pest pages, disease images, disease pages.
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				// success and parse the XML then
				downloadFileList = new LinkedList<LinkedHashMap<String, Object>>();
				// plantSoundURLString, plantDetailsURLStringHTML, CultiVarsURLHTML and
				// PropagationURLHTML must be present, as toString is called on them directly. The
				// id argument is ignored because isSimple is true.
				String filename = getFilename(mainArray.getValue(
						"plantSoundURLString").toString(), true, "123");
				if (!checkFileExists(filename, SD_PATH
						+ "/.midaVik/plantSound")) {
					// need to download the file
					isNeedDownload = true;
					LinkedHashMap<String, Object> item = new LinkedHashMap<String, Object>();
					// The array entry is the map that receives key with the local file name once
					// the file is fetched.
					item.put("array", mainArray.getMainArray());
					item.put("key", "plantSoundPath");
					item.put("filename", filename);
					item.put("url", mainArray.getValue("plantSoundURLString")
							.toString());
					item.put("folder", SD_PATH + "/.midaVik/plantSound");
					item.put("flag", true);
					downloadFileList.add(item);
				} else {
					mainArray.setValue("plantSoundPath", filename);
				}

				filename = getFilename(mainArray.getValue(
						"plantDetailsURLStringHTML").toString(), true, "123");
				if (!checkFileExists(filename, SD_PATH
						+ "/.midaVik/plantDetail")) {
					// need to download the file
					isNeedDownload = true;
					LinkedHashMap<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("array", mainArray.getMainArray());
					item.put("key", "plantDetailPath");
					item.put("filename", filename);
					item.put(
							"url",
							mainArray.getValue("plantDetailsURLStringHTML")
									.toString());
					item.put("folder", SD_PATH + "/.midaVik/plantDetail");
					item.put("flag", true);
					downloadFileList.add(item);
				} else {
					mainArray.setValue("plantDetailPath", filename);
				}

				// Cultivar and propagation pages are kept in the same plantDetail folder as the
				// plant detail page.
				filename = getFilename(
						mainArray.getValue("CultiVarsURLHTML").toString(),
						true, "123");
				if (!checkFileExists(filename, SD_PATH
						+ "/.midaVik/plantDetail")) {
					// need to download the file
					isNeedDownload = true;
					LinkedHashMap<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("array", mainArray.getMainArray());
					item.put("key", "plantCultivarPath");
					item.put("filename", filename);
					item.put("url", mainArray.getValue("CultiVarsURLHTML")
							.toString());
					item.put("folder", SD_PATH + "/.midaVik/plantDetail");
					item.put("flag", true);
					downloadFileList.add(item);
				} else {
					mainArray.setValue("plantCultivarPath", filename);
				}

				filename = getFilename(mainArray.getValue("PropagationURLHTML")
						.toString(), true, "123");
				if (!checkFileExists(filename, SD_PATH
						+ "/.midaVik/plantDetail")) {
					// need to download the file
					isNeedDownload = true;
					LinkedHashMap<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("array", mainArray.getMainArray());
					item.put("key", "propagationURLString");
					item.put("filename", filename);
					item.put("url", mainArray.getValue("PropagationURLHTML")
							.toString());
					item.put("folder", SD_PATH + "/.midaVik/plantDetail");
					item.put("flag", true);
					downloadFileList.add(item);
				} else {
					mainArray.setValue("propagationURLString", filename);
				}

				if (mainArray.containsKey("plantImageURL")) {
					ArrayList<LinkedHashMap<String, Object>> albumArray = (ArrayList<LinkedHashMap<String, Object>>) mainArray
							.getValue("plantImageURL");
					int count = albumArray.size();
					for (int i = 0; i < count; i++) {
						LinkedHashMap<String, Object> albumItem = albumArray
								.get(i);
						filename = getFilename(albumItem.get("URL").toString(),
								true, "123");
						if (!checkFileExists(filename, SD_PATH
								+ "/.midaVik/plantAlbum")) {
							// need to download the file
							isNeedDownload = true;
							LinkedHashMap<String, Object> item = new LinkedHashMap<String, Object>();
							// The album map itself is queued, so the thread's put lands inside the
							// list stored in mainArray.
							item.put("array", albumItem);
							item.put("key", "downloadAlbumURL");
							item.put("filename", filename);
							item.put("url", albumItem.get("URL").toString());
							item.put("folder", SD_PATH
									+ "/.midaVik/plantAlbum");
							item.put("flag", true);
							downloadFileList.add(item);
						} else {
							albumItem.put("downloadAlbumURL", filename);
						}
					}
				}

				if (mainArray.containsKey("PlantPest")) {
					ArrayList<LinkedHashMap<String, Object>> pestArray = (ArrayList<LinkedHashMap<String, Object>>) mainArray
							.getValue("PlantPest");
					int count = pestArray.size();
					for (int i = 0; i < count; i++) {
						LinkedHashMap<String, Object> pestitem = pestArray
								.get(i);
						// Pest images are named by pest id, not by URL, so each pest has one image
						// file; pestID 42 gives 42.jpg.
						filename = getFilename(
								pestitem.get("pasteimage").toString(), false,
								pestitem.get("pestID").toString());
						if (!checkFileExists(filename, SD_PATH
								+ "/.midaVik/pestImage")) {
							// need to download the file
							isNeedDownload = true;
							LinkedHashMap<String, Object> item = new LinkedHashMap<String, Object>();
							item.put("array", pestitem);
							item.put("key", "donwloadPestImage");
							item.put("filename", filename);
							item.put("url", pestitem.get("pasteimage")
									.toString());
							item.put("folder", SD_PATH
									+ "/.midaVik/pestImage");

							item.put("flag", false);
							downloadFileList.add(item);
						} else {
							pestitem.put("donwloadPestImage", filename);
						}

					}
					// A second pass queues the pest pages after all pest images. They are saved in
					// the pestImage folder under the last segment of their URL.
					for (int i = 0; i < count; i++) {
						LinkedHashMap<String, Object> pestitem = pestArray
								.get(i);
						filename = getFilename(
								pestitem.get("pestDetailsHTML").toString(),
								true, "13");
						if (!checkFileExists(filename, SD_PATH
								+ "/.midaVik/pestImage")) {
							// need to download the file
							isNeedDownload = true;
							LinkedHashMap<String, Object> item = new LinkedHashMap<String, Object>();
							item.put("array", pestitem);
							item.put("key", "donwloadPestDetails");
							item.put("filename", filename);
							item.put("url", pestitem.get("pestDetailsHTML")
									.toString());
							item.put("folder", SD_PATH
									+ "/.midaVik/pestImage");

							item.put("flag", true);
							downloadFileList.add(item);
						} else {
							pestitem.put("donwloadPestDetails", filename);
						}

					}
				}

				if (mainArray.containsKey("PlantDiease")) {
					ArrayList<LinkedHashMap<String, Object>> disease = (ArrayList<LinkedHashMap<String, Object>>) mainArray
							.getValue("PlantDiease");
					int count = disease.size();
					for (int i = 0; i < count; i++) {
						LinkedHashMap<String, Object> diseasitem = disease
								.get(i);
						// Disease images are likewise named from diseaseID plus .jpg and kept in
						// dieaseImage. The disease pages from the second pass go to the same
						// folder.
						filename = getFilename(
								diseasitem.get("diseaseimage").toString(),
								false, diseasitem.get("diseaseID").toString());
						if (!checkFileExists(filename, SD_PATH
								+ "/.midaVik/dieaseImage")) {
							// need to download the file
							isNeedDownload = true;
							LinkedHashMap<String, Object> item = new LinkedHashMap<String, Object>();
							item.put("array", diseasitem);
							item.put("key", "donwloadDieaseImage");
							item.put("filename", filename);
							item.put("url", diseasitem.get("diseaseimage")
									.toString());
							item.put("folder", SD_PATH
									+ "/.midaVik/dieaseImage");

							item.put("flag", false);
							downloadFileList.add(item);
						} else {
							diseasitem.put("donwloadDieaseImage", filename);
						}
					}

					for (int i = 0; i < count; i++) {
						LinkedHashMap<String, Object> diseasitem = disease
								.get(i);
						filename = getFilename(
								diseasitem.get("diseaseDetailsHTML")
										.toString(), true, "123");
						if (!checkFileExists(filename, SD_PATH
								+ "/.midaVik/dieaseImage")) {
							// need to download the file
							isNeedDownload = true;
							LinkedHashMap<String, Object> item = new LinkedHashMap<String, Object>();
							item.put("array", diseasitem);
							item.put("key", "donwloadDieaseDetails");
							item.put("filename", filename);
							item.put("url", diseasitem.get("diseaseDetailsHTML")
									.toString());
							item.put("folder", SD_PATH
									+ "/.midaVik/dieaseImage");
							item.put("flag", true);
							downloadFileList.add(item);
						} else {
							diseasitem.put("donwloadDieaseDetails", filename);
						}
					}
				}

				// With nothing to fetch, the queue row is deleted and databaseHandler stores the
				// plant. Otherwise downloadHandler gets an empty message, whose arg1 of 0 keeps
				// the queue head in place so that the first file is started.
				if (!isNeedDownload) {
					// no need to download
					dbAdapter.openDataBase();
					dbAdapter.deletDownloadedPlant("" + currentPlantId);
					databaseHandler.sendEmptyMessage(0);
					dbAdapter.close();
				} else {
					downloadHandler.sendEmptyMessage(0);
				}

			}
		}
	};

	/**
	 * Splits the URL into its parts and rebuilds it through the multi-argument URI constructor,
	 * which percent-quotes characters that are not allowed in each part. A path /img/a b.jpg
	 * becomes /img/a%20b.jpg. These constructors always quote the percent sign, so an existing %XX
	 * escape is quoted again.
	 */
	public String getEncocedUrl(String urlString) {
		URL url = null;
		try {
			url = new URL(urlString);
			URI uri = new URI(url.getProtocol(), url.getUserInfo(),
					url.getHost(), url.getPort(), url.getPath(), url.getQuery(),
					url.getRef());
			url = uri.toURL();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return url.toString();
	}

	/**
	 * With isSimple the name is the text after the last slash, URL-encoded so it stays a flat file
	 * name. A URL ending in /rose leaf.mp3 gives rose+leaf.mp3, and a string with no slash is used
	 * whole because lastIndexOf gives -1. Without isSimple the URL is ignored and the name is the
	 * encoded id plus .jpg.
	 */
	public String getFilename(String url, boolean isSimple, String id) {
		String fileName = "";
		try {
			String fileUrl = new String(url.getBytes(), "UTF-8");
			if (isSimple) {
				fileName = URLEncoder.encode(fileUrl.substring(
						fileUrl.lastIndexOf('/') + 1, fileUrl.length()),
						"utf-8");
			} else {
				fileName = URLEncoder.encode(id, "utf-8") + ".jpg";
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return fileName;
	}

	/**
	 * Existence is the only check; size and content are not compared.
	 */
	public boolean checkFileExists(String fileName, String folder) {
		File file = new File(folder + "/" + fileName);
		return file.exists();
	}

	/**
	 * Creates .midaVik first, then its five subfolders, because mkdir makes only one level. The
	 * results of mkdir are not checked.
	 */
	public void checkForFolders() {
		File root = new File(Environment.getExternalStorageDirectory()
				+ "/.midaVik");
		if (!root.exists() || !root.isDirectory())
			root.mkdir();

		File folderDetail = new File(root.getAbsolutePath() + "/"
				+ "plantDetail");
		if (!folderDetail.exists())
			folderDetail.mkdir();

		File folderPest = new File(root.getAbsolutePath() + "/"
				+ "pestImage");
		if (!folderPest.exists())
			folderPest.mkdir();

		File folderDisease = new File(root.getAbsolutePath() + "/"
				+ "dieaseImage");
		if (!folderDisease.exists())
			folderDisease.mkdir();

		File folderAlbum = new File(root.getAbsolutePath() + "/"
				+ "plantAlbum");
		if (!folderAlbum.exists())
			folderAlbum.mkdir();

		File folderSound = new File(root.getAbsolutePath() + "/"
				+ "plantSound");
		if (!folderSound.exists())
			folderSound.mkdir();
	}

	/**
	 * Stores the completed mainArray, including any local file names the downloads filled in. It
	 * then clears currentPlantId and calls downloadPlant for the next queued plant. Both the
	 * no-download path and the end of the download chain arrive here after the queue row is
	 * deleted.
	 */
	Handler databaseHandler = new Handler() {
		public void handleMessage(Message msg) {
			dbAdapter.openDataBase();
			//save values to the table
			dbAdapter.insertDownloadPlant(mainArray.getMainArray());
			dbAdapter.close();
			currentPlantId = 0;
			downloadPlant();
		}
	};

	/**
	 * Runs the downloads one at a time. A message with arg1 1 comes from a finished thread and
	 * removes the queue head; then the new head, if any, is started on a fresh thread. When the
	 * queue is empty the plant's row is deleted and databaseHandler stores the plant. A failed
	 * download also sends arg1 1, so the chain moves past it.
	 */
	Handler downloadHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				if (downloadFileList.size() > 0) {
					downloadFileList.remove(0);
				}
			}

			if (downloadFileList.size() > 0) {
				LinkedHashMap<String, Object> item = downloadFileList.get(0);
				MultiFileSimpleDownload multiDownload = new MultiFileSimpleDownload(
						(LinkedHashMap<String, Object>) item.get("array"), item
								.get("key").toString(), item.get("filename")
								.toString(), item.get("url").toString(), item
								.get("folder").toString(), ((boolean) item
								.get("flag")));
				multiDownload.start();
			} else {
				dbAdapter.openDataBase();
				dbAdapter.deletDownloadedPlant("" + currentPlantId);
				databaseHandler.sendEmptyMessage(0);
				dbAdapter.close();
			}

		}
	};

	/**
	 * Fetches one file on its own thread and records the result in the item map under keyUpdate:
	 * the saved file name on success, an empty string on any failure.
	 */
	@SuppressWarnings("unused")
	public class MultiFileSimpleDownload extends Thread {
		
		LinkedHashMap<String, Object> item;
		String keyUpdate;
		String url;
		String filename;
		String folder;
		boolean isSimple;

		public MultiFileSimpleDownload(LinkedHashMap<String, Object> item,
				String keyUpdate, String fileName, String url, String folder,
				boolean isSimple) {
			this.item = item;
			this.keyUpdate = keyUpdate;
			this.filename = fileName;
			this.folder = folder;
			this.isSimple = isSimple;
			this.url = url;
		}

		public void run() {
			InputStream input = null;
			OutputStream output = null;
			try {
				String fileUrl = getEncocedUrl(url);
				// The encoded form is used so that spaces and similar characters in the path still
				// give a valid request.
				URL url = new URL(fileUrl);
				URLConnection conexion = url.openConnection();
				conexion.connect();
				input = new BufferedInputStream(url.openStream(), 8192);
				// The file is written straight to its final name in folder, and an existing file
				// of that name is overwritten.
				output = new FileOutputStream(folder + "/" + filename);

				int read;
				byte data[] = new byte[1024];
				long total = 0;

				while ((read = input.read(data)) != -1) {
					total += read;
					output.write(data, 0, read);
				}
				output.flush();
				output.close();
				input.close();
				// The name is recorded only after the whole body has been written and both streams
				// are closed.
				item.put(keyUpdate, filename);
			} catch (Throwable e) {
				// The streams are closed and a file cut off midway is deleted, so that a later
				// run does not take it for downloaded.
				try {
					if (input != null) input.close();
					if (output != null) output.close();
				} catch (IOException closing) {
				}
				if (output != null) new File(folder + "/" + filename).delete();
				item.put(keyUpdate, "");
			} finally {
				// Posted on success and on failure alike, and handled on downloadHandler's thread
				// rather than on this one.
				Message msg = new Message();
				msg.arg1 = 1;
				downloadHandler.sendMessage(msg);
			}
		}

	};
}
