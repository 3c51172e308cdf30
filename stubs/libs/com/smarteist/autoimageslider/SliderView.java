// Stand-in for the auto image slider library's SliderView, which no package registry serves here:
// shows the adapter's pages one at a time with a row of position dots, and while auto-cycling
// moves to the next page every scroll-time seconds (direction 0 backward, 1 forward, 2 back and
// forth).
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SliderView extends FrameLayout {
    private SliderViewAdapter<SliderViewAdapter.ViewHolder> adapter;
    private int position, step = 1, direction = 1, scrollTimeInSec = 2;
    private int selectedColor = 0xFFFFFFFF, unselectedColor = 0xFF888888;
    private boolean autoCycle;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                if (direction == 2 && (position + step < 0 || position + step >= count)) step = -step;
                setCurrentPagePosition((position + step + count) % count);
            }
            if (autoCycle) postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    /**
     * Reads none of the library's slider attributes from the layout, such as its auto-cycle or
     * indicator settings; only the setters below take effect.
     */
    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @SuppressWarnings("unchecked")
    public void setSliderAdapter(SliderViewAdapter<?> sliderAdapter) {
        adapter = (SliderViewAdapter<SliderViewAdapter.ViewHolder>) sliderAdapter;
        adapter.setObserver(() -> setCurrentPagePosition(0));
        setCurrentPagePosition(0);
    }

    public int getCurrentPagePosition() {
        return position;
    }

    public void setCurrentPagePosition(int newPosition) {
        position = newPosition;
        removeAllViews();
        if (adapter != null && position < adapter.getCount()) {
            SliderViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(this);
            adapter.onBindViewHolder(holder, position);
            addView(holder.itemView);
        }
        invalidate();
    }

    /**
     * Empty body: the animation is ignored and pages switch at once, where the library applies it
     * as a page transformer.
     */
    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    public void setAutoCycleDirection(int autoCycleDirection) {
        direction = autoCycleDirection;
        step = autoCycleDirection == 0 ? -1 : 1;
    }

    public void setIndicatorSelectedColor(int color) {
        selectedColor = color;
    }

    public void setIndicatorUnselectedColor(int color) {
        unselectedColor = color;
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
        if (!autoCycle) removeCallbacks(next);
    }

    public void startAutoCycle() {
        autoCycle = true;
        removeCallbacks(next);
        postDelayed(next, scrollTimeInSec * 1000L);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = adapter == null ? 0 : adapter.getCount();
        float radius = 4 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < count; i++) {
            dotPaint.setColor(i == position ? selectedColor : unselectedColor);
            canvas.drawCircle(getWidth() / 2f + (i - (count - 1) / 2f) * radius * 3, getHeight() - radius * 2, radius, dotPaint);
        }
    }
}
