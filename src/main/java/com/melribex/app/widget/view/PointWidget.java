/*
 * Sizes itself from pointCount and draws one dot per page, white for the index last passed to
 * setPoint.
 */
package com.melribex.app.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of page dots, centred; the dot of the current page is filled white, the others grey.
 */
public class PointWidget extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int pointCount;
    private int point;

    public PointWidget(Context context) {
        this(context, null);
    }

    public PointWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setPointCount(int count) {
        pointCount = count;
        requestLayout();
        invalidate();
    }

    public int getPointCount() {
        return pointCount;
    }

    /**
     * Not range-checked: an index outside 0 to count-1 leaves every dot grey.
     */
    public void setPoint(int index) {
        point = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot takes a cell four radii wide (12dp), and the view is one cell high.
        setMeasuredDimension(resolveSize((int) (pointCount * radius * 4), widthMeasureSpec),
                resolveSize((int) (radius * 4), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = radius * 4;
        // The left edge of the centred row plus half a cell. Width 200px, radius 6px and 5 dots
        // give a step of 24, the first dot at 40 + 12 = 52 and the last at 148.
        float x = (getWidth() - step * pointCount) / 2 + step / 2;
        for (int i = 0; i < pointCount; i++) {
            paint.setColor(i == point ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
