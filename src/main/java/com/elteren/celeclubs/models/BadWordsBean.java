/*
 * Holds one language id and its word array; the getter returns the stored array itself, not a
 * copy.
 */
package com.elteren.celeclubs.models;

/**
 * The words to hide in one language.
 */
public class BadWordsBean {

    private String lang_id;
    /**
     * Null until set, so check it before iterating.
     */
    private String[] stopwords;

    public String getLang_id() {
        return lang_id;
    }

    public void setLang_id(String lang_id) {
        this.lang_id = lang_id;
    }

    public String[] getStopwords() {
        return stopwords;
    }

    public void setStopwords(String[] stopwords) {
        this.stopwords = stopwords;
    }
}
