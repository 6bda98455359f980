package cz.jalmevel.action;

import android.content.Context;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Tells ActionActivity how to treat failure reasons: returned to the caller without a message
 * (letMeHandle), or shown with the caller's own message (replaceMessage). Any other failure gets
 * the default message.
 */
public class ActionResultHandler implements Serializable {

    private final HashSet<String> ownReasons = new HashSet<>();
    private final HashMap<String, Integer> messageResIds = new HashMap<>();
    private final HashMap<String, String> messages = new HashMap<>();

    public ActionResultHandler letMeHandle(String reason) {
        ownReasons.add(reason);
        return this;
    }

    public ActionResultHandler replaceMessage(String reason, int stringResId) {
        messageResIds.put(reason, stringResId);
        return this;
    }

    public ActionResultHandler replaceMessage(String reason, String text) {
        messages.put(reason, text);
        return this;
    }

    public boolean isHandledByCaller(String reason) {
        return ownReasons.contains(reason);
    }

    /**
     * The caller's message for the reason, or null.
     */
    public String getMessage(Context context, String reason) {
        if (messages.containsKey(reason)) {
            return messages.get(reason);
        }
        Integer resId = messageResIds.get(reason);
        return resId != null ? context.getString(resId) : null;
    }
}
