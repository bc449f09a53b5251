/*
 * Starts WebActivity under Robolectric with the extras a good login sends (a form post body and
 * the portal URL), after storing request token t1. The tests then drive the activity through its
 * JavaScript bridge, WebViewClient, WebChromeClient and views. Requests the client intercepts are
 * expected to reach the MockWebServer, which records the Authorization header the app adds.
 */
package com.lanlenia.justnow.webhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanlenia.justnow.R;
import com.lanlenia.justnow.login.LoginActivity;
import com.lanlenia.justnow.utils.CommonUtils;

import java.lang.reflect.Proxy;
import java.util.Scanner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The web portal screen, opened as a good login opens it. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private final MockWebServer server = new MockWebServer();
    private WebActivity web;
    private WebView webView;
    private String portal;

    @Before
    public void setUp() throws Exception {
        // The port is fixed because the intercept test reaches this server only if server_url
        // points at it. The server is shut down after each test so the next test can bind the port
        // again.
        server.start(18089);
        Context app = RuntimeEnvironment.getApplication();
        portal = app.getString(R.string.host_name);
        // The token is stored before the activity is built, so every header check expects Bearer
        // t1.
        new CommonUtils(app).setRequestToken("t1");
        Intent intent = new Intent(app, WebActivity.class)
                .putExtra("post_body", "UserName=u1&Password=p1").putExtra("URL", portal);
        // setup takes the activity through create, start and resume, so the WebView and its
        // clients exist before any test runs.
        web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        webView = web.findViewById(R.id.webView);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static WebResourceRequest request(String url) {
        // Every method of this proxy returns the parsed Uri, so it serves only callers that read
        // the request's URL through getUrl.
        return (WebResourceRequest) Proxy.newProxyInstance(WebActivityTest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    /** Passes the page's data to notify, taps OK and returns the message the dialog showed. */
    private String notifyFromPage(String data) {
        ((JavaScriptInterface) shadowOf(webView).getJavascriptInterface("deviceApp")).notify(data);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = ((TextView) dialog.findViewById(R.id.dialogMessageTextView)).getText().toString();
        dialog.findViewById(R.id.validationOkButton).performClick();
        return shown;
    }

    @Test
    public void notifyShowsOkDialogAndSuccessFinishesWithResultOk() {
        // Type R with status F gives the rejected-failure text and leaves the activity open. Type
        // A with status S gives the approved-success text, and after OK the activity is expected
        // to finish with RESULT_OK.
        assertEquals("Could not save the Rejected request", notifyFromPage("{\"type\":\"R\",\"status\":\"F\"}"));
        assertFalse(web.isFinishing());
        assertEquals("Request Approved successfully", notifyFromPage("{\"type\":\"A\",\"status\":\"S\"}"));
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
    }

    @Test
    public void logoutLinkOpensLoginAndOtherLinksStayInTheWebView() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // False means the WebView loads an ordinary portal page itself. Only the portal plus
        // logout_url path is taken over, which starts LoginActivity and finishes this screen.
        assertFalse(client.shouldOverrideUrlLoading(webView, request(portal + "Home")));
        assertFalse(web.isFinishing());
        assertTrue(client.shouldOverrideUrlLoading(webView, request(portal + web.getString(R.string.logout_url))));
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertTrue(web.isFinishing());
    }

    @Test
    public void refreshWarnsOfflineAndOnlineReloadsThePortalThroughOkHttp() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) web.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection, and the original info is kept so
        // the test can switch back.
        shadowOf(cm).setActiveNetworkInfo(null);
        web.findViewById(R.id.txtRefreshWebView).performClick();
        // Idling the main looper lets the posted snackbar appear. While offline, the refresh is
        // expected to load nothing.
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbar = web.findViewById(R.id.snackbar_text);
        assertEquals(web.getString(R.string.no_internet_text), snackbar.getText().toString());
        assertEquals(null, shadowOf(webView).getLastLoadedUrl());

        shadowOf(cm).setActiveNetworkInfo(online);
        web.findViewById(R.id.txtRefreshWebView).performClick();
        ShadowWebView shadow = shadowOf(webView);
        // Back online, refresh reloads the portal URL with an Authorization header built as Bearer
        // plus the stored token.
        assertEquals(portal, shadow.getLastLoadedUrl());
        assertEquals("Bearer t1", shadow.getLastAdditionalHttpHeaders().get("Authorization"));

        server.enqueue(new MockResponse().setHeader("Content-Type", "text/html; charset=ISO-8859-1").setBody("<p>portal</p>"));
        String page = web.getString(R.string.server_url) + "page.html";
        // shouldInterceptRequest is expected to fetch a server_url page through OkHttp and split
        // its Content-Type into mime type text/html and encoding ISO-8859-1.
        WebResourceResponse answer = shadow.getWebViewClient().shouldInterceptRequest(webView, request(page));
        assertEquals("text/html ISO-8859-1", answer.getMimeType() + " " + answer.getEncoding());
        // The \A delimiter makes Scanner return the whole stream as a single token.
        assertEquals("<p>portal</p>", new Scanner(answer.getData()).useDelimiter("\\A").next());
        assertEquals("Bearer t1", server.takeRequest().getHeader("Authorization"));
    }

    @Test
    public void pleaseWaitShowsUntilThePageIsLoaded() {
        View pleaseWait = web.findViewById(R.id.parentLinearlayoutOfIncludetag);
        // Below 100 the please-wait overlay stays visible, and at 100 it is hidden.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, pleaseWait.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, pleaseWait.getVisibility());
    }

    @Test
    public void drawerLoadsTheDashboardAndLogsOut() {
        // The dashboard item loads the portal URL plus Dashboard, and the drawer's logout starts
        // LoginActivity just as the logout link does.
        web.findViewById(R.id.dashboard).performClick();
        assertEquals(portal + "Dashboard", shadowOf(webView).getLastLoadedUrl());
        web.findViewById(R.id.logout_ll).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }
}
