package com.elteren.celeclubs.models;

import java.util.ArrayList;

/**
 * Answer of the search suggestion call: the texts that complete what was typed.
 */
public class SuggestionBean extends BaseBean {

    private ArrayList<String> suggestions;

    public ArrayList<String> getSuggestions() {
        return suggestions;
    }

    public void setSuggestions(ArrayList<String> suggestions) {
        this.suggestions = suggestions;
    }
}
