package com.lanlenia.justnow.general;

public class ConstantValueHandler {

    /**
     * Maximum amount of time to be used for response if it is fetched from cache;
     * specified in SECONDS.
     */
    public static final int MAX_STALE_1day = 60 * 60 * 24;
    /**
     * 60 * 60 * 24 * 7 = 604,800 seconds.
     */
    public static final int MAX_STALE_7day = 60 * 60 * 24 * 7;
    /**
     * 60 * 60 * 24 * 15 = 1,296,000 seconds.
     */
    public static final int MAX_STALE_15day = 60 * 60 * 24 * 15;

    /**
     * Maximum amount of time that has elapsed from the express age of response;
     * specified in SECONDS.
     */
    public static final int MAX_AGE_60s = 60;

    public static final int LOG_FILE_SIZE = 5;

    //Custom Progress Dialog
    public static final int PROGRESS_DIALOG_DEFAULT = 0;
    /**
     * These select the layout in CustomProgressDialog; any other value sets no layout and leaves
     * its view fields null.
     */
    public static final int PROGRESS_DIALOG_MSG = 1;
    public static final int PROGRESS_DIALOG_RIGHTMSG = 2;

    //Custom Dialog
    public static final int DIALOG_OK = 0;
    public static final int DIALOG_OK_CANCEL = 1;
    public static final int DIALOG_YES_NO = 2;
    /**
     * Is 5 because CustomValidationDialog also handles literal types 3, 4, 6 and 7; new constants
     * must not reuse them.
     */
    public static final int DIALOG_SCAN_CANCEL = 5;

    public static final int DIALOG_SCREEN_HEIGHT = 80;
    public static final int DIALOG_SCREEN_WIDTH = 80;


    public static final int FETCH_NOTIFICATION_INTERVAL = 900000;

}
