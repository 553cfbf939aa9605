/*
 * Lists the plant collections saved in the local database. The user can create, delete or open a
 * collection, add the current plant to one, or download a shared list from a SOAP service by its
 * numeric id. Collection rows hold the collection names, and the collections table links
 * collection ids to plant ids. getToArray reads Collection into CollectionItems and dataArray and
 * rebinds the list, and most database changes call it afterwards so the screen matches the tables.
 * A download runs makeConnection, then serviceResponse parses the reply into Response and
 * plant_values and posts a message; the handler then stores the plant details, creates the
 * collection and links its plants.
 */
package com.midavik.selection;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.adapter.SelectAdapter;
import com.midavik.customview.ButtonHalvatica;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.db.DBAdapter;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;
import com.midavik.utils.OtherUtils;
import com.midavik.utils.ProgressDailogCustom;
import com.midavik.utils.SOAPConnection;
import com.midavik.utils.SOAPResponseListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class SelectActivity1 extends MainActivity implements BaseActivity, Constants, OnClickListener, SOAPResponseListener {
	ListView list;
	String collection_Name;
	String value;
	/**
	 * Holds the collection names in the order getToArray reads them, so a list position indexes it
	 * directly; the insert and view menu actions depend on this.
	 */
	String[] CollectionItems;
	/**
	 * Replaced by getCollectionDetails on every reload and handed to the adapter together with
	 * CollectionItems.
	 */
	public static Vector<Hashtable<String, Object>> dataArray;
	SelectAdapter adapter;
	EditText New_Selection;
	ButtonHalvatica backBtn;
	ButtonHalvatica access_selection_btn;
	public DBAdapter dbAdapter;
	String selectionId;
	Button newSelection, downloadSelection;
	OtherUtils otherUtils;
	SOAPConnection soapConnection;
	Map<String, String> params;
	SoapObject plants;
	/**
	 * Plant id taken from the starting intent; it stays 0 when the extra is absent, which selects
	 * the other context menu.
	 */
	public int plantId;
	int i = 0;
	/**
	 * Status message of the latest reply that reached the parsing branch; the handler checks it
	 * before storing anything.
	 */
	String Response;
	/**
	 * Reset to true at the start of every context action and set to false when the plant is
	 * already linked to the chosen collection.
	 */
	boolean isPlantnotAvailable = true;
	/**
	 * Id of the last plant parsed from a download; insertCollectionName links this value, not
	 * plantId.
	 */
	int plant_id;
	String botanical_name;
	String common_name;
	String plantImageURL;
	String plantDetailsURL;
	String cultivarURL;
	String waterUse;
	String plantAspect;
	String plantSoundURL;
	/**
	 * Plants of the latest successful download, cleared at the start of each parse and read by the
	 * handler and insertCollectionName_new.
	 */
	public static Vector<Hashtable<String, Object>> plant_values;
	String state;
	int[] plant_id_access;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selected);
		seActivityTitle(R.string.title_selected);
		list  = (ListView)findViewById(R.id.list);
		
		registerForContextMenu(list);
		Bundle extra = getIntent().getExtras();
		if (extra != null)
		{
			plantId = extra.getInt("plantId");
		}
		
		otherUtils = new OtherUtils();
		dataArray= new Vector<Hashtable<String, Object>>();
		plant_values= new Vector<Hashtable<String, Object>>();
		params = new HashMap<String, String>();
		dbAdapter = DBAdapter.getDBAdapterInstance(this);
		try {
			
			// Must run before any openDataBase call; an IOException is only printed, and the
			// screen carries on.
			dbAdapter.createDataBase();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
		access_selection_btn = (ButtonHalvatica) findViewById(R.id.download_selection_editText);
		access_selection_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(SelectActivity1.this);

                alert.setTitle(R.string.title_selectionList);
                alert.setMessage(R.string.message_selectionList);
                
                // Set an EditText view to get user input 
                final EditText input = new EditText(SelectActivity1.this);
                // Sets only the keyboard type; whatever text is typed is sent unchanged as listID.
                input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                
                
                alert.setView(input);
                
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                      selectionId = input.getText().toString();
                      // An empty entry sends no request.
                      if(selectionId.length()!=0)
                      {
                    	  makeConnection();
                      }
                    }
                  });
                  
                  alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                      // Canceled.
                    	dialog.cancel();
                    }
                  });
                  
                  alert.show();   
				
			}
		});
		
		New_Selection  = (EditText)findViewById(R.id.new_selection_editText);
		New_Selection.setOnEditorActionListener(new DoneOnEditorActionListener());
		New_Selection.setHint("New Selection");
		New_Selection.setHintTextColor(Color.WHITE);
		getToArray();
		dbAdapter.openDataBase();
		dataArray = dbAdapter.getCollectionDetails();
		dbAdapter.close();
		
		backBtn = (ButtonHalvatica)findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		list.setOnItemClickListener(new OnItemClickListener() {
	        public void onItemClick( AdapterView<?> arg0, View v, int pos, long id ) {
	        	
	        	// Opens the item's string form in PlantListActivity through showPlant.
	        	showPlant((list.getItemAtPosition(pos)).toString());
	        }
	    });
		}

	@Override
	public void onClick(View v) {
			// Only copies the field's text into value; nothing is saved here.
			value = New_Selection.getText().toString();
		}

	@Override
	public void seActivityTitle(int title) {
		 TextViewHalvticaBold titleTextView = (TextViewHalvticaBold) findViewById(R.id.title_text);
	        titleTextView.setText(title);
		
	}

	

	@Override
	public void setBackButton() {
		
	}

	public void setBottomBar(int selectId) {
		
	}

	public void setListView(){
		// Needs CollectionItems and dataArray to be loaded first; getToArray calls it last for
		// that reason.
		adapter = new SelectAdapter(this, CollectionItems,dataArray);
		list.setAdapter(adapter);
	}

	
	public void getToArray()
	{
		String query = "select * from Collection;";
		dbAdapter.openDataBase();
		Cursor cursor = dbAdapter.selectRecordsFromDB(query, null);
		ArrayList<String> docListData = new ArrayList<String>();
		// With an empty table moveToFirst is false, so CollectionItems gets length 0 and the list
		// shows no rows.
		if (cursor.moveToFirst()) {
			do {
				// Column 1 of a Collection row is read as the name.
				docListData.add(cursor.getString(1));
			} while (cursor.moveToNext());
		}
		
		CollectionItems = new String[docListData.size()];
		for (int i = 0; i < docListData.size(); i++) {
			CollectionItems[i] = docListData.get(i);
		}
		cursor.close();
		dataArray = dbAdapter.getCollectionDetails();
		
		dbAdapter.close();
		setListView();
	}
	//Popup menu
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		// A positive plantId, meaning a plant was passed in, picks context_menu_1; otherwise
		// context_menu is used.
		if(plantId>0)
		{
			inflater.inflate(R.menu.context_menu_1, menu);
		}else{
		inflater.inflate(R.menu.context_menu, menu);
		}
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		isPlantnotAvailable = true;
		
		super.onContextItemSelected(item);
		 AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		 TextViewHalvticaBold textview = (TextViewHalvticaBold)info.targetView.findViewById(R.id.textview_1);
		 // The row's tag holds the collection id. The delete action uses it directly and insert to
		 // tell same-named collections apart, while view goes by position.
		 int tagId = Integer.parseInt(textview.getTag().toString());
		 int id = info.position;
		    switch (item.getItemId()) {
		    case R.id.insert:
		    	
		    	// Looks up the pressed row's name by position in CollectionItems.
		    	String element = CollectionItems[id];
		    	// Finds the id by collection name. Of several collections that share a name, the loop
		    	// keeps the pressed row's, whose id is in its tag. When none matches, collectionId
		    	// stays 0.
		    	String sql = "select * from Collection where collectionid in(select collectionid from Collection where collectionName=?);";
				int collectionId = 0;
				dbAdapter.openDataBase();
				Cursor cursor = dbAdapter.selectRecordsFromDB(sql, new String[] { String.valueOf(element) });
				if (cursor.moveToFirst()){
					do{
						if (Integer.parseInt(cursor.getString(0)) == tagId)
							collectionId = Integer.parseInt(cursor.getString(0));
					}while(cursor.moveToNext());
				}
				cursor.close();
				dbAdapter.close();
				
				// Reads the link rows of the chosen collection; when collectionId is 0 this
				// queries collectionid=0.
				String sql1 = "select * from collections where collectionid="+collectionId;
				dbAdapter.openDataBase();
				Cursor cursor1 = dbAdapter.selectRecordsFromDB(sql1, null);
				if (cursor1.moveToFirst()){
					do{
						// Column 1 of a link row is the plant id; one toast is shown for each
						// matching row.
						int p_id = Integer.parseInt(cursor1.getString(1));
						if(plantId==p_id)
						{
							Toast.makeText(getApplicationContext(), "The plant already exists in this collection", Toast.LENGTH_LONG).show();
							isPlantnotAvailable = false;
						}
						
					}while(cursor1.moveToNext());
				}
				cursor1.close();
				dbAdapter.close();
				
				// Links the plant only when no match was found; insertPlant then closes this
				// screen.
				if(isPlantnotAvailable){
					insertPlant(collectionId,plantId);
		    	}
		    	return true;
		    case R.id.delete:
		    	String ele = "" + tagId;
		    	deleteConfirm(ele);
		    	return true;
		    case R.id.view:
		    	
		    	// Opens the collection by name and rebinds the list.
		    	element = CollectionItems[id];
		    	showPlant(element);	
		    	setListView();
		    	return true;
		    default:
		        return super.onContextItemSelected(item);
		    }
		
		
	}
	public void insertPlant(int collectionId,int plantId){
		dbAdapter.openDataBase();
		// Adds one link row and then finishes, returning to the screen that opened this one.
		String query = "insert into collections (collectionid,plantID) values ("+collectionId+","+plantId+");";
		dbAdapter.exeSQL(query);
		dbAdapter.close();
		finish();
	}
	
	public void insertPlant_without_finish(int collectionId,int plantId){
		dbAdapter.openDataBase();
		// Same insert without finishing, so a loop can link many plants.
		String query = "insert into collections (collectionid,plantID) values ("+collectionId+","+plantId+");";
		dbAdapter.exeSQL(query);
		dbAdapter.close();
	}
	private void deleteConfirm(final String ele) {

		new AlertDialog.Builder(SelectActivity1.this)

		.setMessage(R.string.confirmDelete).setCancelable(true)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {


						deleteFromList(ele);
						dialog.dismiss();
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				}).show();
	}
	public void deleteFromList(String element){
		dbAdapter.openDataBase();
		// Deletes the link rows before the Collection row, then getToArray reloads the list.
		String sql1 = "delete from collections where collectionid="+element;
		dbAdapter.exeSQL(sql1);
		String sql = "delete from Collection where collectionid="+element;
		dbAdapter.exeSQL(sql);
		dbAdapter.close();
		getToArray();
	}
	
	public void showPlant(String plant){
		Intent intent = null;
		
		// Passes the given string, a collection name from both callers here, as the "Plant" extra.
		intent = new Intent(SelectActivity1.this,PlantListActivity.class);	
		intent.putExtra("Plant", plant);
		startActivity(intent);
	}

	private void makeConnection() {
		// Without a network only an alert is shown; no dialog opens and no request is sent.
		if (!otherUtils.isNetworkAvailable(getApplicationContext())) {
			connectionErrorAlert();
		} else {
			// A managed dialog is cached once shown, so removing it first makes onCreateDialog
			// build a fresh progress dialog.
			removeDialog(1);
			showDialog(1);
			// Create SOAP connection and add listener
			soapConnection = new SOAPConnection();

			String SOAP_ACTION_METHOD = "DownloadList";
			soapConnection.createSOAPConnection(
					"http://catalog.example/ws/users.php", "urn:userdata",
					"urn:userdata#hello", SOAP_ACTION_METHOD);

			// params is shared across requests, so each call overwrites listID with the newly
			// entered id.
			params.put("listID", selectionId);
			soapConnection.setSOAPBody(params);
			// Registers this activity so the reply reaches serviceResponse.
			soapConnection.setServerResponseListener(this);
			soapConnection.start();
		}
	}
	
	@Override
	public void serviceResponse(SoapObject node, boolean success) {

		
		Message msg = new Message();
		
		// A failed call closes the progress dialog here and posts arg1 3, leaving Response and
		// plant_values untouched.
		if(!success)
		{
			dismissDialog(1);

			msg.arg1 = 3;
			handler.sendMessage(msg);
		}else{
			// Expects "return" to be a vector whose first element holds status, collectionName and
			// plants.
			SoapObject dataTag = (SoapObject) ((Vector<?>) node
					.getProperty("return")).elementAt(0);

			SoapObject st = (SoapObject) dataTag.getProperty("status");
			Response = st.getProperty("message").toString();
			
			// Only a Success status replaces plant_values; for any other status the handler shows
			// the no-plants alert.
			if(Response.equals("Success"))
			{
				collection_Name = dataTag.getProperty("collectionName").toString();
				Vector<?> plant_detail = (Vector<?>) dataTag.getProperty("plants");
				plant_values.clear();
				
				// Each plant becomes one Hashtable in reply order; for example, a reply with two
				// plants gives plant_values two entries, at indexes 0 and 1.
				for (int i = 0; i < plant_detail.size(); i++) {
					final Hashtable<String, Object> itemArray = new Hashtable<String, Object>();
					SoapObject plants = (SoapObject) plant_detail.elementAt(i);
					plant_id = Integer.parseInt(plants.getProperty("plantID").toString());
					botanical_name = plants.getProperty("botanicalName").toString();
					// A missing or null commonName is stored as "". This keeps the later toString
					// calls in the handler from failing.
					if(plants.hasProperty("commonName"))
					{
						if(plants.getProperty("commonName")==null)
						{
							common_name="";
						}else
						{
							common_name = plants.getProperty("commonName").toString();
						}
						
					}else
					{
						common_name = "";
					}
					plantImageURL = plants.getProperty("plantImageURL").toString();
					plantDetailsURL = plants.getProperty("plantDetailsURL").toString();
					cultivarURL = plants.getProperty("cultivarURL").toString();
					
					waterUse = plants.getProperty("waterUse").toString();
					plantAspect = plants.getProperty("plantAspect").toString();
					plantSoundURL = plants.getProperty("plantSoundURL").toString();
					
					// These keys are the ones the handler and insertCollectionName_new read back.
					itemArray.put("plantID", plant_id);
					itemArray.put("botanicalName",botanical_name);
					itemArray.put("commonName", common_name);
					itemArray.put("plantImageURL", plantImageURL);
					itemArray.put("plantDetailsURL", plantDetailsURL);
					itemArray.put("cultivarURL", cultivarURL);
					itemArray.put("waterUse", waterUse);
					itemArray.put("plantAspect", plantAspect);
					itemArray.put("plantSoundURL", plantSoundURL);
					
					plant_values.add(itemArray);
					
				}
				
			}
			soapConnection.removeServerResponseListener();

			// arg1 1 is posted for every parsed reply, Success or not; the handler tells them
			// apart by Response.
			msg.arg1 = 1;
			handler.sendMessage(msg);

			soapConnection.removeServerResponseListener();
		}
	}
	
	
	@SuppressWarnings("deprecation")
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A failed request (arg1 3) leaves Response as the last reply had it, so a reply counts
			// as Success only when arg1 is 1. serviceResponse sets Response before it sends the
			// message. The handler was created during activity construction, so this code runs on
			// the main thread. That is why database writes and dialogs are done here rather than in
			// the SOAP callback.
			if (msg.arg1 == 1 && "Success".equals(Response)) {
				int p_id;
				String p_name;
				String c_name;
				String google_image;
				String details;
				String cultivar_variety;
				String water_use;
				String plant_aspect;
				String plants_sound;
				
				dbAdapter.openDataBase();	
				// Stores the full details of each downloaded plant while the database is open
				// once.
				for(int k=0;k<plant_values.size();k++)
				{
					Hashtable<String, Object> item = plant_values.elementAt(k);
					p_id = Integer.parseInt(item
							.get("plantID").toString());

					p_name = (item.get("botanicalName")
							.toString());
					c_name = item.get("commonName").toString();
					google_image = (item.get("plantImageURL").toString());
					details = (item.get("plantDetailsURL").toString());
					cultivar_variety = (item.get("cultivarURL").toString());
					water_use = (item.get("waterUse").toString());
					plant_aspect = (item.get("plantAspect").toString());
					plants_sound = item.get("plantSoundURL").toString();
					
					dbAdapter.insertPlantDetails(p_id, p_name, c_name, google_image, details, cultivar_variety, water_use, plant_aspect,plants_sound);
				}
				dbAdapter.close();
				// Runs after the plant details are stored, creating the named collection and
				// linking every downloaded plant to it.
				insertCollectionName_new(collection_Name);
				
				removeDialog(1);
			} else {
				
				// For arg1 3 the progress dialog is already gone, so only the alert is needed.
				if(msg.arg1==3)
				{
					alertMessage(R.string.alert_no_connection);
				}else
				{
					// Reached when arg1 is 1 but the status was not Success.
					removeDialog(1);
					AlertDialog alertbox = new AlertDialog.Builder(SelectActivity1.this).create();
					alertbox.setTitle("Error");
					alertbox.setMessage("No plants found on server");
					alertbox.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
					alertbox.show();
				}
				
			}
		}
	};
	public void insertCollectionName(String collection_name){
		dbAdapter.openDataBase();
		ContentValues group = new ContentValues();
		// A null name leaves the values empty and is then looked up as the text "null", so c_id
		// stays 0 unless such a row exists.
		if(collection_name!=null)
		{
			group.put("collectionName", collection_name);
		}
		Long p = dbAdapter.insertRecordInDB("Collection", "", group);
		if(p!=null)
		{
			String sql = "select * from Collection where collectionid in(select collectionid from Collection where collectionName=?);";
			int c_id = 0;
			Cursor cursor = dbAdapter.selectRecordsFromDB(sql, new String[] { String.valueOf(collection_name) });
			if (cursor.moveToFirst()){
				do{
					// The loop keeps the id of the last row returned; for example, if two
					// collections named "Shade" come back with ids 3 then 7, c_id becomes 7.
					c_id = Integer.parseInt(cursor.getString(0));
					
				}while(cursor.moveToNext());
			}
			cursor.close();
			dbAdapter.close();
			
			// insertPlant finishes the activity, yet getToArray below still runs before it closes.
			insertPlant(c_id, plant_id);
			getToArray();
		}
		// Closes again after the close inside the branch, and is the only close when the insert
		// returns null.
		dbAdapter.close();
	}
	
	//Stores the downloaded collection and links its plants
	public void insertCollectionName_new(String collection_name){
		dbAdapter.openDataBase();
		ContentValues group = new ContentValues();
		if(collection_name!=null)
		{
			group.put("collectionName", collection_name);
		}
		Long p = dbAdapter.insertRecordInDB("Collection", "", group);
		if(p!=null)
		{
			String sql = "select * from Collection where collectionid in(select collectionid from Collection where collectionName=?);";
			int c_id = 0;
			Cursor cursor = dbAdapter.selectRecordsFromDB(sql, new String[] { String.valueOf(collection_name) });
			if (cursor.moveToFirst()){
				do{
					c_id = Integer.parseInt(cursor.getString(0));
					
				}while(cursor.moveToNext());
			}
			cursor.close();
			dbAdapter.close();
			
			// Links every downloaded plant to the new collection without finishing the screen.
			for(int j=0;j<plant_values.size();j++)
			{
				
				insertPlant_without_finish(c_id, Integer.parseInt(plant_values.elementAt(j).get("plantID").toString()));
			}
			getToArray();
		}
		dbAdapter.close();
	}
	
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only id 1 is defined, the progress dialog; any other id yields null.
		if (id == 1) {
			dialog = getInstanceMyDialog();
		}
		return dialog;
	}
	
	private ProgressDailogCustom getInstanceMyDialog() {
		return new ProgressDailogCustom(this);

	}
	
/**
 * Creates a collection from the name typed into New_Selection when the keyboard's Done action
 * fires.
 */
class DoneOnEditorActionListener implements OnEditorActionListener {
	/**
	 * Kept across calls, so after one successful insert it stays set for later entries.
	 */
	Long p;
	    @Override
	    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	      // Other actions return false so the default editor handling still applies.
	      if (actionId == EditorInfo.IME_ACTION_DONE) {
	        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	        value = New_Selection.getText().toString();
	        New_Selection.setText(null);
	        
	        dbAdapter.openDataBase();
			ContentValues group = new ContentValues();
			// Blank or whitespace-only text inserts no row.
			if(value!=null && value.trim().length()>0)
			{
				group.put("collectionName", value);
				p = dbAdapter.insertRecordInDB("Collection", "", group);
			}
			// Because p persists, a blank entry after an earlier insert still reloads the list.
			if(p!=null)
			{
				// getToArray opens and closes the database itself, and the close below runs
				// afterwards.
				getToArray();
			}
	        dbAdapter.close();
	        return true;
	      }
	      return false;
	    }
	  }
	
}
