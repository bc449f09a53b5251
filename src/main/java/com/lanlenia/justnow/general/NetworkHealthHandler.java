package com.lanlenia.justnow.general;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.lanlenia.justnow.JustNowApplication;
import com.lanlenia.justnow.R;

/**
 * Tells the user, with a snackbar, when there is no network.
 */
public class NetworkHealthHandler {

    public static void checkNetworkHealth(View view, Context context, DeprecateHandler deprecateHandler) {
        if (!((JustNowApplication) context.getApplicationContext()).isNetworkAvailable()) {
            final Snackbar snackbar = Snackbar.make(view, context.getString(R.string.no_internet_text), Snackbar.LENGTH_LONG);
            TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
            tv.setTextColor(deprecateHandler.getColor(R.color.White));
            snackbar.setActionTextColor(deprecateHandler.getColor(R.color.White));
            snackbar.getView().setBackgroundColor(deprecateHandler.getColor(R.color.blackTransparent));
            snackbar.setAction(context.getString(R.string.close_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                }
            });
            snackbar.show();
        }
    }
}
