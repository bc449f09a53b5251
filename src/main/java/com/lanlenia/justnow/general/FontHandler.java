package com.lanlenia.justnow.general;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlenia.justnow.JustNowApplication;
import com.lanlenia.justnow.R;

/**
 * Helper class to set font family to different views including EditText, TextView and Button.
 */
public class FontHandler {

    /**
     * Constructor.
     */
    private FontHandler() {
    }

    /**
     * Method to set SemiBold Font to views of the given type.
     *
     * @param views views.
     */
    public static void setTextFontSemiBold(View[] views, int viewType) {

        // viewType is compared with R.string resource ids used as tags, not with string contents;
        // any other value does nothing.
        switch (viewType) {
            case R.string.type_button:
                // Each view is cast to the chosen type, so a mismatched view throws
                // ClassCastException. Button and EditText extend TextView, so type_textview
                // accepts all three.
                for (View v : views) {
                    ((Button) v).setTypeface(JustNowApplication.semiBoldfont);
                }
                break;
            case R.string.type_edittext:
                for (View v : views) {
                    ((EditText) v).setTypeface(JustNowApplication.semiBoldfont);
                }
                break;
            case R.string.type_textview:
                for (View v : views) {
                    ((TextView) v).setTypeface(JustNowApplication.semiBoldfont);
                }
                break;
        }
    }

    /**
     * Method to set Regular Font to views of the given type.
     *
     * @param views views.
     */
    public static void setTextFontRegular(View[] views, int viewType) {

        // Same dispatch as setTextFontSemiBold, applying the regular typeface.
        switch (viewType) {
            case R.string.type_button:
                for (View v : views) {
                    ((Button) v).setTypeface(JustNowApplication.regularfont);
                }
                break;
            case R.string.type_edittext:
                for (View v : views) {
                    ((EditText) v).setTypeface(JustNowApplication.regularfont);
                }
                break;
            case R.string.type_textview:
                for (View v : views) {
                    ((TextView) v).setTypeface(JustNowApplication.regularfont);
                }
                break;
        }
    }

    /**
     * Method to set Bold Font to views of the given type.
     *
     * @param views views.
     */
    public static void setTextFontBold(View[] views, int viewType) {

        // Same dispatch as setTextFontSemiBold, applying the bold typeface.
        switch (viewType) {
            case R.string.type_button:
                for (View v : views) {
                    ((Button) v).setTypeface(JustNowApplication.boldfont);
                }
                break;
            case R.string.type_edittext:
                for (View v : views) {
                    ((EditText) v).setTypeface(JustNowApplication.boldfont);
                }
                break;
            case R.string.type_textview:
                for (View v : views) {
                    ((TextView) v).setTypeface(JustNowApplication.boldfont);
                }
                break;
        }
    }

    /**
     * Method to set fontawesome icon font to TextViews.
     *
     * @param views text views.
     */
    public static void setTextFontAwesome(TextView[] views) {
        // Typefaces come from JustNowApplication statics and must be loaded first; a null typeface
        // resets the view to the default font.
        for (TextView v : views) {
            v.setTypeface(JustNowApplication.fontawesome);
        }
    }

}
