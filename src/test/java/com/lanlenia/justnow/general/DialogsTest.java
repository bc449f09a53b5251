/*
 * Checks the dialogs LoginActivity can show: CustomValidationDialog's appearance for each type
 * number, its listener, the activity's OK-message helpers, and CustomProgressDialog with the
 * activity's spinner helpers. The describe helper reduces a shown dialog to one string, so each
 * type's layout is a single comparison. A fresh LoginActivity per test hosts every dialog.
 */
package com.lanlenia.justnow.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.lanlenia.justnow.R;
import com.lanlenia.justnow.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The validation dialog's types, the OK messages and the progress dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private LoginActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(LoginActivity.class);
    }

    private String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        // Visibility prints as View's int constant: 0 visible, 4 invisible, 8 gone; the colour is
        // the current text colour in hex ARGB.
        return view.getText() + "/" + view.getVisibility() + "/" + Integer.toHexString(view.getCurrentTextColor());
    }

    /** Message, icon, OK, Cancel and title of a shown dialog: text/visibility/colour each. */
    private String describe(int type) {
        // The same title, HTML-tagged message and button text Go for every type, so only the type
        // changes between rows.
        CustomValidationDialog dialog = new CustomValidationDialog(activity, type, "Title", "<b>Msg</b>", "Go");
        dialog.show();
        // Keeps the message and icon in full, the OK button's text only, and just the visibility
        // of Cancel and the title: split("/")[0] picks the text, split("/", 3)[1] the visibility.
        return text(dialog, R.id.dialogMessageTextView) + " " + text(dialog, R.id.dialogMessageIconTextView) + " "
                + text(dialog, R.id.validationOkButton).split("/")[0] + " " + text(dialog, R.id.validationCancelButton).split("/", 3)[1]
                + " " + text(dialog, R.id.titleDialog).split("/", 3)[1];
    }

    @Test
    public void eachTypeSetsItsButtonsIconAndTexts() {
        // Type 0, for instance: the icon ℹ shows, OK reads OK, and Cancel and the title are gone
        // (8).
        assertEquals("<b>Msg</b>/0/ff000000 ℹ/0/ff1565c0 OK 8 8", describe(0));
        assertEquals("<b>Msg</b>/0/ff000000 ℹ/8/ff1565c0 OK 0 8", describe(1));
        assertEquals("<b>Msg</b>/0/ff000000 ℹ/8/ff1565c0 Yes 0 8", describe(2));
        // Type 2 labels its buttons Yes and No.
        assertEquals("No", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.validationCancelButton)).getText());
        assertEquals("<b>Msg</b>/0/ff000000 ✖/0/ffc62828 Restart Assistance 8 8", describe(3));
        assertEquals("<b>Msg</b>/0/ff000000 ✔/0/ff2e7d32 OK 8 8", describe(4));
        assertEquals("<b>Msg</b>/0/ff000000 ℹ/0/ffc62828 Scan Next 0 8", describe(5));
        // Only type 6 renders the message as HTML, so the tags vanish, and shows the title; its
        // icon is invisible (4) and keeps its space.
        assertEquals("Msg/0/ff000000 ℹ/4/ff1565c0 OK 8 0", describe(6));
        assertEquals("Title", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleDialog)).getText());
        // Type 7 is the one row that uses the given button text.
        assertEquals("<b>Msg</b>/0/ff000000 ℹ/4/ff1565c0 Go 8 8", describe(7));
    }

    @Test
    public void okAndCancelReachTheListener() {
        final StringBuilder clicks = new StringBuilder();
        CustomValidationDialog dialog = new CustomValidationDialog(activity, ConstantValueHandler.DIALOG_OK_CANCEL, "", "m");
        dialog.setOnCustomDialogValidationListener(new OnCustomDialogValidationListener() {
            @Override
            public void onOkClick() {
                clicks.append("ok ");
            }

            @Override
            public void onCancelClick() {
                clicks.append("cancel");
            }
        });
        dialog.show();
        // Both buttons reach the listener, in click order.
        dialog.findViewById(R.id.validationOkButton).performClick();
        dialog.findViewById(R.id.validationCancelButton).performClick();
        assertEquals("ok cancel", clicks.toString());
        // With a listener set, neither click closes the dialog.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void okMessagesCloseOnOk() {
        // Both spellings, showOKMessage and showOkMessage, show the text with an OK button that
        // closes it.
        activity.showOKMessage("first");
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.validationOkButton).performClick();
        assertFalse(first.isShowing());
        activity.showOkMessage("second");
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("second", ((TextView) second.findViewById(R.id.dialogMessageTextView)).getText().toString());
        second.findViewById(R.id.validationOkButton).performClick();
        assertFalse(second.isShowing());
    }

    @Test
    public void progressDialogsFindTheirViewsAndTheSpinnerNeedsATitle() {
        CustomProgressDialog[] dialogs = {new CustomProgressDialog(activity),
                new CustomProgressDialog(activity, ConstantValueHandler.PROGRESS_DIALOG_MSG),
                new CustomProgressDialog(activity, ConstantValueHandler.PROGRESS_DIALOG_RIGHTMSG)};
        for (CustomProgressDialog dialog : dialogs) {
            dialog.show();
        }
        // Once shown, the no-argument dialog has found its layout view and the message variants
        // their text view.
        assertNotNull(dialogs[0].linearLayoutProgress);
        assertNotNull(dialogs[1].textViewProgress);
        assertNotNull(dialogs[2].textViewProgress);

        // A null title shows no spinner: the latest dialog is still the last progress dialog from
        // above.
        activity.showProgressDialogSpinner(null);
        assertEquals(dialogs[2], ShadowDialog.getLatestDialog());
        activity.showProgressDialogSpinner("Loading");
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        // dismiss closes the spinner the titled call opened.
        activity.dismissProgressDialogSpinner();
        assertFalse(spinner.isShowing());
    }
}
