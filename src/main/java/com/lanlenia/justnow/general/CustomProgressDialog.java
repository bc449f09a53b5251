/*
 * Shows a progress dialog on a transparent window, with one of three layouts chosen by a type code
 * that is fixed at construction. The constructors store the type and clear the window background.
 * onCreate runs when the dialog is first shown; it inflates the chosen layout and binds the
 * matching public view fields for callers to use.
 */
package com.lanlenia.justnow.general;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlenia.justnow.R;

public class CustomProgressDialog extends ProgressDialog {

    public LinearLayout linearLayoutProgress;
    public TextView textViewProgress;
    private Context context;
    private final int TYPE;

    public CustomProgressDialog(Context context) {
        super(context);
        this.context = context;
        TYPE = ConstantValueHandler.PROGRESS_DIALOG_DEFAULT;
        // With the window background cleared, the inflated layout's own shape shows instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    public CustomProgressDialog(Context context, int type) {
        super(context);
        this.context = context;
        TYPE = type;
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Until this runs, the public fields are null, and only the chosen layout's view gets
        // bound: linearLayoutProgress for type 0, textViewProgress for types 1 and 2. Any other
        // type sets no content view.
        switch (TYPE) {
            case ConstantValueHandler.PROGRESS_DIALOG_DEFAULT: {
                setContentView(R.layout.dialog_progress_default);
                linearLayoutProgress = findViewById(R.id.linearLayoutProgress);
                linearLayoutProgress.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                break;
            }
            case ConstantValueHandler.PROGRESS_DIALOG_MSG: {
                setContentView(R.layout.dialog_progress_bar);
                textViewProgress = findViewById(R.id.textViewProgress);
                break;
            }
            case ConstantValueHandler.PROGRESS_DIALOG_RIGHTMSG: {
                setContentView(R.layout.custom_progress_dialog);
                textViewProgress = findViewById(R.id.dialogMessageTextView);
                break;
            }
        }
    }
}
