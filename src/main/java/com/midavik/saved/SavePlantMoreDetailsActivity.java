/*
 * Shows the full attribute list for one saved plant. onCreate reads the "plantId" extra and wires
 * the help, back and botanic-details buttons. fetchRecord then takes the plant's field table,
 * either from SavedPlantDetailActivity's static table or from the database. setData renders each
 * non-empty field as a label/value line of an HTML page in the WebView. setData also stores
 * "propagationURLString" in urlString, which the botanic-details button hands to
 * SavedBotanicDetailsActivity.
 */
package com.midavik.saved;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.customview.ButtonHalvatica;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.db.DBAdapter;
import com.midavik.faq.HelpFAQWithBackActivity;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;
import com.midavik.utils.ProgressDailogCustom;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class SavePlantMoreDetailsActivity extends MainActivity implements BaseActivity, Constants {
	WebView webView;
	Button helpBtn;
	Map<String, String> params;
	/**
	 * Maps field names to values for the shown plant; setData calls toString on every key it
	 * reads, so each key must be present with a non-null value.
	 */
	public Hashtable<String, Object> dataArray;
	String urlString;
	ButtonHalvatica botanicDetails;
	int PlantId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_details);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getInt gives 0 when the key is missing, so PlantId is 0 in that case, and also when
			// there are no extras.
			PlantId = extras.getInt("plantId");
		}

		seActivityTitle(R.string.title_plant_details);

		setBackButton();

		// Only a placeholder; fetchRecord replaces it before anything reads it.
		dataArray = new Hashtable<String, Object>();
		params = new HashMap<String, String>();
		helpBtn = (Button) findViewById(R.id.btn_help);
		helpBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent helpIntent = new Intent(getApplicationContext(), HelpFAQWithBackActivity.class);
				startActivity(helpIntent);

			}
		});
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setDefaultFontSize(18);
		botanicDetails = (ButtonHalvatica) findViewById(R.id.btn_botanic_details);
		botanicDetails.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), SavedBotanicDetailsActivity.class);
				// urlString is already set because setData runs inside onCreate, before the screen
				// can take a click.
				intent.putExtra("plantId", PlantId);
				intent.putExtra("propagationUrl", urlString);
				startActivity(intent);

			}

		});
		fetchRecord();
	}

	private void fetchRecord() {
		// Shares SavedPlantDetailActivity's static table rather than querying again. When the
		// screen is restored in a new process that table is null, so the record is read by id.
		dataArray = SavedPlantDetailActivity.dataArray;
		if (dataArray == null) {
			DBAdapter db = DBAdapter.getDBAdapterInstance(getApplicationContext());
			db.openDataBase();
			// The id is turned into a string key for the query, e.g. 42 becomes "42"; the adapter
			// is closed right after this single read.
			dataArray = db.getSavedSinglePlant("" + PlantId);
			db.close();
		}
		setData();
	}

	public void setData() {
		// Fixed page head with the .label and .value styles that crateLabelHtml's spans use;
		// fields are appended below and the page is closed after the last one.
		String body = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
				+ "<html xmlns=\"http://www.w3.org/1999/xhtml\">"
				+ "<head>"
				+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
				+ "<title>Untitled Document</title>"
				+ "<style>"
				+ ".body{ padding:16px;}"
				+ ".label{ color:rgb(114, 55, 0); font-weight:bold; font-family:Helvetica, Arial, sans-serif;line-height:25px; }"
				+ ".value{ font-family:Helvetica, Arial, sans-serif;color:rgb(22, 23, 23); }" + "</style>" + "</head>" + "<body>";

		// Each block adds a line only for a non-empty value, so blank fields are left out and the
		// order of the blocks is the order on screen.
		if (dataArray.get("plantName").toString().length() > 0) {
			String bName = dataArray.get("plantName").toString();
			body += crateLabelHtml("Botanic Name", bName);
		}
		if (dataArray.get("plantCommonName").toString().length() > 0) {
			String cName = dataArray.get("plantCommonName").toString();
			body += crateLabelHtml("Common Name", cName);
		}
		if (dataArray.get("plantFamilyName").toString().length() > 0) {
			String fName = dataArray.get("plantFamilyName").toString();
			body += crateLabelHtml("Family Name", fName);
		}
		if (dataArray.get("growthType").toString().length() > 0) {
			String gType = dataArray.get("growthType").toString();
			body += crateLabelHtml("Growth type", gType);
		}
		if (dataArray.get("growthRate").toString().length() > 0) {
			String gRate = dataArray.get("growthRate").toString();
			body += crateLabelHtml("Growth Rate", gRate);
		}
		if (dataArray.get("foliageType").toString().length() > 0) {
			String foliageType = dataArray.get("foliageType").toString();
			body += crateLabelHtml("Foliage type", foliageType);
		}
		if (dataArray.get("origin").toString().length() > 0) {
			String origin = dataArray.get("origin").toString();
			body += crateLabelHtml("Origin", origin);
		}
		if (dataArray.get("barkType").toString().length() > 0) {
			String barkType = dataArray.get("barkType").toString();
			body += crateLabelHtml("Bark Type", barkType);
		}
		if (dataArray.get("growthHabit").toString().length() > 0) {
			String gHabit = dataArray.get("growthHabit").toString();
			body += crateLabelHtml("Growth Habit", gHabit);
		}
		if (dataArray.get("plantHeight").toString().length() > 0) {
			// Height and width are shown in metres by appending "m", e.g. "3" becomes "Height:
			// 3m".
			String hgt = dataArray.get("plantHeight").toString() + "m";
			body += crateLabelHtml("Height", hgt);
		}
		if (dataArray.get("plantWidth").toString().length() > 0) {
			String wdt = dataArray.get("plantWidth").toString() + "m";
			body += crateLabelHtml("Width", wdt);
		}
		if (dataArray.get("noOfSpecies").toString().length() > 0) {
			String nsps = dataArray.get("noOfSpecies").toString();
			body += crateLabelHtml("No of Species", nsps);
		}
		if (dataArray.get("leafType").toString().length() > 0) {
			String leaftype = dataArray.get("leafType").toString();
			body += crateLabelHtml("Leaf Type", leaftype);
		}
		if (dataArray.get("leafShape").toString().length() > 0) {
			String leafshape = dataArray.get("leafShape").toString();
			body += crateLabelHtml("Leaf Shape", leafshape);
		}
		if (dataArray.get("leafArrangement").toString().length() > 0) {
			String leafarrang = dataArray.get("leafArrangement").toString();
			body += crateLabelHtml("Leaf Arrangement", leafarrang);
		}
		if (dataArray.get("leafColour").toString().length() > 0) {
			String leafColor = dataArray.get("leafColour").toString();
			body += crateLabelHtml("Leaf Colour", leafColor);
		}
		if (dataArray.get("leafSize").toString().length() > 0) {
			String leafSize = dataArray.get("leafSize").toString();
			body += crateLabelHtml("Leaf Size", leafSize);
		}
		if (dataArray.get("flowerShape").toString().length() > 0) {
			String flowerShape = dataArray.get("flowerShape").toString();
			body += crateLabelHtml("Flower shape", flowerShape);
		}
		if (dataArray.get("flowerInflorescence").toString().length() > 0) {
			String flowerInflore = dataArray.get("flowerInflorescence").toString();
			body += crateLabelHtml("Flower Inflorescence", flowerInflore);
		}
		if (dataArray.get("flowerPerfume").toString().length() > 0) {
			String flowerPerfume = dataArray.get("flowerPerfume").toString();
			body += crateLabelHtml("Flower Perfume", flowerPerfume);
		}
		if (dataArray.get("flowerColor").toString().length() > 0) {
			String flowerColor = dataArray.get("flowerColor").toString();
			body += crateLabelHtml("Flower colour", flowerColor);
		}
		// Flower and fruit sizes need at least two characters before they are shown: "5" is
		// skipped, while "12" becomes "Flower Size: 12mm".
		if (dataArray.get("flowerSize").toString().length() > 1) {
			String flowerSize = dataArray.get("flowerSize").toString() + "mm";
			body += crateLabelHtml("Flower Size", flowerSize);
		}
		if (dataArray.get("floweringIn").toString().length() > 0) {
			String flowering = dataArray.get("floweringIn").toString();
			body += crateLabelHtml("Flowering in", flowering);
		}
		if (dataArray.get("fruitType").toString().length() > 0) {
			String fruitType = dataArray.get("fruitType").toString();
			body += crateLabelHtml("Fruit Type", fruitType);
		}
		if (dataArray.get("fruitColour").toString().length() > 0) {
			String fruitColour = dataArray.get("fruitColour").toString();
			body += crateLabelHtml("Fruit Color", fruitColour);
		}
		if (dataArray.get("fruitSize").toString().length() > 1) {
			String fruitSize = dataArray.get("fruitSize").toString() + "mm";
			body += crateLabelHtml("Fruit Size", fruitSize);
		}
		if (dataArray.get("fruitingIn").toString().length() > 0) {
			String fruiting = dataArray.get("fruitingIn").toString();
			body += crateLabelHtml("Fruiting in", fruiting);
		}
		if (dataArray.get("soil").toString().length() > 0) {
			String soil = dataArray.get("soil").toString();
			body += crateLabelHtml("Soil", soil);
		}
		if (dataArray.get("containers").toString().length() > 0) {
			String containers = dataArray.get("containers").toString();
			body += crateLabelHtml("Containers", containers);
		}
		if (dataArray.get("plantAspect").toString().length() > 0) {
			String sunlightAspect = dataArray.get("plantAspect").toString();
			body += crateLabelHtml("Aspect", sunlightAspect);
		}

		if (dataArray.get("pruning").toString().length() > 0) {
			String pruning = dataArray.get("pruning").toString();
			body += crateLabelHtml("Pruning", pruning);
		}
		if (dataArray.get("fertiliser").toString().length() > 0) {
			String fretiliser = dataArray.get("fertiliser").toString();
			body += crateLabelHtml("Fretiliser", fretiliser);
		}		
		// Stored rather than displayed; it is read without a length check, so an empty value is
		// passed on to the botanic screen as is.
		urlString=dataArray.get("propagationURLString").toString();
		body += "</body></html>";
		// The HTML is loaded as data with utf-8 encoding and no base URL; field values are
		// inserted as they are, so markup inside a value is interpreted by the WebView.
		webView.loadDataWithBaseURL(null, body, null, "utf-8", null);

	}

	public String crateLabelHtml(String label, String value) {
		// Example: ("Origin", "Asia") yields <span class="label">Origin: </span> <span
		// class="value">Asia</span><br />, one line per field.
		return "<span class=\"label\">" + label + ": </span> <span class=\"value\">" + value + "</span><br />";
	}

	@Override
	public void seActivityTitle(int titleId) {
		TextViewHalvticaBold textTitle = (TextViewHalvticaBold) findViewById(R.id.title_text);
		textTitle.setText(titleId);
	}

	public void setBottomBar(int rowId) {

	}

	@Override
	public void setBackButton() {

		Button back = (Button) findViewById(R.id.btn_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// Only id 1 yields a dialog, a new ProgressDailogCustom on each call; any other id returns
		// null.
		switch (id) {

		case 1: {
			dialog = getInstanceMyDialog();
		}
			break;

		}
		return dialog;
	}

	private ProgressDailogCustom getInstanceMyDialog() {
		return new ProgressDailogCustom(this);
	}
}
