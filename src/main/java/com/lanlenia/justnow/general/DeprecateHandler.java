/*
 * Chooses between newer and older Android APIs by SDK level, for reading colours and drawables
 * through the held context and for setting a view's background.
 */
package com.lanlenia.justnow.general;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

public class DeprecateHandler {
    private Context context;

    public DeprecateHandler(Context context) {
        this.context = context;
    }

    public int getColor(int colorId) {
        // On API 23 and above the ContextCompat call is used; older devices fall back to the
        // Resources method, which newer releases deprecate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return ContextCompat.getColor(context, colorId);
        else
            return context.getResources().getColor(colorId);
    }

    public Drawable getDrawable(int drawableId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return ContextCompat.getDrawable(context, drawableId);
        else
            return context.getResources().getDrawable(drawableId);
    }

    public void setBackground(Drawable drawable, View view)
    {
        // View.setBackground exists only from API 16, so older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable);
        }
        else {
            view.setBackground(drawable);
        }
    }
}
