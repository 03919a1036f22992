/*
 * Keeps the selection in currentItem and the partial drag in offset. doScroll adds each finger or
 * scroller movement to offset, turns every whole row height into a step of currentItem, and onDraw
 * shifts the rows by what remains. Flings and the snap-back run on a Scroller, whose positions
 * computeScroll feeds back into doScroll as deltas. When a gesture or animation ends, settle
 * brings the leftover offset to zero.
 */
package com.melribex.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: shows visibleItems rows with the current one in the middle band.
 * Dragging or flinging moves the current item and fires onChanged for every step.
 */
public class WheelView extends View {
    private WheelAdapter adapter;
    /**
     * May lie past the end after the adapter's list shrinks; read it through getCurrentItem, which
     * clamps it.
     */
    private int currentItem;
    private int visibleItems = 5;
    private String label;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Twice the text size: 18sp text of 36px on a screen with a scale of 2 gives rows of 72px.
     */
    private final int itemHeight;
    /** Drag offset of the rows in px; positive moves them down. */
    private float offset;
    private final Scroller scroller;
    /**
     * Last absolute scroller Y. Every fling or startScroll begins at 0, so this is reset before
     * each one.
     */
    private int lastScrollerY;
    private final GestureDetector gestureDetector;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) (paint.getTextSize() * 2);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling or snap-back, so the finger takes over at once.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dy is the previous position minus the current one, so negating it makes a
                // downward finger move positive, like offset.
                doScroll(-dy);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                lastScrollerY = 0;
                // Starts at 0 with the finger's velocity; doScroll, not these wide bounds, stops
                // it at the list ends.
                scroller.fling(0, 0, 0, (int) vy, 0, 0, -100000, 100000);
                invalidate();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Clamped into range, so index 15 with 10 items becomes 9; listeners run only when the
        // index actually changes.
        index = Math.max(0, Math.min(index, count - 1));
        int old = currentItem;
        if (index != old) {
            currentItem = index;
            for (OnWheelChangedListener l : changingListeners) {
                l.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    /** The current index, pulled back inside the adapter when its list got shorter. */
    public int getCurrentItem() {
        int count = getItemsCount();
        if (currentItem >= count && count > 0) {
            currentItem = count - 1;
        }
        return currentItem;
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void doScroll(float delta) {
        offset += delta;
        // Whole rows moved, rounded. With 72px rows an offset of 40 gives 1 step, so item 5
        // targets 4 and offset becomes 40 - 72 = -32, which keeps the text where it was on screen.
        int steps = Math.round(offset / itemHeight);
        if (steps != 0) {
            // A fast move across several rows goes through one setCurrentItem call, so listeners
            // get one call that spans the jump.
            int target = Math.max(0, Math.min(getCurrentItem() - steps, getItemsCount() - 1));
            offset -= (getCurrentItem() - target) * itemHeight;
            setCurrentItem(target);
        }
        int cur = getCurrentItem();
        // Pulling past the first or last item is cancelled along with any fling. With no items,
        // any nonzero offset meets one of these tests and is zeroed.
        if ((cur == 0 && offset > 0) || (cur >= getItemsCount() - 1 && offset < 0)) {
            offset = 0;
            scroller.forceFinished(true);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Snaps back only when no fling is running; a running fling is settled by computeScroll
        // when it ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            settle();
        }
        return true;
    }

    /** Snaps the rows back so the current item sits in the middle band. */
    private void settle() {
        // Sub-pixel leftovers are dropped; otherwise the scroller animates by -offset over 200 ms.
        // An offset of -32.7 scrolls 32px and leaves -0.7, which the next settle zeroes.
        if (Math.abs(offset) >= 1) {
            lastScrollerY = 0;
            scroller.startScroll(0, 0, 0, (int) -offset, 200);
        } else {
            offset = 0;
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollerY);
            lastScrollerY = y;
            if (scroller.isFinished()) {
                settle();
            }
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        // The widest item sets the width. The label is counted twice because it sits to one side
        // of centred text, and one row height is added as a margin.
        for (int i = 0; i < getItemsCount(); i++) {
            textWidth = Math.max(textWidth, paint.measureText(String.valueOf(adapter.getItem(i))));
        }
        if (label != null) {
            textWidth += 2 * paint.measureText(label);
        }
        int w = Math.max(getSuggestedMinimumWidth(), (int) textWidth + getPaddingLeft() + getPaddingRight() + itemHeight);
        int h = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // highlight band of the current item
        paint.setColor(0x22000000);
        canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        int count = getItemsCount();
        int cur = getCurrentItem();
        // ascent is negative, so subtracting half of descent + ascent centres each text on its row
        // line.
        float textOffset = (paint.descent() + paint.ascent()) / 2;
        // Draws one extra row on each side so rows sliding in during a drag are already there;
        // with 5 visible rows, i runs from -3 to 3.
        for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
            int index = cur + i;
            if (index < 0 || index >= count) {
                continue;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            paint.setFakeBoldText(i == 0);
            canvas.drawText(String.valueOf(adapter.getItem(index)), centerX, centerY + i * itemHeight + offset - textOffset, paint);
        }
        paint.setFakeBoldText(false);
        if (label != null && count > 0) {
            paint.setColor(Color.BLACK);
            // Places the label 4px to the right of the current item's centred text, measured
            // afresh on each draw.
            float x = centerX + paint.measureText(String.valueOf(adapter.getItem(cur))) / 2 + paint.measureText(label) / 2 + 4;
            canvas.drawText(label, x, centerY - textOffset, paint);
        }
    }
}
