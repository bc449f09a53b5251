package com.lanlenia.justnow.general;

/**
 * Interface will get provide custom dialog validation methods to its implemented classes. Whenever user interacts with dialog, it's method get called.
 */
public interface OnCustomDialogValidationListener {

    /**
     * Called when user touches ok button.
     */
    void onOkClick();

    /**
     * Called when user touches cancel button.
     */
    void onCancelClick();
}
