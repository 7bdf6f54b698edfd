// Stand-in for uk.co.deanwild.materialshowcaseview.MaterialShowcaseView (com.github.deano2390:MaterialShowcaseView),
// which is not served here. A plain overlay laid over the activity's content: title, content and dismiss
// texts in one TextView over the mask colour; a tap anywhere dismisses it. The target is kept but not
// cut out of the mask.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import uk.co.deanwild.materialshowcaseview.animation.FadeAnimationFactory;
import uk.co.deanwild.materialshowcaseview.animation.IAnimationFactory;

public class MaterialShowcaseView extends FrameLayout implements View.OnClickListener {

    /** Told when a showcase view has been dismissed. */
    interface DetachedListener {
        void onShowcaseDetached(MaterialShowcaseView view);
    }

    private final Activity activity;
    private final TextView textView;
    private View target;
    private CharSequence title;
    private CharSequence content;
    private CharSequence dismissText;
    private int contentTextColor = 0xffffffff;
    private long delay;
    private boolean dismissOnTouch;
    private boolean rectangleShape;
    private IAnimationFactory animationFactory = new FadeAnimationFactory();
    private DetachedListener detachedListener;
    private boolean showing;

    public MaterialShowcaseView(Activity activity) {
        super(activity);
        this.activity = activity;
        setBackgroundColor(0xdd000000);
        setClickable(true);
        setOnClickListener(this);
        textView = new TextView(activity);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public boolean isShowing() {
        return showing;
    }

    void setConfig(ShowcaseConfig config) {
        if (config.getDelay() > -1) {
            delay = config.getDelay();
        }
    }

    void setDetachedListener(DetachedListener listener) {
        this.detachedListener = listener;
    }

    /** Lays the overlay over the activity after the delay. */
    public boolean show(final Activity activity) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
            if (getParent() == null) {
                root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            showing = true;
            animationFactory.animateInView(this, 300, () -> { });
        }, delay);
        return true;
    }

    /**
     * The overlay is removed at once with no fade-out, whereas the library by default first runs
     * the animation factory's animateOutView and removes the view and notifies listeners only when
     * that ends.
     */
    public void hide() {
        showing = false;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (detachedListener != null) {
            detachedListener.onShowcaseDetached(this);
        }
    }

    @Override
    public void onClick(View v) {
        hide();
    }

    private void refreshText() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            sb.append(title).append("\n\n");
        }
        if (!TextUtils.isEmpty(content)) {
            sb.append(content).append("\n\n");
        }
        if (!TextUtils.isEmpty(dismissText)) {
            sb.append(dismissText);
        }
        textView.setText(sb.toString().trim());
        // The one colour goes to the title and dismiss texts as well, while the library applies
        // the content text colour only to the content text.
        textView.setTextColor(contentTextColor);
    }

    public static class Builder {
        private final Activity activity;
        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            this.activity = activity;
            this.view = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            view.dismissText = text;
            view.refreshText();
            return this;
        }

        public Builder setTitleText(CharSequence text) {
            view.title = text;
            view.refreshText();
            return this;
        }

        public Builder setContentText(CharSequence text) {
            view.content = text;
            view.refreshText();
            return this;
        }

        public Builder setMaskColour(int colour) {
            view.setBackgroundColor(colour);
            return this;
        }

        public Builder setContentTextColor(int colour) {
            view.contentTextColor = colour;
            view.refreshText();
            return this;
        }

        public Builder setDelay(int delayMs) {
            view.delay = delayMs;
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            view.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder withRectangleShape() {
            view.rectangleShape = true;
            return this;
        }

        public Builder setAnimationFactory(IAnimationFactory factory) {
            view.animationFactory = factory;
            return this;
        }

        public MaterialShowcaseView build() {
            return view;
        }

        public MaterialShowcaseView show() {
            view.show(activity);
            return view;
        }
    }
}
