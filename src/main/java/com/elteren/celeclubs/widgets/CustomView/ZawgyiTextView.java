package com.elteren.celeclubs.widgets.CustomView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view that always uses the Zawgyi-One font, whatever the selected language, so that
 * Myanmar text (e.g. a language's own name in the language list) shows in every language.
 */
public class ZawgyiTextView extends TextView {

    public ZawgyiTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ZawgyiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZawgyiTextView(Context context) {
        super(context);
        init();
    }

    public void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Zawgyi-One.ttf");
        this.setTypeface(tf);
    }
}
