/*
 * Text view that, from each constructor, sets Roboto Bold from the font assets, switching to
 * Zawgyi-One when the stored "langId" preference, passed through Utilities.getSelectedString,
 * gives "my".
 */
package com.elteren.celeclubs.widgets.CustomView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.Utilities;

public class RobotoBoldTextView extends TextView {

    public RobotoBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RobotoBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RobotoBoldTextView(Context context) {
        super(context);
        init();
    }

    public void init() {
        String fontName = "fonts/Roboto-Bold.ttf";
        if (Utilities.getSelectedString(AppController.getInstance(), AppPreference.getInstance(AppController.getInstance()).getString("langId")).equals("my")) {
            fontName = "fonts/Zawgyi-One.ttf";
        }

        // createFromAsset builds a fresh Typeface for every view instance, and it throws if the
        // named file is missing from assets, so both font files must be packaged with the app.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontName);
        this.setTypeface(tf);
    }
}
