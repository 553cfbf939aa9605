/*
 * Runs a background crawl that copies plant records from a SOAP server into the local database one
 * plant at a time, with their media saved under a hidden folder on external storage. Each round
 * reads the page index stored in shared preferences and asks the plant list service for one plant
 * on that page. If that plant ID is already in the database, the round moves on; otherwise it
 * fetches the plant's details. The detail reply is parsed into a MainDownloadArray, and any sound,
 * HTML or image file not already on disk is queued and downloaded one at a time by threads that
 * report back through Handlers. When the queue empties, the record is inserted, the page index
 * advances and the next round starts, until the index passes the server's total or a stop flag,
 * missing network or non-RW0 status stops the service.
 */
package com.midavik.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.midavik.Constants;
import com.midavik.db.DBAdapter;
import com.midavik.utils.MarshalDouble;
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

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DownloadAllService extends Service implements Constants ,SOAPResponseListener{

	DBAdapter dbAdapter;
	/**
	 * Evaluated once when the service object is built; every media folder path below is formed
	 * from it plus "/.midaVik/...".
	 */
	File SD_PATH=Environment.getExternalStorageDirectory();
	SharedPreferences settings;
	SharedPreferences.Editor editor;
	Map<String, String> params;
	SOAPConnection soapConnection;
	/**
	 * Details of the plant being processed, replaced for each plant by serviceResponse, read and
	 * updated by the Handlers and download threads, and inserted by databaseHandler.
	 */
	MainDownloadArray mainArray;
	OtherUtils otherUtils;
	int currentPlantId;
	Context context;
	@Override
	public void onCreate() {
		super.onCreate();
	}
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {    	
    	// The base implementation calls onStart, where the work begins, and returns a sticky start
    	// mode so the system may recreate the service after it is killed.
    	return super.onStartCommand(intent, Service.START_STICKY, startId);
    }
    @Override
    public void onStart(Intent intent, int startId) {
    	super.onStart(intent, startId);
    	 dbAdapter=DBAdapter.getDBAdapterInstance(getApplicationContext());
    	 // The media folders are created and the database prepared before getPlantIdWebService
    	 // starts the first round, since a round writes to both; a failure of createDataBase is
    	 // only printed.
    	 checkForFolders();
        try {        	
        	dbAdapter.createDataBase();			
		} catch (IOException e) {
			e.printStackTrace();
		}
        // This preferences file holds both the stop flag and the page index, so progress survives
        // restarts of the service.
        settings=getSharedPreferences("MyPrefsFile",MODE_PRIVATE);
        editor=settings.edit();	
        otherUtils=new OtherUtils();        
        getPlantIdWebService();
     
    }
	@Override
	public IBinder onBind(Intent intent) {		
		// Returning null means the service can only be started, not bound.
		return null;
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
	 * True when stopService has been set in MyPrefsFile; checked at the start of every round.
	 */
	public boolean getDownloadStatus(){		
		return settings.getBoolean("stopService", false);
	}
	/**
	 * Page numbers start at 1; with one plant per page the index is also the plant's position in
	 * the server's list.
	 */
	public int getCurrentPageIndex(){
		return settings.getInt("currerntPageIndex", 1);
	}
	/**
	 * Reads and writes the same preferences, so the new value is what getCurrentPageIndex returns
	 * right after commit.
	 */
	public void incrementCurrenPageIndex(){
		editor.putInt("currerntPageIndex", settings.getInt("currerntPageIndex", 1)+1);
		editor.commit();
		
	}
	public void getPlantIdWebService(){		
     // A stop request also resets the stored index to 1, so the next start crawls from the first
     // plant again; the other stops below leave the index where it was, so a later start resumes
     // there.
     if(getDownloadStatus()){
    	 editor.putInt("currerntPageIndex", 1);
    	 editor.commit();
         stopSelf();
     }else{
    	 // Without a network the service stops and keeps the page index, so this page is asked for
    	 // again on the next start.
    	 if(!otherUtils.isNetworkAvailable(getApplicationContext())){
			stopSelf();
    	 }else{
			// The list request runs on its own thread because transport.call blocks on the network
			// for up to the 60000 ms timeout set below.
			Thread thread = new Thread(new Runnable(){
				public void run(){
					SoapObject request = new SoapObject("plantlist", "getPlantList");
					request.addProperty("pageno",getCurrentPageIndex());
					// One plant per page makes each round handle exactly one plant ID.
					request.addProperty("numofplant",1);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.bodyOut = request;
					envelope.dotNet = false;
					envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
					new MarshalDouble().register(envelope);
					HttpTransportSE transport = new HttpTransportSE(SERVER_URLS[0], 60000);
					transport.debug = true;
					transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");  
					SoapObject mainNode = null;
					boolean status=false;
					// Any failure of the call, including a timeout, ends the thread with no retry
					// and without stopping the service; only a successful call goes on to
					// getPlantId, on this same worker thread.
					try {
						transport.call("plantlist#hello", envelope);
						status=true;
					    mainNode = (SoapObject) envelope.bodyIn;
					} catch (Exception e) {
						status=false;
					}finally{
						if(status){							
							getPlantId(mainNode);
						}
					}
				}        
	       });
		   thread.start();  
     	}
    }  
 }
	/**
	 * Runs on the worker thread started above. Only a status code of "RW0" continues the loop; any
	 * other code (a page past the last plant) stops the service.
	 */
	public void getPlantId(SoapObject mainNode){
		 // The reply must carry a "return" vector whose first element holds the status code, the
		 // total count and the plant list; a reply of another shape throws a ClassCastException on
		 // this thread.
		 Vector returnTag= (Vector) mainNode.getProperty("return");
		 SoapObject dataTag=(SoapObject)returnTag.elementAt(0);			      
		 String code=((SoapObject) dataTag.getProperty("status")).getProperty("code").toString();
		 if(code.trim().equals("RW0")){
		   String totalPlantCount=dataTag.getProperty("totalmatch").toString();		
		   // The loop stops once the stored index is past totalmatch, so the last page is read too.
		   if(getCurrentPageIndex()>Integer.parseInt(totalPlantCount)){
			  stopSelf();
		   }else{
		   Vector  plantArray = (Vector) dataTag.getProperty("plants");		     
		   // Only the first plant is read because the request asked for one per page.
		   String plantId=((SoapObject)plantArray.get(0)).getProperty("plantID").toString();
		   // The database is opened just for the lookup and closed again, as databaseHandler also
		   // does around its insert.
		   dbAdapter.openDataBase();
		   boolean plantExists=dbAdapter.plantIdExists(plantId);
		   dbAdapter.close();
		   if(!plantExists){
		     // New plant: fetch its details; the page index advances only after the record has
		     // been stored, in databaseHandler.
		     callWebService(Integer.parseInt(plantId));
		   }else{
			   // Known plant: skip to the next page at once; getPlantIdWebService starts a new
			   // worker thread, so this one ends.
			   incrementCurrenPageIndex();					   
			   getPlantIdWebService();	
		   }
		   }
		 }else{
		   stopSelf();
		 }
	}
	public void callWebService(int id){
	   	// The network is checked again before the detail request; on loss the service stops with
	   	// the page index unchanged, so a later start retries this plant.
	   	otherUtils=new OtherUtils();
	   	if(!otherUtils.isNetworkAvailable(getApplicationContext())){
			stopSelf();
	   }else{
		params=new HashMap<String, String>();
		soapConnection=new SOAPConnection();
		String method = "getBigDetails";
		// The listener is set before start so the reply comes back through serviceResponse.
		soapConnection.createSOAPConnection("http://service.example/ws/plantdetail.php", "plantdetail", "plantdetail#hello", method);
		params.put("wplantid", ""+id);
		soapConnection.setSOAPBody(params);
		soapConnection.setServerResponseListener(this);
		soapConnection.start();
	   }
	}
	@Override
	public void serviceResponse(SoapObject node,boolean isSuccess) {
		// A failed detail call leaves the page index alone, so getPlantIdWebService asks for the
		// same page and this plant is tried again.
		if(!isSuccess){
			getPlantIdWebService();
		}else{
		// A fresh MainDownloadArray per plant, so values from the previous plant do not carry
		// over.
		mainArray=new MainDownloadArray();
		Vector returnTag= (Vector) node.getProperty("return");
	    SoapObject dataTag =(SoapObject) returnTag.elementAt(0);
		String code=((SoapObject) dataTag.getProperty("status")).getProperty("code").toString();
		Message msg=new Message();
		if(code.trim().equals("RW0")){								
			SoapObject plantDetailsTag=(SoapObject) dataTag.getProperty("plantdetails");
			// Only the PLANT_ARRAY keys that appear in the reply are copied; a key present with a
			// null value is stored as an empty string rather than null.
			int count=PLANT_ARRAY.length;
			for(int i=0;i<count;i++){
				if(plantDetailsTag.hasProperty(PLANT_ARRAY[i])){
					if(plantDetailsTag.getProperty(PLANT_ARRAY[i])==null){
					 mainArray.setValue(PLANT_ARRAY[i],"");
					}else mainArray.setValue(PLANT_ARRAY[i], plantDetailsTag.getProperty(PLANT_ARRAY[i]));				    	
				}
			}
			 // Each image entry becomes a map with URL and Name; the handler later adds
			 // downloadAlbumURL to that same map.
			 if(plantDetailsTag.hasProperty("plantImageURL")&&plantDetailsTag.getProperty("plantImageURL")!=null){
			    ArrayList<LinkedHashMap<String, Object>> albumArray=new ArrayList<LinkedHashMap<String,Object>>();
				    Vector plantImageUrlTag=(Vector) plantDetailsTag.getProperty("plantImageURL");
				    int countImageUrl=plantImageUrlTag.size();
			    	    for(int i=0;i<countImageUrl;i++){
			    	        LinkedHashMap<String, Object> imgUrlItem=new LinkedHashMap<String, Object>();
				    	    SoapObject itemtag=(SoapObject)plantImageUrlTag.elementAt(i);
				    	    imgUrlItem.put("URL", itemtag.getProperty("URL").toString());
				    	    imgUrlItem.put("Name", itemtag.getProperty("Name").toString());
				    	    albumArray.add(imgUrlItem);
				    }
			    	 mainArray.setValue("plantImageURL", albumArray);
		    }
		    // In pest entries order and family may be missing or null and become ""; pestID,
		    // commonName, scientificName, pestDetailsHTML and pasteimage are read with no check,
		    // so the reply must include them.
		    if(plantDetailsTag.hasProperty("PlantPest")&&(plantDetailsTag.getProperty("PlantPest")!=null)){
				    ArrayList<LinkedHashMap<String, Object>> pestArray=new ArrayList<LinkedHashMap<String,Object>>();
				    Vector pestDetailTag=(Vector) plantDetailsTag.getProperty("PlantPest");
				    int pestCount=pestDetailTag.size();
				    for(int i=0;i<pestCount;i++){				    		   
				    	    LinkedHashMap<String, Object> pestItem=new LinkedHashMap<String, Object>();
					    	SoapObject itemtag=(SoapObject) pestDetailTag.elementAt(i);
					    	pestItem.put("pestID", itemtag.getProperty("pestID").toString());
					    	pestItem.put("commonName", itemtag.getProperty("commonName").toString());
					    	pestItem.put("scientificName", itemtag.getProperty("scientificName").toString());
					    	 if(itemtag.hasProperty("order")&&(itemtag.getProperty("order")!=null)){
									pestItem.put("order", itemtag.getProperty("order").toString());
								}else{  
						    	    pestItem.put("order", "");
								}
						    	 if(itemtag.hasProperty("family")&&(itemtag.getProperty("family")!=null)){
										pestItem.put("family", itemtag.getProperty("family").toString());
									}else{  
							    	    pestItem.put("family", "");
									}
					    	pestItem.put("pestDetailsHTML", itemtag.getProperty("pestDetailsHTML").toString());
					    	pestItem.put("pasteimage", itemtag.getProperty("pasteimage").toString());
					    	pestArray.add(pestItem);
				    }
			    	 mainArray.setValue("PlantPest", pestArray);
		    }
		    // Disease entries read all five fields with no null check; the property name
		    // PlantDiease is used as it appears in the reply.
		    if(plantDetailsTag.hasProperty("PlantDiease")&&(plantDetailsTag.getProperty("PlantDiease")!=null)){
		    	    ArrayList<LinkedHashMap<String, Object>> dieaseArray=new ArrayList<LinkedHashMap<String,Object>>();
		    	    Vector dieaseDetailTag=(Vector) plantDetailsTag.getProperty("PlantDiease");
		    	    int dieaseCount=dieaseDetailTag.size();
		    	    for(int i=0;i<dieaseCount;i++){
		    	    	LinkedHashMap<String, Object> dieaseItem=new LinkedHashMap<String, Object>();
					    SoapObject itemtag=(SoapObject) dieaseDetailTag.elementAt(i);
					    dieaseItem.put("diseaseID", itemtag.getProperty("diseaseID").toString());
					    dieaseItem.put("commonName", itemtag.getProperty("commonName").toString());
					    dieaseItem.put("scientificName", itemtag.getProperty("scientificName").toString());
					    dieaseItem.put("diseaseimage", itemtag.getProperty("diseaseimage").toString());
					    dieaseItem.put("diseaseDetailsHTML", itemtag.getProperty("diseaseDetailsHTML").toString());
					    dieaseArray.add(dieaseItem);
		    	    }		    	    	
			    	 mainArray.setValue("PlantDiease", dieaseArray);
			}
			// arg1 carries the outcome to handler: 1 for a parsed RW0 reply, 0 for any other
			// status code.
			msg.arg1=1;
		}else{
			msg.arg1=0;
		}
		soapConnection.removeServerResponseListener();
		// sendMessage hands the rest of the work to the thread of handler, so the parsing above
		// and the file queue below run on different threads.
		handler.sendMessage(msg);
		}
		}
      /**
       * Created in a field initializer with no Looper given, so it is bound to the thread that
       * builds the service, which for an Android service is the main thread. A message with arg1
       * of 0 is ignored, and the round ends without a next request.
       */
      private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {				
			if(msg.arg1==1){
				downloadFileList=new LinkedList<LinkedHashMap<String,Object>>();
				// The four page files follow one rule: name each after the last segment of its
				// URL, and if that name already exists in the target folder store it under the
				// path key at once, otherwise queue an item with the map to update, key, file
				// name, URL, folder and flag. This expects mainArray to hold plantSoundURLString,
				// plantDetailsURLStringHTML, CultiVarsURLHTML and PropagationURLHTML.
				String filename=getFilename(mainArray.getValue("plantSoundURLString").toString(), true,"123");
				boolean exists=checkFileExists(filename,SD_PATH+"/.midaVik/plantSound");
				if(!exists){
				  isNeedDownload=true;
				  LinkedHashMap<String, Object> item=new LinkedHashMap<String, Object>();
			      item.put("array", mainArray.getMainArray());
			      item.put("key", "plantSoundPath");
			      item.put("filename", filename);
			      item.put("url",mainArray.getValue("plantSoundURLString").toString());
			      item.put("folder",SD_PATH+"/.midaVik/plantSound");
			      item.put("flag", true);
				  downloadFileList.add(item);
				}else{
				  mainArray.setValue("plantSoundPath", filename);
				}
				 // The detail, cultivar and propagation pages share the plantDetail folder, so two
				 // URLs ending in the same file name map to one local file.
				 filename=getFilename(mainArray.getValue("plantDetailsURLStringHTML").toString(), true,"123");
		  		exists=checkFileExists(filename,SD_PATH+"/.midaVik/plantDetail");
				if(!exists){
				  isNeedDownload=true;
				  LinkedHashMap<String, Object> item=new LinkedHashMap<String, Object>();
			      item.put("array", mainArray.getMainArray());
			      item.put("key", "plantDetailPath");
			      item.put("filename",filename);
			      item.put("url",mainArray.getValue("plantDetailsURLStringHTML").toString());
			      item.put("folder",SD_PATH+"/.midaVik/plantDetail");
			      item.put("flag", true);
				  downloadFileList.add(item);
				}else{
				 mainArray.setValue("plantDetailPath", filename);
				}
				 filename=getFilename(mainArray.getValue("CultiVarsURLHTML").toString(), true,"123");
		  		 exists=checkFileExists(filename,SD_PATH+"/.midaVik/plantDetail");
				if(!exists){
				  isNeedDownload=true;
				  LinkedHashMap<String, Object> item=new LinkedHashMap<String, Object>();
			      item.put("array",mainArray.getMainArray());
			      item.put("key", "plantCultivarPath");
			      item.put("filename", filename);
			      item.put("url",mainArray.getValue("CultiVarsURLHTML").toString());
			      item.put("folder",SD_PATH+"/.midaVik/plantDetail");
			      item.put("flag", true);
				  downloadFileList.add(item);
				}else{
			      mainArray.setValue("plantCultivarPath", filename);
				}
				 filename=getFilename(mainArray.getValue("PropagationURLHTML").toString(), true,"123");
		 		 exists=checkFileExists(filename,SD_PATH+"/.midaVik/plantDetail");
				if(!exists){
			      isNeedDownload=true;
				  LinkedHashMap<String,Object> item=new LinkedHashMap<String, Object>();
			      item.put("array",mainArray.getMainArray());
			      item.put("key", "propagationURLString");
			      item.put("filename", filename);
			      item.put("url", mainArray.getValue("PropagationURLHTML").toString());
			      item.put("folder",SD_PATH+"/.midaVik/plantDetail");
			      item.put("flag", true);
				  downloadFileList.add(item);
				}else{
			      mainArray.setValue("propagationURLString", filename);
				}
				// Album images update each image's own map, not mainArray, so the file name lands
				// in that entry under downloadAlbumURL.
				if(mainArray.containsKey("plantImageURL")){
				ArrayList<LinkedHashMap<String, Object>> albumArray=(ArrayList<LinkedHashMap<String,Object>>) mainArray.getValue("plantImageURL");
				 int count=albumArray.size();
				 for(int i=0;i<count;i++){
				  LinkedHashMap<String,Object> albumItem=albumArray.get(i);
				  filename=getFilename(albumItem.get("URL").toString(), true,"123");
				  exists=checkFileExists(filename,SD_PATH+"/.midaVik/plantAlbum");
				  if(!exists){
					isNeedDownload=true;
				    LinkedHashMap<String, Object> item=new LinkedHashMap<String, Object>();
					item.put("array", albumItem);
					item.put("key", "downloadAlbumURL");
					item.put("filename", filename);
					item.put("url", albumItem.get("URL").toString());
					item.put("folder",SD_PATH+"/.midaVik/plantAlbum");
					item.put("flag", true);
				    downloadFileList.add(item);
				  }else{
				    albumItem.put("downloadAlbumURL", filename);
				  }
				  
			   }
			  }
			if(mainArray.containsKey("PlantPest")){
					ArrayList<LinkedHashMap<String, Object>> pestArray=(ArrayList<LinkedHashMap<String,Object>>) mainArray.getValue("PlantPest");
					int count=pestArray.size();
					   for(int i=0;i<count;i++){
						  LinkedHashMap<String, Object> pestitem=pestArray.get(i);
						  // Pest images are named by pest ID, for example pestID "42" gives
						  // "42.jpg", whatever the image URL is.
						  filename=getFilename(pestitem.get("pasteimage").toString(), false,pestitem.get("pestID").toString());
						  exists=checkFileExists(filename,SD_PATH+"/.midaVik/pestImage");
						  if(!exists){
							  isNeedDownload=true;
							  LinkedHashMap<String, Object> item=new LinkedHashMap<String, Object>();
							  item.put("array", pestitem);
							  item.put("key", "donwloadPestImage");
							  item.put("filename", filename);
							  item.put("url", pestitem.get("pasteimage").toString());
							  item.put("folder",SD_PATH+"/.midaVik/pestImage");
							  item.put("flag", false);
							  downloadFileList.add(item);
						  }else{
							 pestitem.put("donwloadPestImage", filename);
						  } 
					   }
					   // A second pass queues the pest HTML pages after all pest images; they are
					   // named from the URL and saved in the pestImage folder as well.
					   for(int i=0;i<count;i++){
						    LinkedHashMap<String, Object> pestitem=pestArray.get(i);
							filename=getFilename(pestitem.get("pestDetailsHTML").toString(), true,"13");
							exists=checkFileExists(filename,SD_PATH+"/.midaVik/pestImage");
							if(!exists){
							 isNeedDownload=true;
							 LinkedHashMap<String, Object> item=new LinkedHashMap<String, Object>();
							 item.put("array", pestitem);
							 item.put("key", "donwloadPestDetails");
							 item.put("filename",filename);
							 item.put("url", pestitem.get("pestDetailsHTML").toString());
							 item.put("folder",SD_PATH+"/.midaVik/pestImage");
							 item.put("flag", true);
							 downloadFileList.add(item);
							}else{
							 pestitem.put("donwloadPestDetails", filename);
							} 
					   }
				  }
				  if(mainArray.containsKey("PlantDiease")){			  
					ArrayList<LinkedHashMap<String, Object>> disease=(ArrayList<LinkedHashMap<String,Object>>) mainArray.getValue("PlantDiease");
					int count=disease.size();
						 for(int i=0;i<count;i++){
							 LinkedHashMap<String, Object> diseasitem=disease.get(i);
							 // Disease images follow the pest rule, named diseaseID plus ".jpg",
							 // in the dieaseImage folder; their HTML pages follow in a second
							 // pass.
							 filename=getFilename(diseasitem.get("diseaseimage").toString(), false, diseasitem.get("diseaseID").toString());
							 exists=checkFileExists(filename,SD_PATH+"/.midaVik/dieaseImage");
							 if(!exists){
							  isNeedDownload=true;
							  LinkedHashMap<String, Object> item=new LinkedHashMap<String, Object>();
							  item.put("array", diseasitem);
							  item.put("key", "donwloadDieaseImage");
							  item.put("filename", filename);
							  item.put("url", diseasitem.get("diseaseimage").toString());
							  item.put("folder",SD_PATH+"/.midaVik/dieaseImage");
							  item.put("flag", false);
							  downloadFileList.add(item);
							 }else{
							  diseasitem.put("donwloadDieaseImage", filename);
							 }
						  }	
						 for(int i=0;i<count;i++){
							 LinkedHashMap<String, Object> diseasitem=disease.get(i);
							 filename=getFilename(diseasitem.get("diseaseDetailsHTML").toString(), true, "123");
						 	 exists=checkFileExists(filename, SD_PATH+"/.midaVik/dieaseImage");
							 if(!exists){
							   isNeedDownload=true;
							   LinkedHashMap<String, Object> item=new LinkedHashMap<String, Object>();
							   item.put("array", diseasitem);
							   item.put("key", "donwloadDieaseDetails");
							   item.put("filename", filename);
							   item.put("url", diseasitem.get("diseaseDetailsHTML").toString());
							   item.put("folder",SD_PATH+"/.midaVik/dieaseImage");
							   item.put("flag", true);
							   downloadFileList.add(item);
						  }else{
							  diseasitem.put("donwloadDieaseDetails", filename);
						  } 
						}
				  }
				
			 // If anything was queued the download chain starts; otherwise the record is stored
			 // straight away.
			 if(isNeedDownload){
			     downloadHandler.sendEmptyMessage(0);
			 }else{
			     databaseHandler.sendEmptyMessage(0);
			 }   
			}
		 }
	  };
	/**
	 * Drives the queue one file at a time: a message with arg1 of 1 comes from a finished download
	 * and drops the head item, while the first, empty message has arg1 0 and keeps it. With three
	 * files queued: message 0 starts the first; each of the three done messages removes the
	 * finished item, and the third finds the list empty and hands over to databaseHandler.
	 */
	Handler downloadHandler=new Handler(){
		 @Override
         public void handleMessage(Message msg) {
		  if(msg.arg1==1){
			   if(downloadFileList.size()>0){
				   downloadFileList.remove(0);
			   }
		   }
		  if(downloadFileList.size()>0){
			  LinkedHashMap<String, Object> item=downloadFileList.get(0);
			  new MultiFileSimpleDownload((LinkedHashMap<String, Object>) item.get("array"),item.get("key").toString(), item.get("filename").toString(), item.get("url").toString(), item.get("folder").toString(),(Boolean) item.get("flag")).start();
		  }else{
			  databaseHandler.sendEmptyMessage(0);
		  }    
		 }
	};
	/**
	 * Downloads one URL into folder/filename on its own thread and writes the outcome into the
	 * given map under keyUpdate; the finally block always posts arg1 of 1 to downloadHandler, so
	 * the queue moves on even after a failure.
	 */
	public class MultiFileSimpleDownload extends Thread {		 
	         String filename;
	         LinkedHashMap<String,Object> item;
	         String keyUpdate;
	         String folder;
	         boolean isSimple;
	         String url;
	         public MultiFileSimpleDownload(LinkedHashMap<String, Object> item,String keyUpdate,String fileName,String url,String folder,boolean isSimple) {
	        	this.item=item;
	        	this.keyUpdate=keyUpdate;
		        this.filename=fileName;
		        this.folder=folder;
		        this.isSimple=isSimple;
		        this.url=url;
	         }
	        @Override
            public void run() {
               InputStream input = null;
               OutputStream output = null;
               try {
	             // The URL is re-encoded first because links from the server may hold spaces or
	             // other characters that must be percent-encoded.
	             String fileUrl = getEncocedUrl(url);
	             URL url = new URL(fileUrl);
	             URLConnection conexion = url.openConnection();
	             conexion.connect();
	             // Data is read through a fresh stream from url.openStream in 1024-byte chunks
	             // until read returns -1; the connection opened just above is only connected.
	             input = new BufferedInputStream(url.openStream(), 8192);
	             output = new FileOutputStream(folder+"/"+filename);
	             byte data[] = new byte[1024];
	             long total = 0;
	             int count;
	             while ((count = input.read(data)) != -1) {
	                 total += count;
	                 output.write(data, 0, count);
	             }
	             output.flush();
	             output.close();
				 input.close();
				 // The file name is recorded only after the whole body has been written and both
				 // streams closed.
				 item.put(keyUpdate, filename);
				}catch (Throwable e) {
					// Any failure records "" for the key, so the saved record holds an empty path
					// instead of a file name. The streams are closed and a file cut off midway is
					// deleted, so that a later run does not take it for downloaded.
					try{
						if(input!=null) input.close();
						if(output!=null) output.close();
					}catch(IOException closing){}
					if(output!=null) new File(folder+"/"+filename).delete();
					item.put(keyUpdate, "");
				}finally{
					Message msg=new Message();
					msg.arg1=1;
					downloadHandler.sendMessage(msg);
				}
        }
	 }
	public String getEncocedUrl(String urlString){
	   URL url = null;  
       try {  
    		url = new URL(urlString);  
            URI uri = new URI(url.getProtocol(), url.getUserInfo(),url.getHost(), url.getPort(), url.getPath(),url.getQuery(), url.getRef());  
            url = uri.toURL();  
       } catch (MalformedURLException e) {  
            e.printStackTrace();  
       } catch (URISyntaxException e) {  
            e.printStackTrace();  
       }
       return url.toString();
	 }

	public String getFilename(String url,boolean isSimple,String id){
		String fileName = "";
        try {
				String fileUrl = new String(url.getBytes(),"UTF-8");
		        if(isSimple){
				fileName = URLEncoder.encode(fileUrl.substring(fileUrl.lastIndexOf('/') + 1,   
	                fileUrl.length()), "utf-8");  
		        }else{
		        fileName=id+".jpg";
        	    }
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
        return fileName;
	 }
	/**
	 * Only existence is tested, not size, which is why a failed download deletes its partial file.
	 */
	public boolean checkFileExists(String fileName,String folder){	
		File file=new File(folder+"/"+fileName);
		if(file.exists()){
		   return  true;
		 }else{
		    return false;
		}
	}
	/**
	 * Last step of a round: stores the plant, advances the page index and starts the next round;
	 * it runs whether or not every file downloaded, since a failed file leaves "" under its key.
	 */
	Handler databaseHandler=new Handler(){
      	@Override
      	public void handleMessage(Message msg) {    		
      	    dbAdapter.openDataBase();
      		dbAdapter.insertDownloadPlant(mainArray.getMainArray());
      		dbAdapter.close();
      		currentPlantId=0;
      		incrementCurrenPageIndex();				    		
      		getPlantIdWebService();
      	}
     };
	 boolean isNeedDownload=false;
     /**
      * Rebuilt by handler for each plant; holds the pending downloads in order, the head being the
      * one in progress.
      */
     LinkedList<LinkedHashMap<String,Object>> downloadFileList;
     /**
      * Creates .midaVik under external storage and then its five media folders; mkdir makes one
      * level only, so the root has to be made first.
      */
     public void checkForFolders(){
    	 File  folderRoot=new File(Environment.getExternalStorageDirectory()+"/.midaVik");
         if (!folderRoot.exists() || !folderRoot.isDirectory()) {
        	  folderRoot.mkdir();
         }
    	 File folderDetail=new File(folderRoot.getAbsolutePath()+"/"+"plantDetail");		     
         if (!folderDetail.exists()) {
    	   folderDetail.mkdir();
         }
         File folderPest=new File(folderRoot.getAbsolutePath()+"/"+"pestImage");
 	     if (!folderPest.exists()) {
    	 	   folderPest.mkdir();
         }
         File folderDisease=new File(folderRoot.getAbsolutePath()+"/"+"dieaseImage");
         if (!folderDisease.exists()) {
    	  	   folderDisease.mkdir();
         }
         File folderAlbum=new File(folderRoot.getAbsolutePath()+"/"+"plantAlbum");
         if (!folderAlbum.exists()) {
    	  	   folderAlbum.mkdir();
         } 
         File folderSound=new File(folderRoot.getAbsolutePath()+"/"+"plantSound");
         if (!folderSound.exists()) {
    	  	   folderSound.mkdir();
         }
      }
 }
