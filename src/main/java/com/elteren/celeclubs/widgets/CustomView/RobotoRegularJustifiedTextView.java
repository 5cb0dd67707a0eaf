/*
 * Text view that sets Roboto Regular, or Zawgyi-One when Utilities.getSelectedString for the
 * stored "langId" preference returns "my", and then turns on inter-word justification. All of this
 * runs once per view from the constructors.
 */
package com.elteren.celeclubs.widgets.CustomView;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.Utilities;

/**
 * Regular-weight text view whose lines are justified (spread to the full width) where the
 * platform supports it (API 26+).
 */
public class RobotoRegularJustifiedTextView extends TextView {

    public RobotoRegularJustifiedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RobotoRegularJustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RobotoRegularJustifiedTextView(Context context) {
        super(context);
        init();
    }

    public void init() {
        // The font choice works the same as in the other Roboto views; only the justification step
        // below is extra.
        String fontName = "fonts/Roboto-Regular.ttf";
        if (Utilities.getSelectedString(AppController.getInstance(), AppPreference.getInstance(AppController.getInstance()).getString("langId")).equals("my")) {
            fontName = "fonts/Zawgyi-One.ttf";
        }

        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontName);
        this.setTypeface(tf);
        // setJustificationMode does not exist before Android O, so the version check keeps older
        // devices from calling it; there the text stays unjustified and only the font is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }
}
