/*
 * Hosts a WebView that shows the app's web pages. onCreate binds the views and helpers, then posts
 * the intent's post_body to the host_name address through postWebURL. postWebURL and loadWebPage
 * each install a fresh WebViewClient, a WebChromeClient that shows a wait overlay until progress
 * reaches 100, and a JavaScriptInterface under the name deviceApp; loadWebPage, which the refresh
 * button calls with the intent's URL extra, also fetches requests through OkHttpService. Pages
 * report an approve or reject result by calling deviceApp.notify with JSON, which shows a dialog
 * and, on success, finishes with RESULT_OK. The logout address or the drawer's logout item returns
 * to LoginActivity.
 */
package com.lanlenia.justnow.webhandler;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlenia.justnow.BaseCompatActivity;
import com.lanlenia.justnow.JustNowApplication;
import com.lanlenia.justnow.R;
import com.lanlenia.justnow.general.CustomValidationDialog;
import com.lanlenia.justnow.general.DeprecateHandler;
import com.lanlenia.justnow.general.OnCustomDialogValidationListener;
import com.lanlenia.justnow.login.LoginActivity;
import com.lanlenia.justnow.services.OkHttpService;
import com.lanlenia.justnow.utils.CommonUtils;
import com.lanlenia.justnow.utils.Logger;

import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.Response;

import org.json.JSONObject;

public class WebActivity extends BaseCompatActivity implements View.OnClickListener {
    private static final String TAG = WebActivity.class.getSimpleName();
    /**
     * Name under which the JavaScriptInterface is exposed to page scripts.
     */
    private String JS_DEVICE_CALL_OBJECT="deviceApp";
    private OkHttpService okHttpService;
    private CommonUtils comUtils;
    private JustNowApplication justNowApp;
    private WebView webView;
    /**
     * url comes from the URL extra and is used only by the refresh button; postBody comes from
     * post_body and is sent with the first load.
     */
    private String url,postBody;
    private TextView txtBackIcon, txtPleaseWait,txtRefreshWebView,txtWebviewTitle;
    private LinearLayout parentLinearlayoutOfIncludetag;
    private View drawerItemHolder,dashboardDrawerItem,logoutDrawerItem,menuV;
    private DrawerLayout drawerLayout;
    private CustomValidationDialog customValidationDialog;
    private Logger logger;
    private DeprecateHandler deprecateHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_webview);
        txtBackIcon = findViewById(R.id.txtBackIcon);
        txtRefreshWebView = findViewById(R.id.txtRefreshWebView);
        txtWebviewTitle = findViewById(R.id.txtWebviewTitle);
        parentLinearlayoutOfIncludetag= findViewById(R.id.parentLinearlayoutOfIncludetag);
        webView = findViewById(R.id.webView);
        drawerLayout = findViewById(R.id.drawer_layout);
        txtPleaseWait = findViewById(R.id.include_txtPleaseWait);
        drawerItemHolder= findViewById(R.id.drawer_item_holder_ll);
        dashboardDrawerItem= findViewById(R.id.dashboard);
        logoutDrawerItem= findViewById(R.id.logout_ll);
        menuV= findViewById(R.id.menu_iv);

        txtBackIcon.setTypeface(JustNowApplication.fontawesome);
        txtRefreshWebView.setTypeface(JustNowApplication.fontawesome);
        txtWebviewTitle.setTypeface(JustNowApplication.semiBoldfont);
        txtPleaseWait.setTypeface(JustNowApplication.semiBoldfont);

        logger = Logger.getInstance(this);
        justNowApp=(JustNowApplication) getApplication();
        deprecateHandler=new DeprecateHandler(this);
        comUtils = new CommonUtils(this);
        okHttpService = new OkHttpService(this);


        url = getIntent().getStringExtra("URL");
        // postWebURL calls getBytes on this value, so the starting intent must carry a post_body
        // extra.
        postBody = getIntent().getStringExtra("post_body");
        // The first page is a POST to host_name itself, not to the URL extra.
        postWebURL(getString(R.string.host_name),postBody);

        txtBackIcon.setOnClickListener(this);
        txtRefreshWebView.setOnClickListener(this);
        // The empty listener makes the holder clickable, so taps on it are taken by the holder and
        // do nothing.
        drawerItemHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        menuV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        dashboardDrawerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads with whichever WebViewClient the most recent postWebURL or loadWebPage
                // call installed.
                webView.loadUrl(getString(R.string.host_name) + "Dashboard");
                drawerLayout.closeDrawers();
            }
        });
        logoutDrawerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(WebActivity.this,LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Calling this again replaces the earlier WebViewClient, WebChromeClient and deviceApp object,
     * since each setter, and an add under the same name, replaces what was there.
     */
    public void postWebURL(String mainUrl, String postBody){
        checkNetworkHealth(txtRefreshWebView);
        // JavaScript must be on for the script injected in onPageFinished and for the deviceApp
        // bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        // Clears the cache, disk files included, before each load.
        webView.clearCache(true);
        webView.setWebViewClient(new WebViewClient() {
            // Both intercept overloads defer to the default, which returns null, so every request
            // here is fetched by the WebView itself, unlike in loadWebPage.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            // The WebView calls this String overload on platforms before API 24 and the request
            // overload below on later ones, so both carry the same rules; returning true stops the
            // WebView from loading the URL.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isOverride=false;
                if (url.contains("justnow://")) {
                    isOverride=false;
                }
                else if((getString(R.string.host_name)+getString(R.string.logout_url)).equalsIgnoreCase(url)){
                    // Matches the full logout address, host_name followed by logout_url, ignoring
                    // case; the page is not loaded, and the activity hands over to LoginActivity
                    // and closes.
                    Intent intent=new Intent(WebActivity.this,LoginActivity.class);
                    startActivity(intent);
                    finish();
                   isOverride=true;
                }
                else{
                    isOverride=super.shouldOverrideUrlLoading(view, url);
                }
                return isOverride;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                boolean isOverride=false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String url=request.getUrl().toString();
                    if (url.contains("justnow://")) {
                        isOverride=false;
                    }
                    else if((getString(R.string.host_name)+getString(R.string.logout_url)).equalsIgnoreCase(url)){
                        Intent intent=new Intent(WebActivity.this,LoginActivity.class);
                        startActivity(intent);
                        finish();
                        isOverride=true;
                    }
                    else{
                        isOverride=super.shouldOverrideUrlLoading(view, request);
                    }
                }
                else{
                    isOverride=super.shouldOverrideUrlLoading(view, request);
                }
                return isOverride;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Runs after each page load as a javascript: URL, adding hidden-sm-down to the
                // header, the footer and .page-titles; it needs the page to define jQuery's $.
                String css = "javascript:";
               css += "$('header').addClass('hidden-sm-down');";
               css += "$('footer').addClass('hidden-sm-down');";
                css += "$('.page-titles').addClass('hidden-sm-down');";

                view.loadUrl(css);
            }
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The overlay holding the please-wait text stays visible until the page reports
                // 100 percent.
                if(newProgress==100){
                    parentLinearlayoutOfIncludetag.setVisibility(View.GONE);
                }else{
                    parentLinearlayoutOfIncludetag.setVisibility(View.VISIBLE);
                }
            }
        });

        webView.addJavascriptInterface(new JavaScriptInterface(this), JS_DEVICE_CALL_OBJECT); // page scripts call JS_DEVICE_CALL_OBJECT.notify(data)
        // The body is encoded with the platform default charset and sent as a POST to mainUrl.
        webView.postUrl(mainUrl, postBody.getBytes());

    }

    /**
     * Used by the refresh button: a GET of url with comUtils' headers, where each request is
     * fetched through okHttpService rather than by the WebView.
     */
    @SuppressLint("JavascriptInterface")
    public void loadWebPage(String url){
        checkNetworkHealth(txtRefreshWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.clearCache(true);
        webView.setWebViewClient(new WebViewClient() {
            // shouldInterceptRequest runs on a background thread, so the blocking OkHttp call in
            // getNewResponse is made there, not on the UI thread.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return getNewResponse(url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                String url = request.getUrl().toString();
                return getNewResponse(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isOverride=false;
                if (url.contains("justnow://")) {
                    isOverride=false;
                }else{
                    isOverride=super.shouldOverrideUrlLoading(view, url);
                }
                return isOverride;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                boolean isOverride=false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && request.getUrl().toString().contains("justnow://")) {
                    isOverride=false;
                }else{
                    isOverride=super.shouldOverrideUrlLoading(view, request);
                }
                return isOverride;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                String css = "javascript:";
                 css += "$('header').addClass('hidden-sm-down');";
                 css += "$('footer').addClass('hidden-sm-down');";
                 css += "$('.page-titles').addClass('hidden-sm-down');";

                view.loadUrl(css);
            }
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            // Turns the OkHttp response into a WebResourceResponse. A content type of text/html;
            // charset=ISO-8859-1 gives mime text/html and encoding ISO-8859-1, a type without a
            // charset falls back to utf-8, and no content type gives a null mime type. The body
            // stream is passed over unread for the WebView to consume.
            private WebResourceResponse getNewResponse(String url) {
                WebResourceResponse response = null;
                try {
                    Response responseR = okHttpService.getResponseFromService(true, url.trim());
                    MediaType type = responseR.body().contentType();
                    String mimeType = type == null ? null : type.type() + "/" + type.subtype();
                    Charset charset = type == null ? null : type.charset();
                    response = new WebResourceResponse(mimeType, charset == null ? "utf-8" : charset.name(), responseR.body().byteStream());
                }  catch (Exception e) {
                    // null lets the WebView load the request itself
                }
                return response;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if(newProgress==100){
                    parentLinearlayoutOfIncludetag.setVisibility(View.GONE);
                }else{
                    parentLinearlayoutOfIncludetag.setVisibility(View.VISIBLE);
                }
            }
        });

        webView.addJavascriptInterface(new JavaScriptInterface(this), JS_DEVICE_CALL_OBJECT); // page scripts call JS_DEVICE_CALL_OBJECT.notify(data)
        webView.loadUrl(url,comUtils.getHeaders());
        // Logged at ERR level, so it is written whatever log level is set.
        logger.ERR(TAG, "Testing: url: "+url);
    }

    /**
     * Called through JavaScriptInterface with a JSON string such as {"type":"A","status":"S"}:
     * type A in any case picks the approved label and anything else picks the rejected one, while
     * status S picks the success text and finishes the activity once OK is pressed.
     */
    public void notify(String data) {
        try {
            JSONObject jsonObject= new JSONObject(data);

            // getString throws when type or status is missing, which lands in the catch and is
            // only logged.
            String type=jsonObject.getString("type");
            String status=jsonObject.getString("status");

            String approvedRejectedStr=type.equalsIgnoreCase("A") ? getString(R.string.approved_lbl):getString(R.string.rejected_lbl);
            boolean IsToBeFinished=status.equalsIgnoreCase("S");

            String statusMessage=IsToBeFinished ? getString(R.string.status_success_msg) : getString(R.string.status_failure_msg);
            // The chosen label replaces each {TYPE} placeholder in the message text.
            statusMessage= statusMessage.replace("{TYPE}",approvedRejectedStr);

            showOkMessage(statusMessage,IsToBeFinished);
        } catch (Exception e) {
            e.printStackTrace();
            logger.ERR(TAG, "notify: "+e.toString());
        }

    }
    /**
     * The dialog cannot be closed with back or an outside tap, so OK is the way out; when
     * IsToBeFinished is false the activity stays open after OK.
     */
    public void showOkMessage(String msg,final boolean IsToBeFinished){
        customValidationDialog=new CustomValidationDialog(this, msg);
        customValidationDialog.setCancelable(false);
        customValidationDialog.show();

        customValidationDialog.setOnCustomDialogValidationListener(new OnCustomDialogValidationListener() {
            @Override
            public void onOkClick() {
                customValidationDialog.dismiss();
               if(IsToBeFinished){
                   setResult(RESULT_OK);
                   finish();
                }
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int Id = v.getId();
        if (Id == R.id.txtBackIcon) {
            finish();
        }
        else if (Id == R.id.txtRefreshWebView) {
             // Without a network only a snackbar is shown; otherwise the refresh loads the URL
             // extra through loadWebPage, not the first POST again.
             if(!justNowApp.isNetworkAvailable()){
                 String msg=getString(R.string.no_internet_text);
                 String actionMsg=getString(R.string.close_text);
                 displaySnackBar(v,msg,actionMsg);
             }
             else{
                 loadWebPage(url);
             }
        }
    }

    /**
     * Restyles the snackbar's own text and action views, found by the support library's
     * snackbar_text and snackbar_action ids; the action only dismisses it.
     */
    @Override
    public void displaySnackBar(View view, String msg, String actionMsg){
        final Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTypeface(JustNowApplication.semiBoldfont);
        tv.setTextSize(16);
        tv.setTextColor(deprecateHandler.getColor(R.color.White));

        Button button = snackbar.getView().findViewById(R.id.snackbar_action);
        button.setTypeface(JustNowApplication.semiBoldfont);
        button.setTextSize(14);
        button.setTextColor(deprecateHandler.getColor(R.color.White));

        snackbar.getView().setBackgroundColor(deprecateHandler.getColor(R.color.blackTransparent));
        snackbar.setAction(actionMsg, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar.dismiss();
            }
        });
        snackbar.show();

    }
}
