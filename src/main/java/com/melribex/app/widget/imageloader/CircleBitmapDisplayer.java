package com.melribex.app.widget.imageloader;

/**
 * UIL displayer that shows the loaded bitmap cropped to a circle (UIL's own circle displayer).
 */
public class CircleBitmapDisplayer extends com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {
}
