/*
 * Builds the feed list screen. It reads the screen's config object through getJSON, sets the
 * background, and shows an optional main image. It then downloads the XML feed named by rssLink
 * and turns each item element into a map of title, image URL, date, link and description. The maps
 * fill rssList, which backs RSSListAdapter. Tapping a row starts aveRSSContentView with that row's
 * fields as extras, after marking the tab inactive and setting inner step 1. Without a connection
 * only a toast is shown and no list is set up.
 */
package com.solsanix.karaahmetoglu.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solsanix.karaahmetoglu.KaraahmetogluApplication;
import com.solsanix.karaahmetoglu.R;
import com.solsanix.karaahmetoglu.adapters.RSSListAdapter;
import com.solsanix.karaahmetoglu.helpers.FileDownloader;
import com.solsanix.karaahmetoglu.helpers.JSONParser;
import com.solsanix.karaahmetoglu.helpers.NetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class aveRSSView extends AveActivity {
	public static final String KEY_ITEM = "item"; // parent node
	public static final String KEY_TITLE = "title";
	public static final String KEY_IMG = "url";
	public static final String KEY_DESC = "description";
	public static final String KEY_PUBDATE = "pubDate";
	public static final String KEY_LINK = "link";
	
	private JSONArray jsonArray;
	private Document doc;
	private String xmlData;
	private NodeList nl;
	/**
	 * Filled in feed order. The adapter and the click listener both index this same list, so a row
	 * position is also its index here.
	 */
	public ArrayList<HashMap<String, String>> rssList;
	private JSONParser jParser;
	private FileDownloader fileDownloader;
	
	//net control
	private NetworkHelper networkHelper;
	
	private Context context;
	private ProgressDialog progressDialog;
	
	private KaraahmetogluApplication app ;
	
	private int screenId;
	
	private ListView list;
	private RSSListAdapter adapter;
	
	
	
	public aveRSSView() {
		super();
		this.jParser = new JSONParser();
		this.fileDownloader = new FileDownloader();
		this.networkHelper = new NetworkHelper(this);
		// Created in the constructor, so the adapter gets an empty list when the feed cannot be
		// read.
		this.rssList = new ArrayList<HashMap<String,String>>();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.rss_list);
		this.app =(KaraahmetogluApplication) getApplication();
		this.context=getApplicationContext();
		
		
		// Sum of the main image height and the estimated list height worked out below.
		int totalListHeight = 0;
		
		Bundle extras = getIntent().getExtras();
		// A screenId of -1 makes taps on rows do nothing.
		screenId = extras.getInt("screenId");
		
		progressDialog = ProgressDialog.show(this,
				getResources().getString(R.string.loading),
				getResources().getString(R.string.please_wait), true);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		if (this.networkHelper.isConnected() ){
			try {
				jObj= this.getJSON(this);
				RelativeLayout rssLayout = (RelativeLayout) this.findViewById(R.id.rss_layout);
				this.setRelativeBackground(this, rssLayout, jObj);
			    
				//rss main image
				ImageView imgView = (ImageView) findViewById(R.id.rss_main_img);
				
				// The config marks a missing image with the literal string "null". A missing key
				// makes getString throw, which skips the feed parsing but still reaches the list
				// setup after the catch.
				if(!jObj.getString("mainImageName").equals("null")){
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imgView.getLayoutParams());
					// Keeps the horizontal padding as side margins and adds a device-scaled top
					// margin of getHeightForDevice(5).
					layoutParams.setMargins(imgView.getPaddingLeft(), this.getHeightForDevice(5), imgView.getPaddingRight(), 0);
					imgView.setLayoutParams(layoutParams);
			    	    // setMainImage returns the height it used, and that height is added to the
			    	    // running total.
			    	    int imgHeight = this.setMainImage(this, imgView, jObj);
			    	    totalListHeight =totalListHeight + imgHeight;
			    	imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			    	imgView.setVisibility(View.VISIBLE);
				}else{
					imgView.setVisibility(View.GONE);
				}
				
				// Same literal "null" convention as the image. When the link is absent, no feed is
				// fetched and the list stays empty.
				if(!jObj.getString("rssLink").equals("null")){
					// The link is trimmed because surrounding spaces would otherwise become part
					// of the fetched URL.
					xmlData = jParser.getXmlFromUrl(jObj.getString("rssLink").trim()); 
					doc = jParser.getDomElement(xmlData); 
					// A null document means the XML could not be parsed, so the user sees a retry
					// toast and the list stays empty.
					if(doc!=null){
						nl = doc.getElementsByTagName(KEY_ITEM);
						// looping through all item nodes <item>
						for (int i = 0; i < nl.getLength(); i++) {
							// creating new HashMap
							HashMap<String, String> map = new HashMap<String, String>();
							Element e = (Element) nl.item(i);
							String title = "";
							String desc = "";
							String pubDate = "";
							String link = "";
							title = jParser.getValue(e, KEY_TITLE);
							byte[] bTitle = title.getBytes();
							title = new String(bTitle, "UTF-8");
							String urlString = jParser.getValue(e, KEY_IMG);
							byte[] b = urlString.getBytes();
							String urlStringOriginal = new String(b, "UTF-8");
							// The first enclosure element's url attribute replaces the url child
							// value. If an enclosure has no url attribute, the exception ends the
							// loop, but items added before it remain.
							Element enclosureElement = (Element)e.getElementsByTagName("enclosure").item(0);
							if (enclosureElement != null) {
								String enclosureUrl = enclosureElement.getAttributes().getNamedItem("url").getNodeValue();
								urlStringOriginal = enclosureUrl;
							}
							pubDate = jParser.getValue(e, KEY_PUBDATE);
							b = pubDate.getBytes();
							pubDate = new String(b, "UTF-8");
							link = jParser.getValue(e, KEY_LINK);
							b = link.getBytes();
							link = new String(b, "UTF-8");
							// All description elements of an item are joined in order. Values "A"
							// and "B" give "AB", and an empty element adds "".
							NodeList nlDesc = e.getElementsByTagName(KEY_DESC);
							for (int j = 0; j < nlDesc.getLength(); j++) {
								Element eDesc = (Element) nlDesc.item(j);
								String descString = eDesc.getFirstChild() == null ? "" : eDesc.getFirstChild().getNodeValue();
								byte[] d = descString.getBytes();
								descString = new String(d, "UTF-8");
								desc = desc + descString;
							}
							// adding each child node to HashMap key => value
							map.put(KEY_TITLE, title);
							// The image URL is stored under the "url" key for the adapter to read.
							map.put(KEY_IMG, urlStringOriginal);
							map.put(KEY_PUBDATE, pubDate);
							map.put(KEY_LINK, link);
							map.put(KEY_DESC, desc);
							// adding HashList to ArrayList
							rssList.add(map);
						}
					}else{
						// Shown only when the feed downloaded but did not parse into a document.
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.there_is_problem_try_again), Toast.LENGTH_LONG).show();
					}
				}
				
				
			}catch (Exception e) {
				// Any failure stops parsing, but rssList keeps the items added so far, and the
				// list setup below still runs with them.
				Log.d("aveRSSView", e.getLocalizedMessage());
			}
		
		// Runs after the try block, so the list is created even after a parse error or an empty
		// feed.
		list = (ListView) findViewById(R.id.rss_list);
		adapter = new RSSListAdapter(this, rssList,
				jObj, this);
		list.setAdapter(adapter);
		list.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(list.getLayoutParams());
		// Margins of getHeightForDevice(10) go on the left, top and right, and none on the bottom.
		params.setMargins(this.getHeightForDevice(10), this.getHeightForDevice(10), this.getHeightForDevice(10), 0);
		list.setLayoutParams(params);
		
		int listviewHeight = 0;
		int totalDividersHeight = 0;
		
		    // Measures the list with no size limit and treats the measured height as one row's
		    // height. With a measured height of 100, 5 items and a divider of 2, the estimate is
		    // 500 + 10 = 510.
		    list.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
		    		View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		    listviewHeight = listviewHeight + list.getMeasuredHeight() * adapter.getCount();
		    totalDividersHeight = list.getDividerHeight() *
		    		(adapter.getCount());
		    listviewHeight = listviewHeight + totalDividersHeight;
		    totalListHeight = totalListHeight + listviewHeight;
		
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps are ignored on screens launched with screenId -1.
				if(screenId != -1){
					Intent newInt;
					Class<?> act = null;
					// Uses the tap position as the rssList index, which matches because the
					// adapter shows the same list in order.
					HashMap<String, String> list_item = rssList.get(position);
					try {
						act = Class.forName("com.solsanix.karaahmetoglu.activities.aveRSSContentView");
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					
					newInt = new Intent(aveRSSView.this, act);
					newInt.putExtra("position", position);
					newInt.putExtra("title", list_item.get(KEY_TITLE));
					newInt.putExtra("desc", list_item.get(KEY_DESC));
					newInt.putExtra("pubdate", list_item.get(KEY_PUBDATE));
					newInt.putExtra("link", list_item.get(KEY_LINK));
					// screenId is forwarded so the detail screen receives the same screen.
					newInt.putExtra("screenId", screenId);
					// The tab is marked inactive and the inner step set to 1 before the detail
					// screen starts. aveWeatherView shows the same flag: its tab is active only at
					// inner step 0.
					app.setTabActive(aveRSSView.this, false);
					app.setInnerStep(1);
					startActivity(newInt);
				}
				
				
			}
		});
		}else{
			// Without a connection nothing is parsed and the list view gets no adapter.
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_your_internet_connection), Toast.LENGTH_LONG).show();
		}
	}
	
	
}
