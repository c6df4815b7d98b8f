/*
 * A web view that, when built from layout attributes, enables JavaScript and file access, turns
 * off zoom and routes link loads itself: tel links open the dialer, mailto links open a mail
 * chooser and all others load in this same view. Pages with SSL certificate errors are refused.
 */
package com.dravirel.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class XWebView extends WebView {

	private Context context;

	/**
	 * Only stores the context; this constructor skips configureWebView, so settings and link
	 * handling stay at WebView defaults.
	 */
	public XWebView(Context context) {
		super(context);

		this.context = context;
	}

	public XWebView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// configureWebView does not use the context field, so it can run before the field is set.
		configureWebView(this);

		this.context = context;
	}

	public XWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		configureWebView(this);

		this.context = context;
	}
	
	private void configureWebView(WebView webView) {
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		WebSettings settings = webView.getSettings();
		
		settings.setAllowFileAccess(true);
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(false);
		settings.setUseWideViewPort(false);
		settings.setSupportZoom(false);
		
		webView.setWebViewClient(new LinkWebViewClient());
	}
	
	private class LinkWebViewClient extends WebViewClient {
        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
            //调用拨号程序   
            if (url.startsWith("tel:")) {  
            	// The whole URL, scheme included, goes to dial, since a tel: URI is what the dial
            	// intent takes.
            	XWebView.this.dial(url);
            }  
            //调用发邮件程序   
            else if (url.startsWith("mailto:")) {
            	// Drops the seven characters of the mailto: prefix, so the address and anything
            	// after it reach the mail intent.
            	XWebView.this.sendEmail(url.substring(7));
            }  
            //显示网页
            else {  
            	XWebView.this.loadUrl(url);
            }  
            // Returning true tells WebView the app has handled the URL itself, including ordinary
            // pages reloaded through loadUrl.
            return true;  
        }
        
        @Override
        public void onReceivedSslError (final WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();  // Refuse pages with invalid SSL certificates
        }
 
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
 
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }        
	}
	
	/**
	 * Builds a send intent with the address, an empty subject, fixed body text and a chooser
	 * title, then shows a chooser; it returns 1 in every case.
	 */
	public int sendEmail(String emailAddress) { 
	    String[] mailto = { emailAddress }; 
	    String[] subject = { "" }; 
	    String bodyText = "请在此填写您的内容。\n\n\n\n\n 发送自: 聚焦三农Android客户端。"; 
	    String chooserTitle = "发送自: 聚焦三农Android客户端。"; 
	  
	    Intent sendIntent = new Intent(Intent.ACTION_SEND); 
	    sendIntent.setType("plain/text"); 
	    sendIntent.putExtra(Intent.EXTRA_EMAIL, mailto); 
	    sendIntent.putExtra(Intent.EXTRA_CC, ""); 
	    sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject); 
	    sendIntent.putExtra(Intent.EXTRA_TEXT, bodyText); 
	    context.startActivity(Intent.createChooser(sendIntent, chooserTitle)); 
	  
	    return 1; 
	} 		
	
	public void dial(String number) {
		// ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
		// the user.
		Intent phoneIntent = new Intent(Intent.ACTION_DIAL, 
                                    Uri.parse(number));			
		context.startActivity(phoneIntent);
	}
}
