/*
 * Stand-in for the RoundCornerProgressBar library, which no registry here serves: a View holding a
 * progress and a secondary progress out of a max of 100, drawn as two rounded bars over a track.
 */
package com.akexorcist.roundcornerprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RoundCornerProgressBar extends View {

    private static final float MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;
    private float secondaryProgress;

    /**
     * Only View reads attrs here; the library also reads its rcProgress and colour attributes from
     * them.
     */
    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fixed at 100, unlike the library, whose max setMax can change.
     */
    public float getMax() {
        return MAX;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setSecondaryProgress(float secondaryProgress) {
        this.secondaryProgress = Math.max(0, Math.min(MAX, secondaryProgress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        drawBar(canvas, MAX, Color.LTGRAY, radius);
        drawBar(canvas, secondaryProgress, Color.rgb(0x90, 0xCA, 0xF9), radius);
        drawBar(canvas, progress, Color.rgb(0x19, 0x76, 0xD2), radius);
    }

    private void drawBar(Canvas canvas, float value, int color, float radius) {
        paint.setColor(color);
        rect.set(0, 0, getWidth() * value / MAX, getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
