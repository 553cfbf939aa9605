/*
 * Browses a plant list fetched page by page from a SOAP service, one plant per ViewPager page,
 * with next and previous buttons and a button that loads the next 40. makeConnection reads the
 * flags isDefaultSearch, isNewSearch, isLoadMore and isBotanicSelected with CurrentPageNo to
 * choose the service method, clear the shared dataArray for a first page, and start a
 * TypedSOAPConnection. That connection calls serviceResponse, which parses the reply into a
 * separate list and posts it to handler with arg1 1 (plants), 0 (status not RW0) or 3 (failed
 * call). handler appends the plants, resets or notifies the adapter and sets the button states,
 * and onPageSelected keeps those states in step as the user swipes. Callers must set the flags and
 * page number before each makeConnection call, because they decide what is cleared and what is
 * requested.
 */
package com.midavik.visual;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midavik.AppplicationController;
import com.midavik.Constants;
import com.midavik.R;
import com.midavik.adapter.VisualPagerAdapter;
import com.midavik.customview.ButtonHalvatica;
import com.midavik.customview.EditViewCustomDual;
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

public class VisualBrowserActivity extends MainActivity implements
		BaseActivity, Constants, TypedSOAPResponseListener,
		ViewPager.OnPageChangeListener, LinearLayoutThatDetectsSoftKeyboard.Listener {
	/**
	 * Static list shared with VisualPagerAdapter; makeConnection and handler change it in place,
	 * so the adapter keeps seeing the same vector.
	 */
	public static Vector<Hashtable<String, Object>> dataArray;
	VisualPagerAdapter adapter;
	ViewPager mPager;
	ButtonHalvatica botnanicSearch, commanNameSearch;
	ButtonHalvatica nextButton, prevButton, continueButton, allBtn;
	TypedSOAPConnection soapConnection;
	Map<String, Object> params;
	OtherUtils otherUtils;
	TextViewHalvtica plantCount;
	RelativeLayout titleRelativeLayout, mainLinearLayout, searchLinearLayout;
	EditViewCustomDual searchEditView;
	/**
	 * CurrentPageNo is the page number sent as pageno, starting at 1; currentPosition is the index
	 * of the pager item on screen.
	 */
	int CurrentPageNo = 1, currentPosition = 0;
	Button cancelBtn;
	String totalPlantCount = "";
	/**
	 * isDefaultSearch asks for the full list, isNewSearch marks a first page of a name search, and
	 * isLoadMore marks a request that appends the next page instead of replacing the list.
	 */
	boolean isDefaultSearch = true, isNewSearch = false, isLoadMore = false;
	public static boolean isBotanicSearch = true;
	LinearLayoutThatDetectsSoftKeyboard mainLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visual_browser);
		AppplicationController.isOffline = false;
		// The keyboard stays hidden until the search field is tapped.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mainLayout = (LinearLayoutThatDetectsSoftKeyboard) findViewById(R.id.main_layout);
		mainLayout.setListener(this);
		seActivityTitle(R.string.title_iplant);
		setBackButton();
		otherUtils = new OtherUtils();
		dataArray = new Vector<Hashtable<String, Object>>();
		params = new LinkedHashMap<String, Object>();
		plantCount = (TextViewHalvtica) findViewById(R.id.plant_count);
		nextButton = (ButtonHalvatica) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(onClickNext);
		continueButton = (ButtonHalvatica) findViewById(R.id.btn_donwload);
		continueButton.setOnClickListener(onClickDownload);
		// The adapter is built over the dataArray just created, so plants added to that vector
		// show once the pager is reset or notified.
		adapter = new VisualPagerAdapter(dataArray, this);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(adapter);
		mPager.setOnPageChangeListener(this);
		prevButton = (ButtonHalvatica) findViewById(R.id.btn_prev);
		prevButton.setOnClickListener(onClickPrev);
		allBtn = (ButtonHalvatica) findViewById(R.id.btn_all);
		// Going back to the full list sets page 1 with isDefaultSearch and without load-more, so
		// makeConnection clears dataArray and sets currentPosition back to 0 before fetching.
		allBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelBtn.setVisibility(View.GONE);
				checkForKeyPad();
				isNewSearch = false;
				CurrentPageNo = 1;
				isDefaultSearch = true;
				isLoadMore = false;
				allBtn.setVisibility(View.GONE);
				searchEditView.setText("");
				isBotanicSearch = true;
				makeConnection();
			}
		});
		titleRelativeLayout = (RelativeLayout) findViewById(R.id.header);
		mainLinearLayout = (RelativeLayout) findViewById(R.id.visual_layout);
		searchLinearLayout = (RelativeLayout) findViewById(R.id.search_layout);
		searchButtonLayout = (LinearLayout) findViewById(R.id.layoutButton);
		botnanicSearch = (ButtonHalvatica) findViewById(R.id.btn_botanic_search);
		botnanicSearch.setOnClickListener(onClickbotanicSearch);
		commanNameSearch = (ButtonHalvatica) findViewById(R.id.btn_commanname_search);
		commanNameSearch.setOnClickListener(onClickCommonSearch);
		searchEditView = (EditViewCustomDual) findViewById(R.id.edit_search_dual);
		cancelBtn = (Button) findViewById(R.id.btn_cancel);
		// Cancel hides the search-type buttons and the keyboard, and turns off focus in touch mode
		// so the next tap reaches the click listener below, which turns it on again.
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelBtn.setVisibility(View.GONE);
				searchButtonLayout.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEditView.getWindowToken(), 0);
				searchEditView.setFocusableInTouchMode(false);
			}
		});
		searchEditView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEditView.setFocusableInTouchMode(true);
				InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				keyboard.showSoftInput(searchEditView, 0);
				cancelBtn.setVisibility(View.VISIBLE);
				searchButtonLayout.setVisibility(View.VISIBLE);
				allBtn.setVisibility(View.VISIBLE);
				// The selected search type gets bg_search_dual and the other gets
				// bg_search_dual_h, the same pairing the two search-type listeners use.
				if (isBotanicSelected) {
					botnanicSearch
							.setBackgroundResource(R.drawable.bg_search_dual);
					commanNameSearch
							.setBackgroundResource(R.drawable.bg_search_dual_h);
				} else {
					botnanicSearch
							.setBackgroundResource(R.drawable.bg_search_dual_h);
					commanNameSearch
							.setBackgroundResource(R.drawable.bg_search_dual);
				}
			}
		});
		searchEditView
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView textView, int id,
							KeyEvent keyEvent) {
						// Only the search action starts a request, yet true is returned for every
						// action, so each one counts as handled.
						if (id == EditorInfo.IME_ACTION_SEARCH) {
							cancelBtn.setVisibility(View.GONE);
							searchButtonLayout.setVisibility(View.GONE);
							checkForKeyPad();
							// Only a zero-length string is caught; text made of spaces passes and
							// is sent trimmed in makeConnection.
							if (searchEditView.getText().toString().length() == 0) {
								emptySearchAlert();
							} else {
								// A new search starts at page 1 and is not a load-more, so
								// makeConnection empties the list and the pager goes back to item
								// 0.
								CurrentPageNo = 1;
								isLoadMore = false;
								isNewSearch = true;
								isDefaultSearch = false;
								makeConnection();
							}
						}
						return true;
					}
				});
		searchEditView.setViews(cancelBtn, searchButtonLayout);
		// The first load is the full list, page 1, with the default flags.
		makeConnection();
	}

	/**
	 * Chooses between the botanic-name and common-name service methods whenever isDefaultSearch is
	 * false.
	 */
	public boolean isBotanicSelected = true;
	LinearLayout searchButtonLayout;
	View.OnClickListener onClickbotanicSearch = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			isBotanicSearch = true;
			isBotanicSelected = true;
			botnanicSearch.setBackgroundResource(R.drawable.bg_search_dual);
			commanNameSearch.setBackgroundResource(R.drawable.bg_search_dual_h);
		}
	};
	View.OnClickListener onClickCommonSearch = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			isBotanicSearch = false;
			isBotanicSelected = false;
			botnanicSearch.setBackgroundResource(R.drawable.bg_search_dual_h);
			commanNameSearch.setBackgroundResource(R.drawable.bg_search_dual);
		}
	};
	/**
	 * onPageSelected then sets currentPosition to the page the pager actually selected and updates
	 * the buttons.
	 */
	View.OnClickListener onClickNext = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			currentPosition++;
			mPager.setCurrentItem(currentPosition);
		}
	};
	/**
	 * Keeps the current query flags and asks for the next page; if the request cannot start, fails
	 * or finds nothing, CurrentPageNo is lowered again.
	 */
	View.OnClickListener onClickDownload = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CurrentPageNo++;
			isLoadMore = true;
			makeConnection();
		}
	};
	View.OnClickListener onClickPrev = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			currentPosition--;
			mPager.setCurrentItem(currentPosition);
		}
	};

	public void emptySearchAlert() {
		AlertDialog alertbox = new AlertDialog.Builder(this).create();
		alertbox.setTitle("Error");
		alertbox.setMessage("Please enter text to search plant.");
		alertbox.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		alertbox.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		cancelBtn.setVisibility(View.GONE);
		searchButtonLayout.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditView.getWindowToken(), 0);
		searchEditView.setFocusableInTouchMode(false);
	}

	public void checkForKeyPad() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditView.getWindowToken(), 0);
	}

	/** This is our messenger for getting response from Threads ... */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the progress dialog that makeConnection opened, whichever result came back.
			dismissDialog(1);
			if (msg.arg1 == 1) {
				// totalPlantCount was written by serviceResponse before it sent this message.
				plantCount.setText("Total " + totalPlantCount + " Plants");
				// The page's plants, read on the connection's thread, join the adapter's list here on
				// the main thread, just before the pager is told.
				dataArray.addAll((Vector<Hashtable<String, Object>>) msg.obj);
				// CurrentPageNo is above 1 only after a load-more, when the pager sits on the last
				// old item; e.g. at index 39 of 40, page 2 grows the list to 80 and the delayed
				// move goes to index 40, the first new plant.
				if (CurrentPageNo > 1) {
					nextMove.sendEmptyMessageDelayed(0, 500);
				}
				// A first page (of the full list or a new search) resets the adapter so the pager
				// rebuilds from item 0, where currentPosition is; a load-more only appends, so a
				// notify is enough.
				if (!isLoadMore) {
					mPager.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				// With currentPosition on the last item both arrows are disabled; e.g. a single
				// plant gives count 0 and position 0. Otherwise both are enabled and the load
				// button is hidden.
				int count = adapter.getCount() - 1;
				if (currentPosition == count) {
					setEnableView(false, nextButton);
					setEnableView(false, prevButton);
				} else {
					setEnableView(true, nextButton);
					setEnableView(true, prevButton);
					continueButton.setVisibility(View.GONE);
				}
				// Previous is disabled on the first item, whichever branch ran above.
				if (currentPosition == 0) {
					prevButton.setEnabled(false);
				} else {
					prevButton.setEnabled(true);
				}
			} else if (msg.arg1 == 3) {
				// A failed load-more asks for the same page again next time.
				if (isLoadMore) {
					CurrentPageNo--;
				}
				alertMessage(R.string.alert_no_connection);
			} else if (msg.arg1 == 0) {
				// A load-more that finds nothing keeps the pages already loaded and their count.
				if (isLoadMore) {
					CurrentPageNo--;
				} else {
					plantCount.setText("Total 0 Plants");
				}
				adapter.notifyDataSetChanged();
				noRecordAlert();
			}
		}
	};

	/**
	 * Moves the pager one item forward, used after a load-more so the first plant of the new page
	 * is shown.
	 */
	Handler nextMove = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			currentPosition++;
			mPager.setCurrentItem(currentPosition);
		}
	};

	/**
	 * Fails fast with an alert when there is no network; otherwise shows progress, prepares
	 * dataArray and params, and starts the request, whose result comes back through
	 * serviceResponse.
	 */
	private void makeConnection() {
		if (!otherUtils.isNetworkAvailable(getApplicationContext())) {
			// A load-more that never starts asks for the same page again next time.
			if (isLoadMore) {
				CurrentPageNo--;
			}
			connectionErrorAlert();
		} else {
			// Removing the dialog first makes showDialog call onCreateDialog again, so a new
			// ProgressDailogCustom is built.
			removeDialog(1);
			showDialog(1);
			if (CurrentPageNo == 0) {
				dataArray.removeAllElements();
			}
			// A first page of either the full list or a new search drops the old plants; a
			// load-more keeps them so the new page is appended.
			if (isDefaultSearch && !isLoadMore) {
				dataArray.removeAllElements();
				currentPosition = 0;
			} else if (isNewSearch && !isLoadMore) {
				dataArray.removeAllElements();
				currentPosition = 0;
			}
			String methodName;
			soapConnection = new TypedSOAPConnection();
			// Params are cleared in each branch, so no key from another kind of request remains;
			// the LinkedHashMap keeps them in the order they are put.
			if (isDefaultSearch) {
				params.clear();
				methodName = "getPlantList";
				soapConnection.createSOAPConnection(SERVER_URLS[0], "plantlist",
						"plantlist" + "#" + "hello", methodName);
				params.put("pageno", "" + CurrentPageNo);
				// 40 plants are asked for per page.
				params.put("numofplant", "40");
			} else if (isBotanicSelected) {
				params.clear();
				methodName = "getPlantByBotanicName";
				soapConnection.createSOAPConnection(SERVER_URLS[2],
						"simplesearch", "simplesearch" + "#" + "hello",
						methodName);
				params.put("pageno", "" + CurrentPageNo);
				params.put("numofplant", "40");
				params.put("botanicname", searchEditView.getText().toString()
						.trim());
			} else {
				params.clear();
				methodName = "getPlantByCommonName";
				soapConnection.createSOAPConnection(SERVER_URLS[2],
						"simplesearch", "simplesearch" + "#" + "hello",
						methodName);
				params.put("pageno", "" + CurrentPageNo);
				params.put("numofplant", "40");
				params.put("commonname", searchEditView.getText().toString()
						.trim());
			}
			soapConnection.setSOAPBody(params);
			// The listener is set before start so the response reaches serviceResponse.
			soapConnection.setServerResponseListener(this);
			soapConnection.start();
		}
	}

	@Override
	public void serviceResponse(SoapObject node, boolean success) {
		Message msg = new Message();
		if (!success) {
			msg.arg1 = 3;
			handler.sendMessage(msg);
		} else {
			Vector returnVector = (Vector) node.getProperty("return");
			SoapObject returnObject = (SoapObject) returnVector.elementAt(0);
			SoapObject statusTag = (SoapObject) returnObject
					.getProperty("status");
			String code = statusTag.getProperty("code").toString();
			if (code.trim().equals("RW0")) {
				totalPlantCount = returnObject.getProperty("totalmatch")
						.toString();
				Vector plantArray = (Vector) returnObject
						.getProperty("plants");
				Vector<Hashtable<String, Object>> plants = new Vector<Hashtable<String, Object>>();
				int count = plantArray.size();
				for (int i = 0; i < count; i++) {
					Hashtable<String, Object> itemArray = new Hashtable<String, Object>();
					SoapObject item = (SoapObject) plantArray.get(i);
					Object property = item.getProperty("plantID");
					String plantId = property.toString();
					property = item.getProperty("plantName");
					String botanicName = property.toString();
					String commonName = "";
					// The common name is optional and stays an empty string when absent or null.
					if (item.hasProperty("plantCommonName")) {
						property = item.getProperty("plantCommonName");
						if (property != null) {
							commonName = property.toString();
						}
					}
					property = item.getProperty("plantImageURL");
					String imageUrl = property.toString();
					itemArray.put("plantID", plantId);
					itemArray.put("plantName", botanicName);
					itemArray.put("plantImageURL", imageUrl);
					itemArray.put("plantCommonName", commonName);
					// Collected apart from dataArray, which the adapter reads on the main thread;
					// handler appends them there.
					plants.add(itemArray);
				}
				// The parsed page travels in msg.obj and arg1 1 tells handler to append it.
				msg.obj = plants;
				msg.arg1 = 1;
			} else {
				// Any status other than RW0 becomes arg1 0, handled as no records.
				msg.arg1 = 0;
			}
			// The listener is removed once a reply has been parsed, before handler is told.
			soapConnection.removeServerResponseListener();
			handler.sendMessage(msg);
		}
	}

	public void noRecordAlert() {
		AlertDialog alertbox = new AlertDialog.Builder(this).create();
		alertbox.setTitle("Error");
		alertbox.setMessage("No plants found on server");
		alertbox.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		alertbox.show();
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

	/**
	 * Enables or disables any view; used for the arrow buttons.
	 */
	public void setEnableView(boolean enable, View view) {
		view.setEnabled(enable);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDailogCustom progressbar = null;
		switch (id) {
		case 1:
			progressbar = getInstanceMyDialog();
			break;
		}
		return progressbar;
	}

	private ProgressDailogCustom getInstanceMyDialog() {
		return new ProgressDailogCustom(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int pageNo) {
		currentPosition = pageNo;
		int count = adapter.getCount() - 1;
		if (currentPosition == count) {
			setEnableView(false, nextButton);
			setEnableView(true, prevButton);
			if (dataArray.size() == Integer.parseInt(totalPlantCount)) {
				continueButton.setEnabled(false);
				continueButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.GONE);
			} else {
				nextButton.setVisibility(View.GONE);
				continueButton.setVisibility(View.VISIBLE);
				continueButton.setEnabled(true);
			}
		} else if (currentPosition < count) {
			setEnableView(true, prevButton);
			setEnableView(true, nextButton);
			nextButton.setVisibility(View.VISIBLE);
			continueButton.setVisibility(View.GONE);
		}
		// The first item never allows going back.
		if (currentPosition == 0) {
			setEnableView(false, prevButton);
		}
	}

	@Override
	public void onSoftKeyboardShown(boolean isShowing) {
	}
}
