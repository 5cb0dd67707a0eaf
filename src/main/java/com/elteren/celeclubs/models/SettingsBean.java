package com.elteren.celeclubs.models;

/**
 * One settings row: its label, its switch value ("0"/"1") and, for a general row, the page it opens.
 */
public class SettingsBean {

    private String name;
    private String value;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
