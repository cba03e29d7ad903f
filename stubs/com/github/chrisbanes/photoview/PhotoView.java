/*
 * Stand-in for PhotoView (com.github.chrisbanes:PhotoView is not served): the app uses it only as
 * an ImageView, so it is one, without zoom.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
