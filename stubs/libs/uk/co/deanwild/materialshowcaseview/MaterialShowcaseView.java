// Stand-in for the MaterialShowcaseView library, which no package registry serves here: a dimmed
// layer over the activity with the content text under the target view and a dismiss button that
// removes the layer.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {
    private final LinearLayout box;
    private final TextView content;
    private final Button dismiss;

    public MaterialShowcaseView(Context context) {
        super(context);
        // Dims everything, the target included, where the library cuts a shape around the target
        // so it shows through.
        setBackgroundColor(0xCC000000);
        setClickable(true);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        content = new TextView(context);
        content.setTextColor(Color.WHITE);
        content.setGravity(Gravity.CENTER);
        dismiss = new Button(context);
        dismiss.setOnClickListener(v -> hide());
        box.addView(content);
        box.addView(dismiss);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void hide() {
        ((ViewGroup) getParent()).removeView(this);
    }

    public static class Builder {
        private final Activity activity;
        private final MaterialShowcaseView view;
        private View target;

        public Builder(Activity activity) {
            this.activity = activity;
            view = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            this.target = target;
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            view.dismiss.setText(text);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            view.content.setText(text);
            return this;
        }

        public MaterialShowcaseView show() {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Placed under the target once the target has been laid out.
            target.post(() -> {
                int[] at = new int[2];
                target.getLocationInWindow(at);
                view.box.setY(at[1] + target.getHeight());
            });
            return view;
        }
    }
}
