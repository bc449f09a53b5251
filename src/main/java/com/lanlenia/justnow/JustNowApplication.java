/*
 * Application class whose onCreate runs once per process before any activity. It starts
 * Crashlytics, loads four typefaces into static fields that activities read, installs a
 * process-wide java.net CookieManager, creates the database and initialises AndroidNetworking. It
 * also offers a lazily built in-memory OkHttp CookieJar and helpers for the app label, the version
 * name and a basic network check. The static context is set in onCreate, so getApplicationName
 * depends on it having run.
 */
package com.lanlenia.justnow;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanlenia.justnow.database.JustNowDatabase;
import com.lanlenia.justnow.utils.Logger;
import com.androidnetworking.AndroidNetworking;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class JustNowApplication extends Application {

  public static Typeface fontawesome;
  public static Typeface regularfont;
  public static Typeface boldfont;
  public static Typeface semiBoldfont;

  final private static String TAG = "JustNowApplication";
  private static Context context;

  private Logger logger;

  private CookieJar cookieJar;

  @Override
  public void onCreate() {
    super.onCreate();
    // Set up before the rest of onCreate, so crash reporting is already active for the steps
    // below.
    Fabric.with(this, new Crashlytics());

    logger = Logger.getInstance(this);
    context = this;


    // These static fields stay null until this point and are read elsewhere, for example by
    // BaseCompatActivity.displaySnackBar. A missing asset file makes createFromAsset throw and
    // onCreate fail.
    fontawesome = Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");
    semiBoldfont = Typeface.createFromAsset(getAssets(), "fonts/JosefinSans-SemiBold.ttf");
    regularfont = Typeface.createFromAsset(getAssets(), "fonts/JosefinSans-Regular.ttf");
    boldfont = Typeface.createFromAsset(getAssets(), "fonts/JosefinSans-Bold.ttf");

    // This default handler serves java.net connections only. It keeps its own store, separate from
    // the OkHttp CookieJar below, so the two share no cookies.
    CookieManager cookieManager = new CookieManager();
    CookieHandler.setDefault(cookieManager);


    // The returned instance is discarded; the call is made only for its side effect.
    JustNowDatabase.getInstance(context);// to create the database
    AndroidNetworking.initialize(getApplicationContext());

  }

  /**
   * Created lazily and held in memory only, so cookies are lost when the process dies. Cookies are
   * kept per host, so every path on that host gets them. Each save replaces the earlier list for
   * that host.
   */
  public CookieJar getCookieJar() {
    if (cookieJar == null) {
      cookieJar = new CookieJar() {
        private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
          cookieStore.put(url.host(), cookies);
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
          List<Cookie> cookies = cookieStore.get(url.host());
          // Returns an empty list for a host with nothing saved, so callers never get null.
          return cookies != null ? cookies : new ArrayList<Cookie>();
        }
      };
    }
    return cookieJar;
  }


  /**
   * Used to get the application name.
   *
   * @return Applicationname as string
   */
  public String getApplicationName() {
    String appName = null;
    try {
      ApplicationInfo applicationInfo = context.getApplicationInfo();
      int stringId = applicationInfo.labelRes;
      // A labelRes of 0 means the label is plain text in nonLocalizedLabel rather than a string
      // resource. If that is null too, the exception is caught and null is returned.
      if (stringId == 0) {
        appName = applicationInfo.nonLocalizedLabel.toString();
      } else {
        appName = context.getString(stringId);
      }
    } catch (Exception e) {
      logger.ERR(TAG, "getApplicationName: Error: " + e.toString());
    }
    return appName;
  }

  /**
   * Used to get the application version.
   *
   * @return Applicationversion as string
   */
  public String getAppVersion() {
    String version = null;

    try {
      // Looks up the package by the name in R.string.app_package rather than getPackageName(). If
      // no package has that name, the exception is logged and null is returned.
      PackageInfo pInfo = getPackageManager().getPackageInfo(getString(R.string.app_package), 0);
      version = pInfo.versionName;
    } catch (Exception e) {
      logger.ERR(TAG, "getAppVersion : Application Packge is not found.: " + e.toString());
    }
    return version;
  }

  /**
   * Returns true when the system reports any active network; the connection state of that network
   * is not checked.
   */
  public boolean isNetworkAvailable() {
    ConnectivityManager connectivityManager
        = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    return activeNetworkInfo != null;
  }
}
