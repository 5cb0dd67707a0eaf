/*
 * A Switch that paints a localized yes or no label over its track, choosing the label from the
 * checked state on each draw. Each constructor sets the typeface from a font asset picked by the
 * stored language preference. Draw lets the framework paint the track and thumb first, widens the
 * switch minimum to fit the label plus the thumb, and then paints the label offset away from the
 * thumb.
 */
package com.elteren.celeclubs.widgets.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.Switch;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.prefrences.AppPreference;
import com.elteren.celeclubs.utils.Utilities;

public class PaymentSwitch extends Switch {

    /**
     * Kept for the dp-to-pixel conversion in draw.
     */
    Context ctx;

    public PaymentSwitch(Context context) {
        super(context);
        ctx=context;
        init();
    }

    public PaymentSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx=context;
        init();
    }

    public PaymentSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ctx=context;
        init();
    }


    /**
     * Uses the Zawgyi-One asset instead of Roboto-Bold only when the language preference resolves
     * to "my".
     */
    public void init() {
        String fontName = "fonts/Roboto-Bold.ttf";
        if (Utilities.getSelectedString( AppController.getInstance(), AppPreference.getInstance( AppController.getInstance() ).getString( "langId" )).equals("my")) {
            fontName = "fonts/Zawgyi-One.ttf";
        }
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontName);
        this.setTypeface(tf);
    }

    @Override
    public void draw(Canvas canvas) {
        // Framework drawing runs first so the label lands on top of the track and thumb.
        super.draw(canvas);

        Drawable track = getTrackDrawable();
        Drawable thumb = getThumbDrawable();
        TextPaint mtp = getPaint();
        CharSequence textToDraw="";
        if (isChecked()) {
            textToDraw=getContext().getResources().getString(R.string.payment_switch_yes);
        }
        else
        {
            textToDraw=getContext().getResources().getString(R.string.payment_switch_no);
        }
        int textColor = Color.WHITE;
        mtp.setColor(textColor);
        // The layout width is the label's desired single-line width rounded up, so the label does
        // not wrap.
        StaticLayout sl = new StaticLayout(textToDraw, mtp, (int) Math.ceil(Layout.getDesiredWidth(textToDraw, mtp)), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, true);
        // Minimum width is label plus thumb plus 15 dp; e.g. a 40 px label, a 60 px thumb and 15
        // dp converting to 30 px give 130 px.
        int textWidth=sl.getWidth()+thumb.getIntrinsicWidth()+ Utilities.dpToPx(15,ctx);

        setSwitchMinWidth(textWidth);

        if (track != null) {
            Rect bounds = track.getBounds();

            // Sum of both edges, halved below to get the track center.
            int cX = bounds.left + bounds.right;

            int cX_text;  // accommodate the width of the text from the center of the circle.
            // E.g. track bounds 0 to 200 give a center of 100; with a 40 px label and a 60 px
            // thumb the label starts at 100-20-30=50 when checked and at 100-20+30=110 when
            // unchecked, keeping it clear of the thumb.
            if (isChecked())
                cX_text = (cX / 2) - (sl.getWidth( ) / 2) - (thumb.getIntrinsicWidth() / 2);
            else
                cX_text = (cX / 2) - (sl.getWidth( ) / 2) + (thumb.getIntrinsicWidth() / 2);

            int heightt = Math.max(thumb.getIntrinsicHeight(), track.getIntrinsicHeight());
            // E.g. no top padding, a 48 px thumb and a 20 px label give 24-10=14 px from the top.
            int cYtext = ((getPaddingTop() + heightt) / 2) - (sl.getHeight()  / 2);
            canvas.translate(cX_text,cYtext);
            sl.draw(canvas);
        }


    }

}
