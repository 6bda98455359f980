/*
 * Shows a themed dialog asking the user to upgrade the app. Confirming opens the app store, or
 * shows a toast when nothing can handle the store intent, and cancelling shows a short toast.
 */
package cz.jalmevel.apptemplate;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;

import cz.jalmevel.util.Intents;
import cz.jalmevel.util.Toasts;
import cz.jalmevel.utils.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AppUpgradeDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The ContextThemeWrapper applies the app's alert dialog style to a dialog built from the
        // hosting activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogAppTheme));

        // Setup the message
        builder.setMessage(R.string.application_upgrade_message);

        // Add the buttons
        builder.setPositiveButton(R.string.application_upgrade_button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = Intents.openAppStore();
                // A null from resolveActivity means no installed app can open the store intent,
                // and starting it anyway would throw, so a toast tells the user instead.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    getActivity().startActivity(intent);
                } else {
                    Toasts.showLongToast(getActivity().getString(R.string.application_upgrade_button_noplaystore));
                }
            }
        });

        builder.setNegativeButton(R.string.application_upgrade_button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Toasts.showShortToast(R.string.application_upgrade_cancel_message);
            }
        });

        // Create the AlertDialog using builder class and return the result
        return builder.create();
    }
}
