/*
 * Base activity that gives every screen the same UI helpers and server-error checks. It covers a
 * modal spinner, toasts, OK-only validation dialogs, a restyled snackbar, and parsing of response
 * strings into ErrorDTO to detect and read errors. onCreate sets the context, logger and
 * deprecateHandler fields, so displaySnackBar, checkNetworkHealth and showOkMessage need onCreate
 * to have run first. The progress and validation dialogs each live in a single field, so each new
 * show replaces the stored reference and later dismiss calls act only on the newest one.
 */
package com.lanlenia.justnow;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlenia.justnow.dto.ErrorDTO;
import com.lanlenia.justnow.general.ConstantValueHandler;
import com.lanlenia.justnow.general.CustomValidationDialog;
import com.lanlenia.justnow.general.DeprecateHandler;
import com.lanlenia.justnow.general.NetworkHealthHandler;
import com.lanlenia.justnow.general.OnCustomDialogValidationListener;
import com.lanlenia.justnow.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class BaseCompatActivity extends AppCompatActivity {

    private static final String TAG = "BaseCompatActivity";
    private boolean isInForegroundMode;
    private ProgressDialog progressDialog;
    private CustomValidationDialog customValidationDialog;
    private Logger logger;
    private Context context;
    private DeprecateHandler deprecateHandler;
    private boolean connectionStatus;

    /**
     * A null title shows nothing and keeps any earlier dialog in the field. The dialog cannot be
     * cancelled by the user, so it stays until dismissProgressDialogSpinner runs; calling this
     * twice leaves only the second dialog reachable from that method.
     */
    public void showProgressDialogSpinner(String title) {
        if (title != null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle(title);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog was ever created or the stored one is already hidden.
     */
    public void dismissProgressDialogSpinner() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showShortToast(String MSG) {
        Toast.makeText(this, MSG, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String MSG) {
        Toast.makeText(this, MSG, Toast.LENGTH_LONG).show();
    }

    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shows an OK-only dialog with an empty title. The listener is attached after show(), and its
     * OK handler dismisses through the field, so it closes whichever dialog was stored most
     * recently.
     */
    public void showOKMessage(String msg) {
        customValidationDialog = new CustomValidationDialog(this, ConstantValueHandler.DIALOG_OK, "", msg);
        customValidationDialog.setCancelable(false);
        customValidationDialog.show();
        customValidationDialog.setOnCustomDialogValidationListener(new OnCustomDialogValidationListener() {
            @Override
            public void onOkClick() {
                customValidationDialog.dismiss();
            }

            @Override
            public void onCancelClick() {

            }
        });
    }


    /**
     * These assignments must come before any helper that reads context or deprecateHandler.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        logger = Logger.getInstance(this);
        deprecateHandler = new DeprecateHandler(this);
    }


    /**
     * Replaces the default snackbar look. It finds the message and action views by id and gives
     * both white text and the semi-bold typeface that JustNowApplication loads in its own
     * onCreate, using sizes 16 and 14. It also sets a translucent black background. The action
     * button only dismisses the snackbar, and otherwise it hides itself after the long duration.
     */
    public void displaySnackBar(View view, String msg, String actionMsg) {
        final Snackbar snackbar = Snackbar
                .make(view, msg, Snackbar.LENGTH_LONG);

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


    /**
     * A response counts as an error only when it parses to an ErrorDTO with a non-empty errCode. A
     * null, empty or blank response or malformed JSON gives false.
     */
    public boolean isHavingErrorResponse(String response) {
        boolean isError = false;

        if (response != null) {
            Gson gson;
            try {
                gson = new Gson();

                ErrorDTO errorDto = gson.fromJson(response, ErrorDTO.class);

                if (errorDto != null && !TextUtils.isEmpty(errorDto.getErrCode())) {
                    isError = true;
                }

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

        }
        return isError;
    }


    /**
     * Returns "UNKNOWN" for a null, empty or blank response or an empty errMessage. A
     * JsonSyntaxException from this parse is not caught here.
     */
    public String getErrorResponseMsg(String response) {
        String msg = "UNKNOWN";
        Gson gson;
        if (response == null) {
            msg = "UNKNOWN";
        } else {
            gson = new Gson();

            ErrorDTO errorDto = gson.fromJson(response, ErrorDTO.class);

            if (errorDto != null && !TextUtils.isEmpty(errorDto.getErrMessage())) {
                msg = errorDto.getErrMessage();
            }
        }

        return msg;
    }

    /**
     * Passes the view through with this activity's context and deprecateHandler, both set in
     * onCreate.
     */
    public void checkNetworkHealth(View v) {

        NetworkHealthHandler.checkNetworkHealth(v, context, deprecateHandler);
    }

    /**
     * Works like showOKMessage but uses the two-argument CustomValidationDialog constructor and
     * the context field rather than this.
     */
    public void showOkMessage(String msg) {
        customValidationDialog = new CustomValidationDialog(context, msg);
        customValidationDialog.setCancelable(false);
        customValidationDialog.show();
        customValidationDialog.setOnCustomDialogValidationListener(new OnCustomDialogValidationListener() {
            @Override
            public void onOkClick() {
                customValidationDialog.dismiss();
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

}
