package cz.jalmevel.cityguide.util;

import java.util.HashMap;

/**
 * Named results of a list screen's background load, e.g. "listables".
 */
public class AsyncResult extends HashMap<String, Object> {
}
