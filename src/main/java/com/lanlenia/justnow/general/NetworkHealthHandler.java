package com.lanlenia.justnow.general;

import android.content.Context;
import android.view.View;

import com.lanlenia.justnow.BaseCompatActivity;
import com.lanlenia.justnow.JustNowApplication;
import com.lanlenia.justnow.R;

/**
 * Tells the user, with the activity's snackbar, when there is no network.
 */
public class NetworkHealthHandler {

    /** context is the BaseCompatActivity that asks; its displaySnackBar styles the bar. */
    public static void checkNetworkHealth(View view, Context context, DeprecateHandler deprecateHandler) {
        if (!((JustNowApplication) context.getApplicationContext()).isNetworkAvailable()) {
            ((BaseCompatActivity) context).displaySnackBar(view, context.getString(R.string.no_internet_text),
                    context.getString(R.string.close_text));
        }
    }
}
