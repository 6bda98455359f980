package cz.jalmevel.action;

/**
 * The outcome of an action run by ActionActivity: "SUCCESS" or the name of the
 * ImporterException.Reason it failed with.
 */
public class ActionResult {

    public static final String SUCCESS = "SUCCESS";

    private final String code;

    public ActionResult(String code) {
        this.code = code;
    }

    public boolean is(String code) {
        return this.code.equals(code);
    }

    public String getCode() {
        return code;
    }

    public static ActionResultHandler createHandler() {
        return new ActionResultHandler();
    }
}
