/*
 * Callback that receives a WheelView with its previous and new current index.
 */
package com.melribex.app.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
