/*
 * Checks ExceptionUtils.isReason on action events: a failure matches when its exception, or that
 * exception's cause, is an ImporterException with the given reason.
 */
package cz.jalmevel.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.jalmevel.action.ActionEvent;

import org.importer.ImporterException;
import org.junit.Test;

/** The splash screen offers the app upgrade only when the update's data no longer exists. */
public class ExceptionUtilsTest {

    @Test
    public void reasonIsFoundOnTheExceptionOrItsCause() {
        ImporterException missing = new ImporterException(ImporterException.Reason.RESOURCE_DOES_NOT_EXIST, "404");
        assertTrue(ExceptionUtils.isReason(ActionEvent.failure(missing), ImporterException.Reason.RESOURCE_DOES_NOT_EXIST));
        // Wrapped in a RuntimeException it still matches, because the cause is looked at too.
        assertTrue(ExceptionUtils.isReason(ActionEvent.failure(new RuntimeException(missing)), ImporterException.Reason.RESOURCE_DOES_NOT_EXIST));
        assertFalse(ExceptionUtils.isReason(ActionEvent.failure(missing), ImporterException.Reason.UNKNOWN));
        // A success event carries no exception and does not match.
        assertFalse(ExceptionUtils.isReason(ActionEvent.success(), ImporterException.Reason.RESOURCE_DOES_NOT_EXIST));
    }
}
