/*
 * Paints a two-color fill split by a slanted line: the whole canvas in the background color first,
 * then a four-sided path over the top part in the foreground color. The foreground therefore sits
 * above the slash and the background shows below it.
 */
package com.evsara.sgcore.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Draw a not-so-sharp slash and fill it with two background colors
 */
public class SlashDrawable extends Drawable{
    private final int mFGColor;
    private final int mBGColor;
    private final float mLeftStartPercent;
    private final Paint mPaint;

    static final float SLOPE = -0.06f;

    public SlashDrawable(int foregroundColorARGB, int backgroundColorARGB, float leftStartPercent){
        mFGColor = foregroundColorARGB;
        mBGColor = backgroundColorARGB;
        mLeftStartPercent = leftStartPercent;
        mPaint = new Paint();
    }

    @Override
    public void draw(Canvas canvas) {
        // fill background rect with background color
        float y = canvas.getHeight();
        float x = canvas.getWidth();
        // The slash starts at this height on the left edge and moves by SLOPE times the width at
        // the right edge. For example, height 100, width 200 and a factor of 0.5 give y 50 on the
        // left and 50 - 12 = 38 on the right, so the slash rises toward the right.
        float leftYIntercept = y * mLeftStartPercent;
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setColor(mBGColor);
        canvas.drawRect(0, 0, x, y, mPaint);
        Path path = new Path();
        path.moveTo(0,0);
        path.lineTo(x, 0);
        path.lineTo(x, leftYIntercept + SLOPE * x);
        path.lineTo(0, leftYIntercept);
        path.close();
        mPaint.setColor(mFGColor);
        canvas.drawPath(path, mPaint);
    }

    @Override
    public void setAlpha(int opaque) {
        throw new UnsupportedOperationException("todo: write me");
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        throw new UnsupportedOperationException("Todo: write me");
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
