/*
 * Shows the page whose address comes in the "url" intent extra, in a WebView with JavaScript, zoom
 * and file access enabled, and keeps followed links inside that same view. MyChrome lets web video
 * go fullscreen by laying the player over the window's decor view, then restores the saved UI
 * flags and orientation when it closes. The back button and onDestroy both blank the page before
 * the WebView is released.
 */
package com.syvilor.buskalo.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.syvilor.buskalo.R;

public class WebViewActivity extends AppCompatActivity {

	//se le pasa una url y se queda en local.
    WebView htmlview;    
    
    String url; 
	Button btvolver;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.localwebview);
        getSupportActionBar().hide();
        if( getIntent() != null){
            // url stays null if the extra is absent.
            url=getIntent().getStringExtra("url");
        }        
        
        inicializarVista();
        inicializarAcciones();

	}	

	private void inicializarVista() {
		btvolver=(Button) findViewById(R.id.btvolver);
        
		htmlview=(WebView) findViewById(R.id.webview);
				htmlview.getSettings().setLoadsImagesAutomatically(true);
				htmlview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
				htmlview.getSettings().setLoadWithOverviewMode(true);
				htmlview.getSettings().setUseWideViewPort(true);
				htmlview.getSettings().setSupportZoom(true);
				htmlview.getSettings().setBuiltInZoomControls(true);
				htmlview.getSettings().setJavaScriptEnabled(true);
				
				htmlview.getSettings().setAllowFileAccess(true);
				htmlview.getSettings().setAppCacheEnabled(true);
				
				htmlview.setWebChromeClient(new MyChrome());
				
				// Loads each followed link in this same WebView instead of passing it to another
				// app.
				htmlview.setWebViewClient(new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						view.loadUrl(url);
						return false;
					}
					
				});   
				htmlview.loadUrl(url);
	}

	private void inicializarAcciones() {
		btvolver.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blanks the page to stop its content, then drops the reference so onDestroy skips
				// its own cleanup.
				htmlview.loadUrl("");
				htmlview=null;
				finish();	
				
			}
		});
	}	

	private class MyChrome extends WebChromeClient {

		private View mCustomView;
		private WebChromeClient.CustomViewCallback mCustomViewCallback;
		protected FrameLayout mFullscreenContainer;
		private int mOriginalOrientation;
		private int mOriginalSystemUiVisibility;

		MyChrome() {}

		/**
		 * Supplies the poster bitmap only while a fullscreen view is shown; otherwise it returns
		 * null.
		 */
		public Bitmap getDefaultVideoPoster() {
			if (mCustomView == null) {
				return null;
			}

			return BitmapFactory.decodeResource(WebViewActivity.this.getApplicationContext()
                            .getResources(), R.drawable.poster_video);
		}

		/**
		 * Undoes onShowCustomView: it removes the player, restores the saved UI visibility and
		 * orientation, and tells the WebView the view is gone. It relies on onShowCustomView
		 * having stored the callback.
		 */
		public void onHideCustomView() {
			((FrameLayout)WebViewActivity.this.getWindow().getDecorView()).removeView(this.mCustomView);
			this.mCustomView = null;
			WebViewActivity.this.getWindow().getDecorView()
                    .setSystemUiVisibility(this.mOriginalSystemUiVisibility);
			WebViewActivity.this.setRequestedOrientation(this.mOriginalOrientation);
			this.mCustomViewCallback.onCustomViewHidden();
			this.mCustomViewCallback = null;
		}

		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
			// A new show request while one view is already displayed closes the current one
			// instead.
			if (this.mCustomView != null) {
				onHideCustomView();
				return;
			}
			this.mCustomView = view;
			// The current UI flags and orientation are saved before being changed, so
			// onHideCustomView can restore them.
			this.mOriginalSystemUiVisibility = WebViewActivity.this.getWindow().getDecorView()
                    .getSystemUiVisibility();
			this.mOriginalOrientation = WebViewActivity.this.getRequestedOrientation();
			this.mCustomViewCallback = callback;
			((FrameLayout)WebViewActivity.this.getWindow().getDecorView()).addView(this.mCustomView,
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			// Immersive flags hide the status and navigation bars while the player fills the
			// window.
			WebViewActivity.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
		}
	}

	protected void onDestroy() {
		super.onDestroy();

		if(htmlview!=null)
		{

			htmlview.loadUrl("");
			htmlview.destroy();
			htmlview=null;
		}

	}




	/**
	 * When a page finishes loading, sets the activity title to the page's title.
	 */
	class Browser_home extends WebViewClient{

		@Override
		public void onPageStarted(WebView view, String url,
                                  Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public void onPageFinished(WebView view, String url) 
		{
			WebViewActivity.this.setTitle(view.getTitle());
			super.onPageFinished(view, url);


		}

	}           
}
