/*
 * Shows an alert dialog with a title, a message and a single positive button, all read from its
 * arguments bundle. The static factories write that bundle under the keys "title", "message",
 * "buttonLabel" and "closeAtTheEnd", and onCreateDialog reads them back, so the key names must
 * match on both sides. The "closeAtTheEnd" flag decides whether a click or a cancel is reported as
 * the plain event type or as the variant that closes the hosting activity.
 */
package cz.jalmevel.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import cz.jalmevel.util.StringUtils;
import cz.jalmevel.utils.R;

public class OneButtonDialog extends BaseDialog {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getArguments().getString("title"));
        builder.setMessage(getArguments().getString("message"));
        // When no label was stored, nvl supplies the localized ok string; the dialog itself is
        // passed as the click listener.
        builder.setPositiveButton(
                StringUtils.nvl(getArguments().getString("buttonLabel"), getString(R.string.ok))
                , this);


        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    protected DialogEvent.EventType createEventTypeOnCancel(DialogInterface dialog) {
        // If closeAtTheEnd was never put, getBoolean returns false, so cancel reports plain
        // CANCELLED.
        return getArguments().getBoolean("closeAtTheEnd") ? DialogEvent.EventType.CANCELLED_CLOSE_HOSTING_ACTIVITY : DialogEvent.EventType.CANCELLED;
    }

    @Override
    protected DialogEvent.EventType createEventTypeOnClick(DialogInterface dialog, int which) {
        return getArguments().getBoolean("closeAtTheEnd") ? DialogEvent.EventType.BUTTON_CLOSE_HOSTING_ACTIVITY : DialogEvent.EventType.BUTTON_POSITIVE;
    }

    public static void show(FragmentManager fm, String title, String message) {
        // Passes a null label, so the button shows the default ok text, and keeps the hosting
        // activity open.
        show(fm, title, message, null, false);
    }

    public static void showAndClose(FragmentManager fm, String title, String message) {
        show(fm, title, message, null, true);
    }

    public static void show(FragmentManager fm, String title, String message, boolean closeTheActivityAfterThat) {
        show(fm, title, message, null, closeTheActivityAfterThat);
    }

    public static void show(FragmentManager fm, String title, String message, String buttonLabel, boolean closeTheActivityAfterThat) {
        OneButtonDialog dialog = newInstance("OneButtonDialog", title, message, buttonLabel, closeTheActivityAfterThat);

        // The same fixed name is used as the FragmentManager tag.
        dialog.show(fm, "OneButtonDialog");
    }


    public static OneButtonDialog newInstance(String dialogName, String title, String message, String buttonLabel, boolean closeTheActivityAfterThat) {
        OneButtonDialog dialog = new OneButtonDialog();

        // A null dialogName becomes "OneButtonDialog" before the bundle is created.
        Bundle args = dialog.createBundle(StringUtils.nvl(dialogName, "OneButtonDialog"));
        args.putString("title", title);
        args.putString("message", message);
        args.putString("buttonLabel", buttonLabel);
        args.putBoolean("closeAtTheEnd", closeTheActivityAfterThat);

        dialog.setArguments(args);
        return dialog;
    }


    public static OneButtonDialog newInstance(String dialogName, String title, String message) {
        return newInstance(dialogName, title, message, null, false);
    }

    public static OneButtonDialog newInstance(String title, String message) {
        // The null name takes the default from the full factory.
        return newInstance(null, title, message, null, false);
    }


}
