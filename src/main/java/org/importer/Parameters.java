/*
 * Request parameters kept in an ArrayList in the order they were added. getList hands out that
 * live list, not a copy, and concatValues joins the pairs for logging.
 */
package org.importer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Request parameters in insertion order; a name may repeat (e.g. "icons[]").
 */
public class Parameters implements Serializable {

    private final ArrayList<Parameter> list = new ArrayList<>();

    public void add(Parameter parameter) {
        list.add(parameter);
    }

    public List<Parameter> getList() {
        return list;
    }

    /**
     * "name=value&name=value..." for logging.
     */
    public String concatValues() {
        StringBuilder sb = new StringBuilder();
        for (Parameter p : list) {
            // The '&' goes before every pair but the first. One pair a/1 gives "a=1", two pairs
            // a/1 and b/2 give "a=1&b=2", and an empty list gives "".
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(p.getName()).append('=').append(p.getValue());
        }
        return sb.toString();
    }
}
