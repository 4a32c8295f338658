/*
 * Shows one feed item handed over by the list screen through intent extras. The title and date are
 * HTML-escaped into a bold heading and a grey line, the description is added as raw HTML, and the
 * result is loaded into a WebView. The WebView is sized to 88% of the device height, above a share
 * bar 8% tall. The share bar is a SocialAuthAdapter with Facebook, Twitter and email providers.
 * After authentication ResponseListener posts the item link as a status, MessageListener reports
 * the result, and the mail provider also opens a send chooser. All view setup runs only when
 * NetworkHelper reports a connection, and any exception is logged and ends the rest of the setup.
 */
package com.solsanix.karaahmetoglu.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solsanix.karaahmetoglu.KaraahmetogluApplication;
import com.solsanix.karaahmetoglu.R;
import com.solsanix.karaahmetoglu.helpers.NetworkHelper;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

public class aveRSSContentView extends AveActivity{
	public static final String KEY_ITEM = "item"; // parent node
	public static final String KEY_TITLE = "title";
	public static final String KEY_IMG = "url";
	public static final String KEY_DESC = "description";
	public static final String KEY_PUBDATE = "pubDate";
	public static final String KEY_LINK = "link";
	
	public String title;
	public String desc;
	public String pubdate;
	public String link;
	/**
	 * Position of the item in the list screen, taken from the "position" extra.
	 */
	private int itemPosition;
	
	private int screenId; //for open tab content
	private WebView rssWebView;
	private ProgressDialog progressDialog;
	
	//net control
	private NetworkHelper networkHelper;
	
	private KaraahmetogluApplication app ;
	
	private ListView list;
	
	SocialAuthAdapter socialAdapter;
    boolean status;
   
	/**
	 * The helper is built here with this activity, so it exists before onCreate runs.
	 */
	public aveRSSContentView() {
		super();
		this.networkHelper = new NetworkHelper(this);
	}
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.rss_content);
		app =(KaraahmetogluApplication) this.getApplication();
		this.context=getApplicationContext();
		// getExtras() is read outside the try block, so the launching intent must carry extras, as
		// aveRSSView sets them.
		screenId = getIntent().getExtras().getInt("screenId");
		
		
		Bundle extras = getIntent().getExtras();
		title = extras.getString("title");
		desc = extras.getString("desc");
		link = extras.getString("link");
		pubdate = extras.getString("pubdate");
		this.itemPosition = extras.getInt("position");
		
		
		progressDialog = ProgressDialog.show(this,
				getResources().getString(R.string.loading),
				getResources().getString(R.string.please_wait), true);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		if (this.networkHelper.isConnected() ){
			try {
				jObj= this.getJSON(this);
				RelativeLayout rssLayout = (RelativeLayout) this.findViewById(R.id.rss_content_layout);
				rssLayout.setBackgroundColor(Color.WHITE);
			    
				// String.valueOf turns a missing title or date into the text "null" instead of
				// throwing, and htmlEncode escapes it, so "A & B" becomes "A &amp; B". desc is not
				// escaped, so its markup renders as HTML.
				String content = "<p><B>" + TextUtils.htmlEncode(String.valueOf(title))
						+ "</B><br><span style='color:gray;font-size:smaller;'>"
						+ TextUtils.htmlEncode(String.valueOf(pubdate)) + "</span></p>" + "<p>" + desc + "</p>";
				this.rssWebView = (WebView) this
						.findViewById(R.id.rss_webview);
				// The HTML is passed as a UTF-8 string with an empty base URL, so nothing is
				// fetched to build the page itself.
				this.rssWebView.loadDataWithBaseURL("", content, "text/html",
						"UTF-8", null);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					    LinearLayout.LayoutParams.WRAP_CONTENT);
				// Sets the WebView to 88% of the device height, so a height of 1280 gives 1126.
				lp.height = Math.round((88*this.getDeviceHeight())/100);
				this.rssWebView.setLayoutParams(lp);
				
				
				//Social Bar
				LinearLayout social_bar = (LinearLayout)findViewById(R.id.linearbar);
				ViewGroup.LayoutParams linearbar_lp = social_bar.getLayoutParams();
				// The params object from getLayoutParams is changed in place, so requestLayout is
				// needed to apply the new height. It is 8% of the device height, so 1280 gives
				// 102.
				linearbar_lp.height = Math.round((8*this.getDeviceHeight())/100);
			    social_bar.requestLayout();
				
				     
				    // Initiate Social Auth Adapter 
				    socialAdapter = new SocialAuthAdapter(new
				    ResponseListener());
				     
				    // Add providers 

				    socialAdapter.addProvider(SocialAuthAdapter.Provider.FACEBOOK,
				    R.drawable.facebooksign);

				    socialAdapter.addProvider(SocialAuthAdapter.Provider.TWITTER,
				    R.drawable.twittersign);
				     
				    socialAdapter.addProvider(SocialAuthAdapter.Provider.EMAIL,
				    R.drawable.atsign);

				    

				    // Provide callback url 
				    socialAdapter.addCallBack(SocialAuthAdapter.Provider.TWITTER,
				    "http://www.appbuilder.example");
				

				    // enable is called after every provider and the Twitter callback are
				    // registered, so the bar is built with all of them.
				    socialAdapter.enable(social_bar);

				
				
			}catch (Exception e) {
				// Catches any failure in the setup above; views configured before the failing step
				// keep their state.
				Log.d("aveRSSContentView", e.getLocalizedMessage());
			}
		}
		
		
	}
	

	// Listener for the status update result 

	private final class MessageListener implements SocialAuthListener<Integer> { /** Called when message posting has finished */ 
		/**
		 * Status codes 200, 201 and 204 count as success. Any other code, such as 403, shows the
		 * failure toast, and both toasts carry the provider name.
		 */
		@Override 
		public void onExecute(String provider, Integer t) { 
			if(t.intValue() == 200 || t.intValue() == 201 || t.intValue() == 204){
				Toast.makeText(aveRSSContentView.this, "Mesaj gönderildi "+ provider, Toast.LENGTH_LONG).show();
			}
			else{
				Toast.makeText(aveRSSContentView.this, "Mesaj gönderilemedi "+ provider, Toast.LENGTH_LONG).show();
			}
			
		} 

		/** Called when error occurs while posting message */ 
		@Override 
		public void onError(SocialAuthError e) { 
			// Shows the library's error message to the user as a long toast.
			Toast.makeText(aveRSSContentView.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show(); 
		} 
	} 


	// Listener for the authentication dialog 

	private final class ResponseListener implements DialogListener { 
		/** Called on complete authentication */ 
		@Override 
		public void onComplete(Bundle values) { 
			// Runs for every provider. The status update below is sent before the mail check, so
			// it also runs for the email provider.
			Log.d("Share-Bar","Authentication Successful");
            
            // Get name of provider after authentication 
            final String providerName = values.getString("provider");
            Log.d("Share-Bar","Provider Name = " + providerName);
            
            /** Update status */
            socialAdapter.updateStatus(link, new MessageListener(), true);	

            // The provider name is compared without case. Only "share_mail" leads to the send
            // chooser, with the item title as subject and the link as body text.
            if(providerName.equalsIgnoreCase("share_mail")){
            	Intent i = new Intent(android.content.Intent.ACTION_SEND);
            	i.setType("plain/text");
            	i.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
            	i.putExtra(android.content.Intent.EXTRA_TEXT, link);
            	// The chooser is titled with the item title, so the user picks the app that sends
            	// it.
            	startActivity(Intent.createChooser(i,title));
            }
			 
		} 

		/** Called when an error occurs during authentication */ 
		@Override 
		public void onError(SocialAuthError e) { 
		    e.printStackTrace();
			// Authentication errors are only printed and logged; no toast is shown here, unlike
			// posting errors.
			Log.d("Share-Bar",e.getMessage());
		} 

		/** Called when dialog is canceled by the user */ 
		@Override 
		public void onCancel() { 
			// Cancelling only logs; nothing is posted.
			Log.d("Share-Bar","Authentication Cancelled");
		} 

		/** Called when dialog is closed with the Back key */ 
		@Override 
		public void onBack() { 
			// Leaving with the Back key only logs, like a cancel.
			Log.d("Share-Bar","Dialog Closed by pressing Back Key");
		         
		} 
	}

}
