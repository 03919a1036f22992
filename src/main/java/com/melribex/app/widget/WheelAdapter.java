package com.melribex.app.widget;

import java.util.ArrayList;

/**
 * Items of a {@link WheelView}. The wheel reads the count on every draw, so setDate may swap the list.
 */
public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);

    /** Longest item length, or -1 when unknown (the wheel measures the items itself). */
    int getMaximumLength();

    void setDate(ArrayList<String> list);
}
