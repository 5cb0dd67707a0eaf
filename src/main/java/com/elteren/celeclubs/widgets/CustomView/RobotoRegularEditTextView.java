/*
 * An EditText that applies Roboto-Regular with the normal style from each constructor, or
 * Zawgyi-One when the stored language preference resolves to "my". It gives up focus when Back or
 * Enter reaches it ahead of the input method.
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

public class RobotoRegularEditTextView extends EditText {

    public RobotoRegularEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RobotoRegularEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RobotoRegularEditTextView(Context context) {
        super(context);
        init();
    }

    public void init() {
        String fontName = "fonts/Roboto-Regular.ttf";
        if (Utilities.getSelectedString( AppController.getInstance(), AppPreference.getInstance( AppController.getInstance() ).getString( "langId" )).equals("my") ) {
            fontName = "fonts/Zawgyi-One.ttf";
        }
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontName);
        // The NORMAL style argument means no synthetic bold or italic is applied to the loaded
        // face.
        this.setTypeface(tf, Typeface.NORMAL);
    }


    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Enter is tested through event.getKeyCode(), which carries the same code as keyCode; the
        // event is still passed on unconsumed.
        if(keyCode==KeyEvent.KEYCODE_BACK|| event.getKeyCode()==KeyEvent.KEYCODE_ENTER)
        {
            clearFocus();
        }

        return super.onKeyPreIme(keyCode, event);
    }


}
