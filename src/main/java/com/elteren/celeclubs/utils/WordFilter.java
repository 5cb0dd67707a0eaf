/*
 * Checks text against stored bad-word lists for every language in LANG_ID, loading each list from
 * AppPreference under "langBadWords" plus the language id. The static fields words and lang are
 * shared across calls and reset lang to "-1" on every exit. On a match it shows a toast and
 * returns false; otherwise it returns true.
 */
package com.elteren.celeclubs.utils;

import android.widget.Toast;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.prefrences.AppPreference;

import java.util.Set;

public class WordFilter {


    private WordFilter() {
        // To prevent instantiation
    }

    /**
     * Holds the current language's list; if no set is stored for the next language, it keeps the
     * previous one.
     */
    static String[] words;

    private static String lang = "-1";

    private static void getLangData(String lang) {
        if (AppPreference.getInstance(AppController.getInstance()).contains("langBadWords" + lang)) {
            Set<String> set = AppPreference.getInstance(AppController.getInstance()).getStringSet("langBadWords" + lang);
            words = set.toArray(new String[set.size()]);
        }
    }


    /**
     * @param string : The string to be checked
     * @return false if the string contains an offensive word of any language, true otherwise
     */
    public static boolean censor(String string) {
        boolean value = false;

        for (String langID: AppConstants.LANG_ID) {
            if (langID != lang) {
                lang = langID;
                getLangData(langID);
            }
            if (words != null && words.length > 0) {
                for (int i = 0; i < string.length(); i++) {
                    for (String word : words) {
                        try {
                            // When a word runs past the end of the text, substring throws and the
                            // exception is logged, so checking continues. For example, "hi"
                            // against "hello" at i = 0 needs 5 characters, but only 2 exist.
                            if (string.substring(i, word.length() + i).equalsIgnoreCase(word)) {
                                Toast.makeText(AppController.getInstance(), AppController.getInstance().getResources().getString(R.string.bad_word), Toast.LENGTH_SHORT).show();
                                value = false;
                                lang = "-1";
                                return value;
                            }
                        } catch (Exception e) {
                            Utilities.logError(e, AppController.getInstance());
                        }
                    }
                }
            }
        }
        value = true;
        lang = "-1";
        return value;

    }
}
