/*
 * Shows a paged list of plants from a SOAP web service, 40 rows per page, either the full plant
 * list or the results of a botanic-name search. makeConnection builds the request from
 * CurrentPageNo and the isDefaultSearch, isNewSearch and isLoadMore flags, then starts the
 * connection. serviceResponse parses the reply into rows and posts a message to handler, which
 * updates dataArray and the adapter on the main thread. The scroll listener asks for the next page
 * when the end of the list is reached, and isThreadRunning keeps requests from overlapping.
 * dataArray is static and shared with the adapter and onClickCultivar.
 */
package com.midavik.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.adapter.PlantNameAdapter;
import com.midavik.customview.ButtonHalvatica;
import com.midavik.customview.EditViewCustom;
import com.midavik.customview.TextViewHalvtica;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.faq.LinearLayoutThatDetectsSoftKeyboard;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;
import com.midavik.utils.OtherUtils;
import com.midavik.utils.ProgressDailogCustom;
import com.midavik.utils.TypedSOAPConnection;
import com.midavik.utils.TypedSOAPResponseListener;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class PlantNameActivity extends MainActivity implements BaseActivity, Constants,
		TypedSOAPResponseListener, LinearLayoutThatDetectsSoftKeyboard.Listener {
	/**
	 * Each row is a Hashtable with the keys plantID, plantName, plantCommonName and Cultivars. The
	 * adapter is built on this same Vector, so changes show once notifyDataSetChanged is called.
	 */
	public static Vector<Hashtable<String,Object>> dataArray;
	PlantNameAdapter adapter;
	OtherUtils otherUtils;
	Map<String, Object> params;
	/**
	 * One-based page number sent as pageno. It is reset to 1 for a new list or search, raised by
	 * one for each load-more, and lowered again when that page fails.
	 */
	int CurrentPageNo=1; 
	/**
	 * Set when a request starts and cleared by the handler, so the scroll listener cannot start a
	 * second request while one is pending.
	 */
	boolean isThreadRunning=false;
	/**
	 * isDefaultSearch picks the plant-list service over the search service; together with
	 * isNewSearch and isLoadMore it decides whether the list is cleared before a request.
	 */
	boolean isDefaultSearch=true;
	boolean isNewSearch=false;
	boolean isLoadMore=false;
	/**
	 * Status code of the last parsed reply. Load-more only runs while it is "RW0", so before the
	 * first reply, or after an "RW1", scrolling loads nothing.
	 */
	String statusCode="";
	
	ButtonHalvatica allBtn;
	Button cancelBtn;
	EditViewCustom searchEditView;
	RelativeLayout titleRelativeLayout;
	LinearLayout mainLinearLayout;
	LinearLayout footerLayout;
	LinearLayout searchLinearLayout;
	ListView listView;
	View footerView;
	TextViewHalvtica loadingText;
	TypedSOAPConnection soapConnection;
	LinearLayoutThatDetectsSoftKeyboard mainLayout;
	
	/**
	 * Rows that fit on screen, measured after each page arrives; more pages are requested only
	 * when the list holds more rows than this.
	 */
	int visibleChildCount=0;
	AbsListView.OnScrollListener onScroll=new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Example: first visible 30, 11 visible, 41 items in total (40 rows plus the footer)
			// gives 41 >= 41, so the end is reached.
			boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
            // Continuing the example: 40 rows minus 1 is 39, which is more than, say, 11 visible
            // rows, so page 2 is requested if nothing is running.
            if(loadMore && dataArray.size()-1 > visibleChildCount && !isThreadRunning && (statusCode.equals("RW0"))){
			 	isLoadMore=true;
	            CurrentPageNo++;
	            makeConnection(); 
            }
		} 
	};
	
	/**
	 * Created in a field initializer, so it is bound to the main thread's looper. arg1 is 1 for
	 * rows, 2 for a server message and 3 for a failed call; any other status code leaves arg1 at
	 * 0, which only closes the dialog.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			dismissDialog(1);
			isThreadRunning = false;
			if(msg.arg1==1){
				// A first page replaces whatever rows are present, while later pages are appended.
				if(CurrentPageNo==1){
					dataArray.removeAllElements();
				}
				dataArray.addAll((Vector<Hashtable<String,Object>>)msg.obj);
				visibleChildCount=listView.getLastVisiblePosition()-listView.getFirstVisiblePosition()+1;
				adapter.notifyDataSetChanged();
				
			}else if(msg.arg1==2){
				// RW1 on the first page means the query found nothing at all, so the alert is
				// shown as well.
				if(CurrentPageNo==1){
					loadingText.setText(msg.obj.toString());
					noRecordAlert();
				}else
					loadingText.setText(msg.obj.toString());
				
			}else if(msg.arg1==3){
				// A page that did not arrive is not counted, so the next scroll asks for it again.
				if(isLoadMore)
					CurrentPageNo--;
				alertMessage(R.string.alert_no_connection);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plant_name);
		seActivityTitle(R.string.title_home);
		setBackButton();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		mainLayout=(LinearLayoutThatDetectsSoftKeyboard)findViewById(R.id.activity_root);
		mainLayout.setListener(this);
		
		footerLayout=(LinearLayout)findViewById(R.id.footer);
		
		otherUtils=new OtherUtils();
		// A new Vector on each create, which the static field and the adapter then share.
		dataArray=new Vector<Hashtable<String,Object>>();
		params=new LinkedHashMap<String, Object>();
		searchEditView=(EditViewCustom)findViewById(R.id.edit_search);
		titleRelativeLayout=(RelativeLayout)findViewById(R.id.titlebar);
		mainLinearLayout=(LinearLayout)findViewById(R.id.main_layout);
		searchLinearLayout=(LinearLayout)findViewById(R.id.search_layout);
		allBtn=(ButtonHalvatica)findViewById(R.id.btn_all);
		
		// Returns to the full list from page one and clears the search text.
		allBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {		
				cancelBtn.setVisibility(View.GONE);
				allBtn.setVisibility(View.GONE);
				loadingText.setText(R.string.loading_text);
				checkForKeyPad();
				isNewSearch=false;
				CurrentPageNo=1;
                isDefaultSearch=true;
                isLoadMore=false;
				searchEditView.setText("");
				makeConnection();				
			}
		});
			
		cancelBtn=(Button) findViewById(R.id.btn_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				cancelBtn.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEditView.getWindowToken(), 0);
				
			}
		});
		
		searchEditView.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					searchEditView.setFocusableInTouchMode(true);
	                InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	                keyboard.showSoftInput(searchEditView, 0); 
					cancelBtn.setVisibility(View.VISIBLE);
					allBtn.setVisibility(View.VISIBLE);
				}
				// Returning false lets the edit field still handle the touch itself.
				return false;
			}
		});
		
		searchEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			public boolean onEditorAction(TextView textView, int id, KeyEvent event) {
				  // A blank field has nothing to search for, so it starts no request.
				  if(id == EditorInfo.IME_ACTION_SEARCH && searchEditView.getText().toString().trim().length()>0){
                	  cancelBtn.setVisibility(View.GONE);
                	  checkForKeyPad();
                	  isNewSearch=true;
                	  CurrentPageNo=1;
                      isDefaultSearch=false;
                      isLoadMore=false;
					  makeConnection();						  
                    } 
				// Every editor action is consumed, including ones that start no search.
				return true;
			}
		});
		adapter=new PlantNameAdapter(dataArray,this);
		listView=(ListView)findViewById(android.R.id.list);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.plant_name_loading, null, false);
		
		loadingText=(TextViewHalvtica)footerView.findViewById(R.id.loading_text);
		// Passing false makes the footer unselectable. It shows the loading text or the server
		// message and counts toward totalItemCount.
		listView.addFooterView(footerView,null,false);
		listView.setAdapter(adapter);
		
		listView.setOnScrollListener(onScroll);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(getApplicationContext(),PlantDetailActivity.class);
				intent.putExtra("plantId",id);
				intent.putExtra("intentClass","PlantName");
				startActivity(intent);
			}
		}); 
		searchEditView.setViews(cancelBtn, titleRelativeLayout);
		// First load: the full list, page one, since isDefaultSearch starts true.
		makeConnection();               
	}
	
	private void makeConnection(){		
		if(!otherUtils.isNetworkAvailable(getApplicationContext())){
			// A page that is never asked for is not counted, so the next scroll asks for it again.
			if(isLoadMore)
				CurrentPageNo--;
			connectionErrorAlert();
		}else{
			
			isThreadRunning=true;
			// Removing the dialog first makes showDialog build a new one through onCreateDialog
			// each time.
			removeDialog(1);
			showDialog(1);
			
			// A page-one request clears old rows before the reply arrives, while a load-more keeps
			// them.
			if(isDefaultSearch & !isLoadMore){
				dataArray.removeAllElements();
			}else if(isNewSearch & !isLoadMore){
				dataArray.removeAllElements();
			}
			adapter.notifyDataSetChanged();
			
			soapConnection=new TypedSOAPConnection();
			
			if(isDefaultSearch){
				/** Web Service Called for Plant List **/

				soapConnection.createSOAPConnection(SERVER_URLS[0],"plantlist","plantlist#hello","getPlantList");
				// Values are sent as strings: the page number and a fixed 40 plants per page.
				params.put("pageno",""+CurrentPageNo);
				params.put("numofplant","40");
				
			}else{
				/** Web Service Called for search Record **/
				String searchString=searchEditView.getText().toString().trim();
				if(searchString.length()>0){
					soapConnection.createSOAPConnection(SERVER_URLS[2],"simplesearch","simplesearch#hello","getPlantByBotanicName");
					params.put("pageno",""+CurrentPageNo);
					params.put("numofplant","40");
					params.put(BOTANIC_SEARCHNAME,searchString);
				}
			}
				
			// The listener is set before start so the reply reaches serviceResponse.
			soapConnection.setSOAPBody(params);
			soapConnection.setServerResponseListener(this);
			soapConnection.start();
		}		
	}
	
	public void checkForKeyPad(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditView.getWindowToken(), 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Called when the connection ends. It parses the first element of "return", reads status.code
	 * and posts the outcome to the handler, which owns all changes to the list and views.
	 */
	public void serviceResponse(SoapObject node, boolean isResponseReceived) {
		Message msg=new Message();
		if(!isResponseReceived){
			msg.arg1=3;
			handler.sendMessage(msg);
		}else{
			// The rows are parsed into a list of their own; the handler adds them to dataArray.
			Vector<Hashtable<String,Object>> rows=new Vector<Hashtable<String,Object>>();
			// The reply is expected to hold a "return" Vector whose first element carries "status"
			// and, for RW0, "plants".
			SoapObject soapObject=(SoapObject)((Vector)node.getProperty("return")).elementAt(0);
			SoapObject statusTag=(SoapObject)soapObject.getProperty("status");
			String code=statusTag.getProperty("code").toString();
			if(code.trim().equals("RW0")){
				statusCode="RW0";
				Vector plants=(Vector)soapObject.getProperty("plants");
				int count=plants.size();
				
				for(int i=0;i<count;i++){
					Hashtable<String, Object> itemArray=new Hashtable<String, Object>();
					SoapObject plant= (SoapObject)plants.get(i);
					String plantId=plant.getProperty("plantID").toString();
					String plantName=plant.getProperty("plantName").toString();
					String plantComman="";
					String plantCultivar="";
					// A missing common name or cultivar is stored as an empty string, so the
					// adapter always finds all four keys.
					if(plant.getProperty("plantCommonName")==null)
						plantComman="";
					else
						plantComman=plant.getProperty("plantCommonName").toString();
					if(plant.getProperty("Cultivars")==null)
						plantCultivar="";
					else
						plantCultivar=plant.getProperty("Cultivars").toString();
					
					itemArray.put("plantID", plantId);
					itemArray.put("plantName", plantName);
					itemArray.put("plantCommonName",plantComman);
					itemArray.put("Cultivars",plantCultivar);
					rows.add(itemArray);
				}
				
				msg.arg1=1;
				msg.obj=rows;
				
			}else if(code.trim().equals("RW1")){
				statusCode="RW1";
				msg.obj=statusTag.getProperty("message");
				msg.arg1=2;
			}
			
			// The listener is removed only after a reply was received; the failure path leaves it
			// set.
			soapConnection.removeServerResponseListener();
			handler.sendMessage(msg);
		}
		
	}
	
	/**
	 * Shown when page one comes back with RW1; its OK button only closes it.
	 */
	public void noRecordAlert(){
		AlertDialog alertbox=new AlertDialog.Builder(PlantNameActivity.this).create();
		alertbox.setTitle("Error");
		alertbox.setMessage("No plants found on server");
		alertbox.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertbox.show();
	}
	
	public void onClickCultivar(View v){
		// The clicked view's tag must hold the row position as text and be a valid index into
		// dataArray.
		int position=Integer.parseInt(v.getTag().toString());
		Intent intent=new Intent(getApplicationContext(),CultivarActivity.class);
		String plantId=dataArray.get(position).get("plantID").toString();
		intent.putExtra("plantID",plantId);
		startActivity(intent);
		
	}

	public void seActivityTitle(int titleId) {
		TextViewHalvticaBold title= (TextViewHalvticaBold)findViewById(R.id.title_text);
		title.setText(titleId);
	}

	public void setBottomBar(int index) {

	}
	
	/**
	 * Only id 1 yields a dialog, a new progress dialog; other ids return null.
	 */
	protected Dialog onCreateDialog(int id) {
        ProgressDailogCustom progressbar =null;
        if (id == 1) {
           progressbar=getInstanceMyDialog();
        }        
        return progressbar;
    }
	
	private ProgressDailogCustom getInstanceMyDialog() {		 
        return new ProgressDailogCustom(this);
   }
	
	public void setBackButton() {
			Button backBtn=(Button)findViewById(R.id.btn_back);
			backBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
	}


	/**
	 * Hides the bottom footer layout while the soft keyboard is up and shows it again once the
	 * keyboard is gone.
	 */
	public void onSoftKeyboardShown(boolean isShowing) {

		if(isShowing){
		footerLayout.setVisibility(View.GONE);
		}else{
			footerLayout.setVisibility(View.VISIBLE);	
		}
	}



}
