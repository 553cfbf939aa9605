/*
 * Shows one plant's detail record in a WebView. onCreate reads the plant id from the intent extras
 * and wires the help, back and botanic-details buttons. makeConnection then starts a SOAP request
 * with this activity as its listener. serviceResponse copies the reply's fields into dataArray and
 * posts a result code to handler, which closes the progress dialog and, on success, calls setData
 * to render the fields and store the propagation URL. The botanic-details click listener reads the
 * shared PlantId and propUrl when it fires.
 */
package com.midavik.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.customview.ButtonHalvatica;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.faq.HelpFAQWithBackActivity;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;
import com.midavik.utils.OtherUtils;
import com.midavik.utils.ProgressDailogCustom;
import com.midavik.utils.SOAPConnection;
import com.midavik.utils.SOAPResponseListener;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

public class PlantMoreDetailsActivity extends MainActivity implements BaseActivity, Constants, SOAPResponseListener {
	WebView webView;
	Button helpBtn;
	/**
	 * Stays 0 when the intent carries no extras, and that 0 is then sent to the server and passed
	 * on to BotanicDetailsActivity.
	 */
	int PlantId;
	/**
	 * Null until setData has run once, so a tap on botanic details before a successful reply
	 * passes a null propagationUrl extra.
	 */
	String propUrl;
	ButtonHalvatica botanicDetails;
	OtherUtils otherUtils;
	/**
	 * Filled only in serviceResponse, with one entry per name in moreArray and an empty string for
	 * any field that is missing or null. setData reads keys by name, so every key it reads must
	 * appear in moreArray.
	 */
	public Hashtable<String, Object> dataArray;
	SOAPConnection soapConnection;
	/**
	 * Reused across calls, so put replaces the earlier wplantid rather than adding a second one.
	 */
	Map<String, String> params;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_details);
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			// getInt returns 0 if the bundle has no plantId key.
			PlantId = bundle.getInt("plantId");
		}
		seActivityTitle(R.string.title_plant_details);
		
		setBackButton();
		otherUtils = new OtherUtils();
		dataArray = new Hashtable<String, Object>();
		params = new HashMap<String, String>(); 
		helpBtn=(Button)findViewById(R.id.btn_help);
		helpBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlantMoreDetailsActivity.this.getApplicationContext(), HelpFAQWithBackActivity.class);
        		PlantMoreDetailsActivity.this.startActivity(intent);
			}
		});
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setDefaultFontSize(18);
		
		botanicDetails = (ButtonHalvatica) findViewById(R.id.btn_botanic_details);
		botanicDetails.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent details = new Intent(PlantMoreDetailsActivity.this.getApplicationContext(), BotanicDetailsActivity.class);
				details.putExtra("plantId", PlantId);
				details.putExtra("propagationUrl", propUrl);
				PlantMoreDetailsActivity.this.startActivity(details);
			}
		});
		
		// Runs last, after the WebView and buttons exist, because a reply ends in setData, which
		// writes to webView.
		makeConnection();
	}//onCreate

	private void makeConnection() {
		 // With no network only the connection alert is shown: no dialog is opened and no request
		 // is sent.
		 if(!otherUtils.isNetworkAvailable(getApplicationContext()))
         {  
			        connectionErrorAlert();
         }
         else
         {
		 //create dailog
        removeDialog(1); 
        showDialog(1);		 
		soapConnection = new SOAPConnection();
		String methodName = "getPlantWholeDetail";
		// SERVER_URLS comes from Constants. The other three arguments are passed unchanged to
		// SOAPConnection.
		soapConnection.createSOAPConnection(SERVER_URLS[1], "plantdetail", "plantdetail#hello", methodName);
		
		// The id is sent as text, so a PlantId of 42 becomes "42".
		params.put("wplantid", ""+PlantId);
		
		soapConnection.setSOAPBody(params);
		// The listener is set before start so the reply can reach serviceResponse.
		soapConnection.setServerResponseListener(this);
		soapConnection.start();
	}

	}
	
	@Override
	public void serviceResponse(SoapObject result, boolean success) {

		// A failed call reports false; true means the response can be parsed.
		if(!success){
			// The alert is built by the handler, on the main thread.
			Message message = new Message();
			message.arg1 = 3;
			handler.sendMessage(message);
		}else{
			// Clearing first keeps values from an earlier reply out of this one.
			dataArray.clear();
			// Only the first element of the "return" vector is read.
			Vector<SoapObject> returnVector  = (Vector) result.getProperty("return");
			SoapObject reply = returnVector.elementAt(0);
		
			SoapObject statusTag = (SoapObject) reply.getProperty("status");
					
			String status = statusTag.getProperty("code").toString();
			Message message1 = new Message();
			// Only the trimmed status code RW0 leads to parsing. Any other code sets arg1 to 0,
			// and handler then only closes the dialog.
			if(status.trim().equals("RW0")){
				SoapObject plantDetails = (SoapObject) reply.getProperty("plantdetails");
				int len = moreArray.length;
				for (int i = 0; i < len; i++) {
					// Writing an empty string for a missing or null property lets setData call
					// toString and length on every value without a null check.
					if (plantDetails.hasProperty(moreArray[i])) {
						if(plantDetails.getProperty(moreArray[i])==null)
							dataArray.put(moreArray[i], "");
						else{
						dataArray.put(moreArray[i], plantDetails.getProperty(moreArray[i]).toString());
						}
					} else
						dataArray.put(moreArray[i], "");
				}
				// Code 1 tells handler to call setData.
				message1.arg1 = 1;
			}
			else{
				message1.arg1 = 0;
			}
			// Detaches this activity once a reply with a status has been read.
			soapConnection.removeServerResponseListener();
			handler.sendMessage(message1);

		}
	}

	/**
	 * Reads msg.arg1 as follows: 1 renders the data, 3 shows the no-connection alert, and any
	 * other value only closes the dialog.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			// Runs before the code is checked, so the progress dialog closes on every path.
			dismissDialog(1);
			int code = msg.arg1;
			
			if(code == 1){
				setData();
			}
			else if(code == 3){
				alertMessage(R.string.alert_no_connection);
			}
			else{
				
			}
		}
	};
	public void setData()
	{
		// The fixed header defines the label and value CSS classes that crateLabelHtml's spans
		// use.
		String html="<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"+
					"<html xmlns=\"http://www.w3.org/1999/xhtml\">"+
					"<head>"+
					"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"+
					"<title>Untitled Document</title>"+
					"<style>"+
					".body{ padding:16px;}"+
					".label{ color:rgb(114, 55, 0); font-weight:bold; font-family:Helvetica, Arial, sans-serif; line-height:25px; }"+
					".value{ font-family:Helvetica, Arial, sans-serif; color:rgb(22, 23, 23); }"+
					"</style>"+
					"</head>"+
					"<body>";
		// A field is added only when its value is non-empty. The order on screen follows these
		// checks, not the order of moreArray.
		if(dataArray.get("BotanicName").toString().length()>0){
			html+=crateLabelHtml("Botanic Name", dataArray.get("BotanicName").toString());
		}	
		if(dataArray.get("CommonName").toString().length()>0){
			html+=crateLabelHtml("Common Name", dataArray.get("CommonName").toString());
		}
		if(dataArray.get("FamilyName").toString().length()>0){
			html+=crateLabelHtml("Family Name", dataArray.get("FamilyName").toString());
		}
		if(dataArray.get("GrowthType").toString().length()>0){
			html+=crateLabelHtml("Growth type", dataArray.get("GrowthType").toString());
		}
		if(dataArray.get("GrowthRate").toString().length()>0){
			html+=crateLabelHtml("Growth Rate", dataArray.get("GrowthRate").toString());
		}
		if(dataArray.get("FoliageType").toString().length()>0){
			html+=crateLabelHtml("Foliage type", dataArray.get("FoliageType").toString());
		}
		if(dataArray.get("Origin").toString().length()>0){
			html+=crateLabelHtml("Origin", dataArray.get("Origin").toString());
		}
		if(dataArray.get("BarkType").toString().length()>0){
			html+=crateLabelHtml("Bark Type", dataArray.get("BarkType").toString());
		}
		if(dataArray.get("GrowthHabit").toString().length()>0){
			html+=crateLabelHtml("Growth Habit", dataArray.get("GrowthHabit").toString());
		}
		if(dataArray.get("Height").toString().length()>0){
			// Height and Spread get an "m" suffix, and Spread is shown under the label Width.
			html+=crateLabelHtml("Height", dataArray.get("Height").toString()+"m");
		}
		if(dataArray.get("Spread").toString().length()>0){
			html+=crateLabelHtml("Width", dataArray.get("Spread").toString()+"m");
		}
		if(dataArray.get("NoOfSpecies").toString().length()>0){
			html+=crateLabelHtml("No of Species", dataArray.get("NoOfSpecies").toString());
		}
		if(dataArray.get("LeafType").toString().length()>0){
			html+=crateLabelHtml("Leaf Type", dataArray.get("LeafType").toString());
		}
		if(dataArray.get("LeafShape").toString().length()>0){
			html+=crateLabelHtml("Leaf Shape", dataArray.get("LeafShape").toString());
		}
		if(dataArray.get("LeafArrangement").toString().length()>0){
			html+=crateLabelHtml("Leaf Arrangement", dataArray.get("LeafArrangement").toString());
		}
		if(dataArray.get("LeafColour").toString().length()>0){
			html+=crateLabelHtml("Leaf Colour", dataArray.get("LeafColour").toString());
		}
		if(dataArray.get("LeafSize").toString().length()>0){
			html+=crateLabelHtml("Leaf Size", dataArray.get("LeafSize").toString());
		}
		if(dataArray.get("FlowerShape").toString().length()>0){
			html+=crateLabelHtml("Flower shape", dataArray.get("FlowerShape").toString());
		}
		if(dataArray.get("FlowerInflorescence").toString().length()>0){
			html+=crateLabelHtml("Flower Inflorescence", dataArray.get("FlowerInflorescence").toString());
		}
		if(dataArray.get("FlowerPerfume").toString().length()>0){
			html+=crateLabelHtml("Flower Perfume", dataArray.get("FlowerPerfume").toString());
		}
		if(dataArray.get("FlowerColor").toString().length()>0){
			html+=crateLabelHtml("Flower colour", dataArray.get("FlowerColor").toString());
		}
		if(dataArray.get("FlowerMinSize").toString().length()>0){
			// Only the minimum is checked, so a minimum of "5" with an empty maximum shows "5-mm",
			// while "5" and "12" show "5-12mm".
			html+=crateLabelHtml("Flower Size", dataArray.get("FlowerMinSize").toString()+"-"+dataArray.get("FlowerMaxSize").toString()+"mm" );
		}
		if(dataArray.get("FloweringIn").toString().length()>0){
			html+=crateLabelHtml("Flowering in", dataArray.get("FloweringIn").toString());
		}
		if(dataArray.get("FruitType").toString().length()>0){
			html+=crateLabelHtml("Fruit Type", dataArray.get("FruitType").toString());
		}
		if(dataArray.get("FruitColor").toString().length()>0){
			html+=crateLabelHtml("Fruit Color", dataArray.get("FruitColor").toString());
		}
		if(dataArray.get("FruitMinSize").toString().length()>0){
			// Uses the same min-max pattern as the flower size above.
			html+=crateLabelHtml("Fruit Size", dataArray.get("FruitMinSize").toString()+"-"+dataArray.get("FruitMaxSize").toString()+"mm" );
		}
		if(dataArray.get("FruitingIn").toString().length()>0){
			html+=crateLabelHtml("Fruiting in", dataArray.get("FruitingIn").toString());
		}
		if(dataArray.get("Soil").toString().length()>0){
			html+=crateLabelHtml("Soil", dataArray.get("Soil").toString());
		}
		if(dataArray.get("Containers").toString().length()>0){
			html+=crateLabelHtml("Containers", dataArray.get("Containers").toString());
		}
		if(dataArray.get("Aspect").toString().length()>0){
			html+=crateLabelHtml("Aspect", dataArray.get("Aspect").toString());
		}
		if(dataArray.get("Pruning").toString().length()>0){
			html+=crateLabelHtml("Pruning", dataArray.get("Pruning").toString());
		}
		if(dataArray.get("Fretiliser").toString().length()>0){
			html+=crateLabelHtml("Fretiliser", dataArray.get("Fretiliser").toString());
		}
		
		html+="</body></html>";
		// With a null base URL and a null MIME type, the string is loaded as HTML decoded as
		// utf-8.
		webView.loadDataWithBaseURL(null, html, null, "utf-8", null);
		
		// Set after the page loads, and it is the value the botanic-details button sends.
		propUrl = dataArray.get("PropagationHTML").toString();
	}
	
	/**
	 * Builds one line: for ("Soil", "Loam") it returns a label span holding "Soil: ", a value span
	 * holding "Loam" and a trailing br.
	 */
	public String crateLabelHtml(String label, String value){
		String html="<span class=\"label\">"+label+": </span> <span class=\"value\">"+
					value+
					"</span><br />";
		return html;
	}
	
	@Override
	public void seActivityTitle(int titleId) {

		// Expects the layout set in onCreate to contain title_text, so it must run after
		// setContentView.
		TextViewHalvticaBold activityTitle = (TextViewHalvticaBold) findViewById(R.id.title_text);

		activityTitle.setText(titleId);

	}

	public void setBottomBar(int pos) {
		
	}

	@Override
	public void setBackButton() {
		// The back button finishes this activity and returns to the previous screen.
		Button back_button = (Button) findViewById(R.id.btn_back);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PlantMoreDetailsActivity.this.finish();
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than 1 returns null, so only dialog 1 can be shown.
		ProgressDailogCustom dialog = null;
		
		if (id == 1){
			dialog = getInstanceMyDialog();
		}
		
		return dialog;
	}

	/**
	 * Returns a new dialog on each call, and showDialog keeps it until removeDialog(1) drops it.
	 */
	private ProgressDailogCustom getInstanceMyDialog() {
		return new ProgressDailogCustom(PlantMoreDetailsActivity.this);
	}
}
