/*
 * Keeps up to 2000 samples, dropping the oldest as new ones arrive, and redraws after each add.
 * onDraw takes the latest samples that fit at 3 px apart and aligns them to the right edge. Each
 * is drawn as a vertical line centred on the middle, scaled by its magnitude over 32768.
 */
package com.norvefen.audio.editing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the recorded samples given to addData as a waveform: one vertical line a sample, newest
 * on the right, as many as fit the width.
 */
public class WaveView extends View {
    private static final int SPACING = 3;
    private static final int MAX_SAMPLES = 2000;
    private final List<Short> samples = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x3F, 0x7F, 0xBF));
        paint.setStrokeWidth(2);
    }

    /**
     * invalidate is a UI-thread call, and the list is not synchronized, so samples should be added
     * from the UI thread.
     */
    public void addData(short sample) {
        samples.add(sample);
        if (samples.size() > MAX_SAMPLES) {
            samples.remove(0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getHeight() / 2f;
        int count = Math.min(samples.size(), getWidth() / SPACING);
        // With a 300 px width, up to 100 lines fit; with only 40 samples, drawing starts at x =
        // 180.
        float x = getWidth() - count * SPACING;
        for (short sample : samples.subList(samples.size() - count, samples.size())) {
            // A sample of 0 still gets a 1 px half-height so silence shows; -32768 reaches the
            // full half-height.
            float half = Math.max(Math.abs(sample) / 32768f * middle, 1);
            canvas.drawLine(x, middle - half, x, middle + half, paint);
            x += SPACING;
        }
    }
}
