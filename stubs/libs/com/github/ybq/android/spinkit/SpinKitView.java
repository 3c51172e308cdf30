// Stand-in for the SpinKit library's SpinKitView, which no package registry serves here: a plain
// spinning (indeterminate) progress view, usable from a layout.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layout SpinKit style and color are ignored.
        setIndeterminate(true);
    }
}
