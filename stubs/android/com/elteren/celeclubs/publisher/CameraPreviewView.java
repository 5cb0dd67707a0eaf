/*
 * STAND-IN for a device: the camera preview surface of a live-stream publisher. No camera is
 * opened; the view is one solid colour, dark grey while idle and dark red while the stand-in
 * publisher reports that it is publishing, so a screen shot tells the two states apart.
 */
package com.elteren.celeclubs.publisher;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class CameraPreviewView extends View {

    private static final int COLOR_IDLE = Color.rgb(0x42, 0x42, 0x42);
    private static final int COLOR_PUBLISHING = Color.rgb(0x7F, 0x00, 0x00);

    public CameraPreviewView(Context context) {
        super(context);
        setBackgroundColor(COLOR_IDLE);
    }

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(COLOR_IDLE);
    }

    public CameraPreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(COLOR_IDLE);
    }

    /** Called by StreamPublisher when publishing starts or stops. */
    void setPublishing(boolean publishing) {
        setBackgroundColor(publishing ? COLOR_PUBLISHING : COLOR_IDLE);
    }
}
