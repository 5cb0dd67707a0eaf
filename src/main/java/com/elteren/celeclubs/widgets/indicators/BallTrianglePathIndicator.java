/*
 * Draws three stroked circles that move round the corners of a triangle inside the largest centred
 * square of the bounds, each one a third of the two-second loop ahead of the next.
 */
package com.elteren.celeclubs.widgets.indicators;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Three ring-shaped balls that chase each other round the corners of a triangle.
 */
public class BallTrianglePathIndicator extends Indicator {

    @Override
    protected long getDuration() {
        return 2000;
    }

    @Override
    protected void draw(Canvas canvas, Paint paint, float fraction) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        float radius = size / 10f;
        // Corners are inset by the radius so the circles stay inside the square.
        float left = bounds.exactCenterX() - size / 2f + radius;
        float right = bounds.exactCenterX() + size / 2f - radius;
        float top = bounds.exactCenterY() - size / 2f + radius;
        float bottom = bounds.exactCenterY() + size / 2f - radius;
        // Corners in travel order: top, bottom right, bottom left.
        float[] xs = {(left + right) / 2f, right, left};
        float[] ys = {top, bottom, bottom};

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, radius / 3f));
        for (int ball = 0; ball < 3; ball++) {
            // Each ball is offset by 0, 1 or 2 corners; the whole part picks the edge and the rest
            // is progress along it: fraction 0.5 for ball 2 gives 3.5 % 3 = 0.5, halfway from the
            // top corner to the bottom right.
            float position = (fraction * 3f + ball) % 3f;
            int from = (int) position;
            int to = (from + 1) % 3;
            float t = position - from;
            float x = xs[from] + (xs[to] - xs[from]) * t;
            float y = ys[from] + (ys[to] - ys[from]) * t;
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
