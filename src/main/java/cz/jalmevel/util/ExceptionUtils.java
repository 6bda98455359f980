package cz.jalmevel.util;

import cz.jalmevel.action.ActionEvent;

import org.importer.ImporterException;

public class ExceptionUtils {

	/**
	 * Whether the event's exception, or one of its causes, is an ImporterException with that
	 * reason. false for an event without an exception.
	 */
	public static boolean isReason(ActionEvent event, ImporterException.Reason reason) {
		for (Throwable t = event.exception; t != null; t = t.getCause() == t ? null : t.getCause()) {
			if (t instanceof ImporterException && ((ImporterException) t).getReason() == reason) {
				return true;
			}
		}
		return false;
	}
}
