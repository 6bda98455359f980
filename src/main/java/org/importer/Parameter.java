package org.importer;

import java.io.Serializable;

/**
 * One name/value pair sent with an import request; the value is sent as String.valueOf(value).
 */
public class Parameter implements Serializable {

    private final String name;
    private final Object value;

    public Parameter(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return String.valueOf(value);
    }
}
