/*
 * An EditText that loads Roboto-Medium in every constructor, or Zawgyi-One when the stored
 * language preference resolves to "my". It clears its own focus when Back or Enter arrives before
 * the input method sees it.
 */
package com.elteren.celeclubs.widgets.CustomView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.Utilities;

public class RobotoMediumEditTextView extends EditText {

    public RobotoMediumEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RobotoMediumEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RobotoMediumEditTextView(Context context) {
        super(context);
        init();
    }

    /**
     * Runs after the superclass constructor, so getContext and setTypeface act on a fully built
     * view.
     */
    public void init() {
        String fontName = "fonts/Roboto-Medium.ttf";
        if (Utilities.getSelectedString( AppController.getInstance(), AppPreference.getInstance( AppController.getInstance() ).getString( "langId" )).equals("my") ) {
            fontName = "fonts/Zawgyi-One.ttf";
        }
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontName);
        this.setTypeface(tf);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Both keys clear focus, yet the superclass result is still returned, so the key is not
        // consumed here.
        if(keyCode==KeyEvent.KEYCODE_BACK|| keyCode==KeyEvent.KEYCODE_ENTER)
        {
            clearFocus();
        }

        return super.onKeyPreIme(keyCode, event);
    }
}
