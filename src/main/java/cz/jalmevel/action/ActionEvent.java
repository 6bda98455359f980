package cz.jalmevel.action;

/**
 * What ActionService publishes: the result of an action (success or failure with its
 * exception), or HALTING when the service stops.
 */
public class ActionEvent {

    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_FAILURE = 2;
    public static final int TYPE_HALTING = 3;

    public static final ActionEvent HALTING = new ActionEvent(TYPE_HALTING, null);

    public final int type;

    public final Exception exception;

    private ActionEvent(int type, Exception exception) {
        this.type = type;
        this.exception = exception;
    }

    public static ActionEvent success() {
        return new ActionEvent(TYPE_SUCCESS, null);
    }

    public static ActionEvent failure(Exception e) {
        return new ActionEvent(TYPE_FAILURE, e);
    }
}
