/*
 * Shows a message dialog whose buttons, icon and text vary by an integer type, and reports button
 * taps to a registered listener. The constructors store the type and texts. onCreate inflates one
 * shared layout for every type, binds its views and builds the two click handlers. A switch then
 * sets visibility, labels and colours for types 0 through 7. The listener must be set before a
 * button is tapped. A tap does not close the dialog unless the listener dismisses it, for example
 * through dismissWithDelay.
 */
package com.lanlenia.justnow.general;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlenia.justnow.JustNowApplication;
import com.lanlenia.justnow.R;
import com.lanlenia.justnow.utils.CommonUtils;

public class CustomValidationDialog extends Dialog {

    /**
     * Stays null until setOnCustomDialogValidationListener is called, and both click handlers call
     * it directly.
     */
    OnCustomDialogValidationListener onCustomDialogValidationListener;

    private String title;
    private String msg, btnTxt;
    private Button okButton, cancelButton;
    private TextView dialogMessageTextView;
    public TextView dialogMessageIconTextView;
    public TextView titleDialog;

    private LinearLayout custom_dialog_layout;
    private Context context;

    //0=> Ok, 1=> Ok/Cancel 2=> Yes/No
    private int TYPE;// 0 = Alone Ok Button, 1 = Ok/Cancel,

    /**
     * Defaults to type 0, a single OK button with the icon shown; title and btnTxt stay null, and
     * type 0 reads neither.
     */
    public CustomValidationDialog(Context context, String msg) {
        super(context);
        this.context = context;
        this.msg = msg;
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TYPE = ConstantValueHandler.DIALOG_OK;
    }

    /**
     * Only type 6 shows the title; btnTxt stays null here, and only type 7 reads it.
     */
    public CustomValidationDialog(Context context, int type, String title, String msg) {
        super(context);
        this.context = context;
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        this.TYPE = type;
        this.title = title;
        this.msg = msg;
    }

    /**
     * Same as the four-argument form plus btnTxt, which becomes the OK button label in type 7.
     */
    public CustomValidationDialog(Context context, int type, String title, String msg, String btnTxt) {
        super(context);
        this.context = context;
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        this.TYPE = type;
        this.title = title;
        this.msg = msg;
        this.btnTxt = btnTxt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because the framework rejects window feature
        // requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_ok_cancel_dialog);

        dialogMessageTextView = findViewById(R.id.dialogMessageTextView);

        dialogMessageIconTextView = findViewById(R.id.dialogMessageIconTextView);
        custom_dialog_layout = findViewById(R.id.parentLayout);
        okButton = findViewById(R.id.validationOkButton);
        cancelButton = findViewById(R.id.validationCancelButton);
        // The icon font lets the icon string resources set in types 3 and 4 render as glyphs.
        dialogMessageIconTextView.setTypeface(JustNowApplication.fontawesome);
        titleDialog = findViewById(R.id.titleDialog);
        titleDialog.setTypeface(JustNowApplication.semiBoldfont);
        CommonUtils.setDialogWidth(context, custom_dialog_layout);


        // OK plays a bubble animation on the tapped button before it notifies the listener;
        // neither handler dismisses the dialog.
        View.OnClickListener onOkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnimationHanndler.bubbleAnimation(context, v);
                onCustomDialogValidationListener.onOkClick();
            }
        };

        View.OnClickListener onCancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCustomDialogValidationListener.onCancelClick();
            }
        };

        // Cases 0, 1, 2 and 5 use ConstantValueHandler codes, while 3, 4, 6 and 7 are bare
        // numbers. Any other type keeps the layout's default texts and visibility and attaches no
        // click handlers.
        switch (TYPE) {
            case ConstantValueHandler.DIALOG_OK: {
                dialogMessageTextView.setText(msg);
                dialogMessageIconTextView.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                okButton.setOnClickListener(onOkClickListener);

                break;
            }
            case ConstantValueHandler.DIALOG_OK_CANCEL: {
                dialogMessageTextView.setText(msg);
                cancelButton.setVisibility(View.VISIBLE);
                dialogMessageIconTextView.setVisibility(View.GONE);
                okButton.setOnClickListener(onOkClickListener);
                cancelButton.setOnClickListener(onCancelClickListener);

                break;
            }
            case ConstantValueHandler.DIALOG_YES_NO: {
                dialogMessageTextView.setText(msg);
                cancelButton.setVisibility(View.VISIBLE);
                dialogMessageIconTextView.setVisibility(View.GONE);
                // Yes/No reuses the OK and Cancel buttons and their callbacks, only relabelling
                // them.
                okButton.setText(R.string.option_yes);
                cancelButton.setText(R.string.option_no);
                okButton.setOnClickListener(onOkClickListener);
                cancelButton.setOnClickListener(onCancelClickListener);
                break;
            }

            // Types 3 and 4 differ only in the icon resource, its colour and the OK label; both
            // hide Cancel.
            case 3: {

                dialogMessageTextView.setText(msg);
                dialogMessageIconTextView.setText(R.string.fa_times_circle);
                dialogMessageIconTextView.setTextColor(ContextCompat.getColor(context, R.color.colorLegendRed));
                dialogMessageIconTextView.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                okButton.setText("Restart Assistance");
                okButton.setOnClickListener(onOkClickListener);
                break;
            }

            case 4: {
                dialogMessageTextView.setText(msg);
                dialogMessageIconTextView.setText(R.string.fa_check);
                dialogMessageIconTextView.setTextColor(ContextCompat.getColor(context, R.color.colorLegendGreen));
                dialogMessageIconTextView.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                okButton.setOnClickListener(onOkClickListener);
                break;
            }

            // The icon turns red but keeps the layout's icon text, and both buttons are forced
            // visible with new labels.
            case ConstantValueHandler.DIALOG_SCAN_CANCEL: {
                dialogMessageTextView.setText(msg);
                dialogMessageIconTextView.setTextColor(ContextCompat.getColor(context, R.color.colorLegendRed));
                dialogMessageIconTextView.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.VISIBLE);
                okButton.setText("Scan Next");
                cancelButton.setText("Cancel");
                okButton.setOnClickListener(onOkClickListener);
                cancelButton.setOnClickListener(onCancelClickListener);
                break;
            }

            case 6: {


                // Here msg is parsed as HTML, so its markup renders as formatting; every other
                // type shows it as plain text.
                dialogMessageTextView.setText(Html.fromHtml(msg));
                dialogMessageTextView.setGravity(Gravity.LEFT);
                // setPadding takes pixels, so the 30 px side inset looks smaller on denser
                // screens.
                dialogMessageTextView.setPadding(30, 0, 30, 0);
                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                dialogMessageIconTextView.setVisibility(View.INVISIBLE);
                okButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                okButton.setOnClickListener(onOkClickListener);
                // Only type 6 sets and shows the title; other types leave titleDialog as the
                // layout defines it.
                titleDialog.setText(title);
                titleDialog.setVisibility(View.VISIBLE);

                break;
            }

            case 7: {


                dialogMessageTextView.setText(msg);
                dialogMessageTextView.setPadding(5, 0, 5, 0);
                dialogMessageIconTextView.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.GONE);
                // The label comes from btnTxt, which only the five-argument constructor sets.
                okButton.setText(btnTxt);
                okButton.setOnClickListener(onOkClickListener);

                break;
            }


        }
    }

    /**
     * Sets the OnCustomDialogValidationListener.
     *
     * @param onCustomDialogValidationListener The OnCustomDialogValidationListener, whose methods will get called when the ok or cancel button is clicked
     */
    public void setOnCustomDialogValidationListener(OnCustomDialogValidationListener onCustomDialogValidationListener) {
        // Replaces any earlier listener; call it before the dialog can be tapped.
        this.onCustomDialogValidationListener = onCustomDialogValidationListener;
    }

    /**
     * Dismisses the dialog after a short delay.
     */
    public void dismissWithDelay() {
        // new Handler() binds to the calling thread's Looper, so call this from a thread that has
        // one, normally the main thread. dismiss then runs there 50 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                dismiss();
            }
        }, 50);
    }
}
