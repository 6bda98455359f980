/*
 * A DialogFragment base whose subclasses map each button click and each cancel to a DialogEvent
 * type. The event carries the dialog name that createBundle stores. onClick and onCancel read that
 * name from getArguments(), so the createBundle result has to be set as the fragment's arguments.
 */
package cz.jalmevel.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * A dialog that turns its button clicks and its cancelling into DialogEvents. For the
 * *_CLOSE_HOSTING_ACTIVITY types the hosting activity is finished.
 */
public abstract class BaseDialog extends DialogFragment implements DialogInterface.OnClickListener {
	private static final String ARG_DIALOG_NAME = "dialogName";

	/**
	 * The arguments bundle, holding the dialog's name.
	 */
	protected Bundle createBundle(String dialogName) {
		Bundle bundle = new Bundle();
		bundle.putString(ARG_DIALOG_NAME, dialogName);
		return bundle;
	}

	protected abstract DialogEvent.EventType createEventTypeOnCancel(DialogInterface dialog);

	protected abstract DialogEvent.EventType createEventTypeOnClick(DialogInterface dialog, int which);

	@Override
	public void onClick(DialogInterface dialog, int which) {
		onDialogEvent(new DialogEvent(getArguments().getString(ARG_DIALOG_NAME), createEventTypeOnClick(dialog, which)));
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// DialogFragment's own cancel handling runs before the event is made.
		super.onCancel(dialog);
		onDialogEvent(new DialogEvent(getArguments().getString(ARG_DIALOG_NAME), createEventTypeOnCancel(dialog)));
	}

	/**
	 * Only the two close types have an effect, and nothing happens while the fragment has no
	 * activity.
	 */
	private void onDialogEvent(DialogEvent event) {
		FragmentActivity host = getActivity();
		if (host != null && (event.type == DialogEvent.EventType.BUTTON_CLOSE_HOSTING_ACTIVITY
				|| event.type == DialogEvent.EventType.CANCELLED_CLOSE_HOSTING_ACTIVITY)) {
			host.finish();
		}
	}
}
