package com.elteren.celeclubs.models;

/**
 * A label and its value, one row of a details list.
 */
public class ListItems {

    private String name;
    private String value;

    public ListItems(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
