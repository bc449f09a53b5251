/*
 * Checks small helpers under Robolectric, each test on its own: BaseCompatActivity's reading of
 * error answers, FontHandler's typefaces chosen by a view-type string id, JustNowApplication's
 * name, version and network check, OkHttpService's cookies against a MockWebServer, and
 * DeprecateHandler's colour, drawable and background calls. The HTTP test binds port 18089, the
 * port the backend at server_url is expected on, so the service's requests reach the mock server.
 */
package com.lanlenia.justnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.lanlenia.justnow.general.DeprecateHandler;
import com.lanlenia.justnow.general.FontHandler;
import com.lanlenia.justnow.login.LoginActivity;
import com.lanlenia.justnow.services.OkHttpService;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Error answers, fonts, the application's helpers and DeprecateHandler. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * Robolectric's application for the running test, used as the Context for views, the HTTP
     * service and the handler.
     */
    private final JustNowApplication app = (JustNowApplication) RuntimeEnvironment.getApplication();

    @Test
    public void errorAnswersAreRecognisedAndTheirMessageRead() {
        // setupActivity takes the activity through create, start and resume, so its helpers run on
        // a live activity.
        BaseCompatActivity activity = Robolectric.setupActivity(LoginActivity.class);
        String error = "{\"errCode\":\"401\",\"errMessage\":\"Denied\"}";
        String good = "{\"Token\":\"t\",\"UserId\":\"1\"}";
        // An answer counts as an error only when it parses and carries errCode: a normal answer,
        // null, malformed JSON and the empty string all give false.
        assertTrue(activity.isHavingErrorResponse(error));
        assertFalse(activity.isHavingErrorResponse(good));
        assertFalse(activity.isHavingErrorResponse(null));
        assertFalse(activity.isHavingErrorResponse("{not json"));
        assertFalse(activity.isHavingErrorResponse(""));
        // getErrorResponseMsg gives errMessage, or UNKNOWN when there is none, when the input is
        // null or when it is blank; on malformed JSON it lets Gson's JsonSyntaxException out,
        // which the try below expects.
        assertEquals("Denied", activity.getErrorResponseMsg(error));
        assertEquals("UNKNOWN", activity.getErrorResponseMsg(good));
        assertEquals("UNKNOWN", activity.getErrorResponseMsg(null));
        assertEquals("UNKNOWN", activity.getErrorResponseMsg(" "));
        try {
            activity.getErrorResponseMsg("{not json");
            throw new AssertionError("malformed JSON is not caught");
        } catch (JsonSyntaxException expected) {
        }
    }

    @Test
    public void eachViewTypeTagGetsItsTypeface() {
        TextView text = new TextView(app);
        Button button = new Button(app);
        EditText edit = new EditText(app);
        FontHandler.setTextFontSemiBold(new View[]{text}, R.string.type_textview);
        FontHandler.setTextFontRegular(new View[]{button}, R.string.type_button);
        FontHandler.setTextFontBold(new View[]{edit}, R.string.type_edittext);
        assertSame(JustNowApplication.semiBoldfont, text.getTypeface());
        assertSame(JustNowApplication.regularfont, button.getTypeface());
        assertSame(JustNowApplication.boldfont, edit.getTypeface());

        // app_name names no view type, so the typeface set above stays.
        FontHandler.setTextFontBold(new View[]{text}, R.string.app_name);
        assertSame(JustNowApplication.semiBoldfont, text.getTypeface());
        // setTextFontAwesome takes no type id and sets the icon font on the given TextView.
        FontHandler.setTextFontAwesome(new TextView[]{text});
        assertSame(JustNowApplication.fontawesome, text.getTypeface());
    }

    @Test
    public void applicationNameVersionAndNetwork() {
        assertEquals("JustNow", app.getApplicationName());
        assertEquals("1.0", app.getAppVersion());
        assertTrue(app.isNetworkAvailable());
        // Clearing the shadow's active network makes isNetworkAvailable answer false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(app.isNetworkAvailable());
    }

    @Test
    public void cookiesAreKeptPerHostForTheHttpClient() throws Exception {
        MockWebServer server = new MockWebServer();
        // The service builds its URLs from server_url, so the mock must listen on this port; a
        // start fails if another server holds it.
        server.start(18089);
        try {
            // Three answers for the three posts; only the first sets a cookie.
            server.enqueue(new MockResponse().addHeader("Set-Cookie", "session=s1").setBody("{}"));
            server.enqueue(new MockResponse().setBody("{}"));
            server.enqueue(new MockResponse().setBody("{}"));
            OkHttpService http = new OkHttpService(app);
            String url = app.getString(R.string.server_url) + "a";
            // Each post blocks until its answer is in, so takeRequest below returns the requests
            // in send order.
            http.postDataToService(url, "{}");
            http.postDataToService(url, "{}");
            http.postDataToService(url + "b", "{}");
            // The first request has no cookie yet; the second carries the one the first answer
            // set, and so does the third at the path url + b, so the jar sends it to another path
            // on the same host.
            assertNull(server.takeRequest().getHeader("Cookie"));
            assertEquals("session=s1", server.takeRequest().getHeader("Cookie"));
            assertEquals("session=s1", server.takeRequest().getHeader("Cookie"));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void deprecateHandlerGivesColourDrawableAndBackground() {
        DeprecateHandler handler = new DeprecateHandler(app);
        // getColor resolves the resource to its ARGB int; the expected value is the one
        // colorLegendRed holds.
        assertEquals(0xFFC62828, handler.getColor(R.color.colorLegendRed));
        Drawable icon = handler.getDrawable(R.mipmap.ic_launcher);
        View view = new View(app);
        handler.setBackground(icon, view);
        assertSame(icon, view.getBackground());
        // The launcher icon's intrinsic width, at the density Robolectric runs with, is expected
        // to be 48 pixels.
        assertEquals(48, icon.getIntrinsicWidth());
    }
}
