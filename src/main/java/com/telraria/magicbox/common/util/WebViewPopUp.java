/*
 * Shows a resource in a pop-up: a stored content-note image, an image URL, or web content in a
 * WebView. onCreate reads the intent extras, reports the resource to the reader's tin-can handler
 * when one exists, then inflates one of two layouts. For web content, non-empty width and height
 * extras or the IsSmallSize flag wrap the URL in a generated iframe page loaded as data; otherwise
 * the URL loads directly. A static flag on ReaderLaunchBrowserClient is raised here and lowered on
 * close, destroy, or a configuration change in iframe mode.
 */
package com.telraria.magicbox.common.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telraria.magicbox.R;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.reader.clients.ReaderLaunchBrowserClient;
import com.telraria.magicbox.reader.contentNotes.utils.kt.ReaderResourceViewUtility;
import com.telraria.magicbox.reader.interfaces.AssessmentWebInterface;

import me.anwarshahriar.calligrapher.Calligrapher;

public class WebViewPopUp extends Activity {
	/**
	 * Location from the "LoadURL" extra; it is also sent back in the "path" extra of the result
	 * intent.
	 */
	public String loadURL;

	private String width, height;
	/**
	 * True when the URL is wrapped in a generated iframe page. It picks loadDataWithBaseURL over
	 * loadUrl, and it makes a configuration change close the pop-up.
	 */
	private boolean isQuizPopUp;
	private RelativeLayout webViewTopBarLayout;
	public LinearLayout webviewPopUpLayout;
	public MagicBoxWebView webView;
	/**
	 * Generated HTML holding the iframe; it is set only when isQuizPopUp becomes true.
	 */
	private String GseData;
	private TextView textViewTitle;
	private boolean isContentNoteImage;
	private String resourceTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag stays raised while the pop-up is open; onClose, onDestroy and
		// onConfigurationChanged lower it again.
		ReaderLaunchBrowserClient.openFlagWindowPopup = true;

		Intent i = getIntent();

		isContentNoteImage = i.getBooleanExtra("is_from_contentnote", false);

		// getExtras() is null when the intent carries no extras; the catch then leaves loadURL and
		// resourceTitle null.
		try {
			loadURL = getIntent().getExtras().getString("LoadURL");
			resourceTitle =  getIntent().getExtras().getString("resourceTitle");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Records an "animation" attempt for the URL. The reader activity and its handler may both
		// be absent, so each is checked, and any failure is only logged.
		try {
			if(ReaderResourceViewUtility.Companion.getMActivity() !=null){
				if(ReaderResourceViewUtility.Companion.getMActivity().nativeReaderTinCanHandler != null){
					ReaderResourceViewUtility.Companion.getMActivity().nativeReaderTinCanHandler.setProductResourceAttempt("animation", loadURL);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (isContentNoteImage) {
			setContentView(R.layout.content_note_enlarge_image);
			ImageView ivContentNoteImage = (ImageView) findViewById(R.id.iv_content_note_enlarge);

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Used only by the second decode. A sample size of 4 keeps every fourth pixel in each
			// dimension, so a 2000x1600 image decodes as 500x400.
			options.inSampleSize = 4;

			// The first decode is at full size, and its size decides whether to decode again.
			Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("content_note_image_path"));
			int height = bitmap.getHeight();
			int width = bitmap.getWidth();

			// Large images are decoded again with subsampling
			if(height > 1280 && width > 960) {

				// Both dimensions must exceed the limits: 1600x1200 takes this path, while
				// 1600x900 shows the full-size bitmap.
				ivContentNoteImage.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("content_note_image_path"), options));
				System.out.println("Need to resize");


			} else {
				ivContentNoteImage.setImageBitmap(bitmap);
				System.out.println("WORKS");

			}

		} else {
			// Only URLs ending in ".jpg" or ".png" use the image layout. The test is case
			// sensitive, so ".JPG" loads in the web view.
			if(!loadURL.endsWith(".jpg") && !loadURL.endsWith(".png")){
				setContentView(R.layout.webview_popup);
				boolean isSmallSize = getIntent().getExtras().getBoolean("IsSmallSize", false);

				try {
					// Width and height arrive as strings, and either may be missing.
					width = getIntent().getExtras().getString("width");
				}

				catch(Exception e) {
					e.printStackTrace();
				}
				try{
					height = getIntent().getExtras().getString("height");
				}

				catch (Exception e) {
					e.printStackTrace();
				}

				webViewTopBarLayout = (RelativeLayout) findViewById(R.id.webViewTopBarLayout);
				webviewPopUpLayout = (LinearLayout) findViewById(R.id.webview_pop_layout);
				webView = (MagicBoxWebView) findViewById(R.id.webView);
				textViewTitle = (TextView) findViewById(R.id.resource_textviewId);
				textViewTitle.setText(resourceTitle);
				// Link handling for the pop-up goes through PopUpWebViewClient below.
				webView.setWebViewClient(new PopUpWebViewClient());
				webView.getSettings().setJavaScriptEnabled(true);
				webView.setWebInterface(new AssessmentWebInterface(this));

				// Iframe mode needs both sizes present and non-empty. They are parsed as doubles
				// and cut to whole pixels, so "640.7" gives 640, and the top bar is hidden.
				if(width != null && height != null && !height.equals("")&& !width.equals("")) {
					isQuizPopUp = true;
					webViewTopBarLayout.setVisibility(View.GONE);
					// The URL is HTML-escaped before it goes into the src attribute, so quotes or
					// ampersands in it cannot end the attribute early.
					GseData = "<!DOCTYPE html><html><head><style>#iframeDiv{width:100%; height:100%; margin:0px; padding:0px; overflow: hidden;} iframe{width:100%; height:100%; }"+
							"html{width:100%; height:100%;}body{width:100%; height:100%; margin:0px; padding:0px; overflow: hidden;}</style><script src='file:///android_asset/Support/FixedLayoutSupport.js'></script></head><body><div id =\"iframeDiv\">"+
							"<iframe src=\""+TextUtils.htmlEncode(loadURL)+"\" frameBorder=\"0\" scrolling=\"no\" border=\"5px\" border-color=\"red\"> </iframe></div></body></html>";
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
					layoutParams.width = (int) Double.parseDouble(width);
					layoutParams.height = (int) Double.parseDouble(height);
					webView.setLayoutParams(layoutParams);
					webviewPopUpLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				} else if(isSmallSize){
					// Small-size mode shrinks the top bar to 20dp by 500dp and makes the web view
					// 500dp square, with the iframe at 98% of that.
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webViewTopBarLayout.getLayoutParams();
					layoutParams.height = (int) AppUtil.convertDpToPixel(20, this);
					layoutParams.width = (int) AppUtil.convertDpToPixel(500, this);
					isQuizPopUp = true;
					GseData = "<!DOCTYPE html><html><head><style>iframe{width:98%; height:98%; }"+
							"html{width:100%; height:100%;}body{width:100%; height:100%; margin:0px; padding:0px; overflow: hidden;}</style></head>"+
							"<body><iframe src=\""+TextUtils.htmlEncode(loadURL)+"\" style=\"border: 3px solid grey; padding: 10px;\"> </iframe></body></html>";
					layoutParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
					layoutParams.width = (int) AppUtil.convertDpToPixel(500, this);
					layoutParams.height = (int) AppUtil.convertDpToPixel(500, this);
					webView.setLayoutParams(layoutParams);
					webviewPopUpLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				}

				WebSettings webSettings = webView.getSettings();

				webSettings.setAllowUniversalAccessFromFileURLs(false);
				webView.setVerticalScrollBarEnabled(false);
				webView.setHorizontalScrollBarEnabled(false);
				webSettings.setBuiltInZoomControls(true);
				webSettings.setUseWideViewPort(true);
				webSettings.setLoadWithOverviewMode(true);
				webSettings.setDatabaseEnabled(true);
				webSettings.setDomStorageEnabled(true);
				webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
				webSettings.setDisplayZoomControls(false);
				webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
				if(isQuizPopUp) {
					// A null base URL loads the generated page as data rather than from a
					// location.
					webView.loadDataWithBaseURL(null, GseData, "text/html",  "utf-8", null);
				}
				else {
					webView.loadUrl(loadURL);
				}
				webView.setInitialScale(100);
				Intent resultIntent=new Intent();
				resultIntent.putExtra("path",loadURL);
				// Result 106 with the path is set up front, so the caller gets it even if the
				// pop-up is left without onClose.
				setResult(106, resultIntent);
			}
			else{
				setContentView(R.layout.content_note_enlarge_image);
				ImageView ivContentNoteImage = (ImageView) findViewById(R.id.iv_content_note_enlarge);
				ivContentNoteImage.setImageURI(Uri.parse(loadURL));
			}
		}

		// When this extra is given, this result replaces the 106 result: RESULT_CANCELED carrying
		// the note path.
		String contentNoteFilePath = getIntent().getStringExtra("key_content_note_path");

		if (contentNoteFilePath != null) {
			Intent result = new Intent();
			result.putExtra("key_content_note_path", contentNoteFilePath);
			setResult(Activity.RESULT_CANCELED, result);
		}

		// Update all fonts in the activity to new font path
		Calligrapher calligrapher = new Calligrapher(this);
		// This runs after setContentView, so the font covers the views of whichever layout was
		// inflated.
		calligrapher.setFont(this, AppConstants.fontPath, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Called from the layout with a view, and from the web client with null. It sets the same 106
	 * result, lowers the flag, and frees the web view before finishing.
	 */
	public void onClose(View view)
	{
		Intent resultIntent=new Intent();
		resultIntent.putExtra("path",loadURL);
		setResult(106, resultIntent);

		ReaderLaunchBrowserClient.openFlagWindowPopup = false;
		if(!isContentNoteImage) {
			if (webView != null) {
				webView.removeAllViews();
				webView.destroy();
			}
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		ReaderLaunchBrowserClient.openFlagWindowPopup = false;
		if (!isContentNoteImage && webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Steps back in the web view history; on the first page nothing happens.
	 */
	public void movePrevious(View view)
	{
		if (webView.canGoBack()) {
			webView.goBack();
		}
	}

	public void moveNext(View view)
	{
		if (webView.canGoForward()) {
			webView.goForward();
		}
	}

	/**
	 * Decides which URLs the web view loads itself; returning true stops the load.
	 */
	private class PopUpWebViewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			boolean flag=true;

			// For http(s) URLs that mention openBrowser, "openBrowser=true" opens the URL in an
			// outside viewer and is not loaded here. Any other value, such as "openBrowser=false",
			// gets the default handling.
			if(url.startsWith("http") && url.contains("openBrowser")){
				if (url.contains("openBrowser=true")) {
					Intent intent= new Intent(Intent.ACTION_VIEW,  Uri.parse(url));
					startActivity(intent);
				}else {
					flag=super.shouldOverrideUrlLoading(webView, url);
				}
			}else{
				// A URL containing launch.htm closes the pop-up instead of loading, and js-frame
				// URLs are stopped. Both return true.
				if(url.contains("launch.htm")){
					onClose(null);
				}
				else if(url.contains("js-frame")){
					flag = true;
				}
				else{
					flag=super.shouldOverrideUrlLoading(webView, url);
				}
			}
			return flag;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// In iframe mode the web view has a fixed size taken from extras, so a configuration
		// change closes the pop-up rather than laying it out again.
		if(isQuizPopUp) {
			if(webView != null) {
				webView.destroy();
				ReaderLaunchBrowserClient.openFlagWindowPopup = false;
				finish();
			}
		}
	}
}
