package cz.jalmevel.dialog;

/**
 * What happened to a dialog, named by the dialog's name.
 */
public class DialogEvent {

	public enum EventType {
		BUTTON_POSITIVE,
		/** the button was pressed and the hosting activity is to finish */
		BUTTON_CLOSE_HOSTING_ACTIVITY,
		CANCELLED,
		/** the dialog was cancelled and the hosting activity is to finish */
		CANCELLED_CLOSE_HOSTING_ACTIVITY,
	}

	public final String dialogName;
	public final EventType type;

	public DialogEvent(String dialogName, EventType type) {
		this.dialogName = dialogName;
		this.type = type;
	}
}
