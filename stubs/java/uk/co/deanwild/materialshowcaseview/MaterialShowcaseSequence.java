// Stand-in for uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence
// (com.github.deano2390:MaterialShowcaseView), which is not served here. Shows its items one after the
// other, each once the previous one is dismissed. Like the library, a sequence with an id is shown only
// once: when it has run to the end its id is stored in the app's preferences.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence implements MaterialShowcaseView.DetachedListener {

    static final String PREFS_NAME = "material_showcaseview_prefs";
    static final String STATUS = "status_";
    static final int SEQUENCE_FINISHED = -1;

    public interface OnSequenceItemShownListener {
        void onShow(MaterialShowcaseView itemView, int position);
    }

    public interface OnSequenceItemDismissedListener {
        void onDismiss(MaterialShowcaseView itemView, int position);
    }

    private final Activity activity;
    private final String sequenceId;
    private final List<MaterialShowcaseView> items = new ArrayList<>();
    private ShowcaseConfig config;
    private OnSequenceItemShownListener shownListener;
    private OnSequenceItemDismissedListener dismissedListener;
    private int position;

    public MaterialShowcaseSequence(Activity activity) {
        this(activity, null);
    }

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
        this.sequenceId = sequenceId;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView view) {
        if (config != null) {
            view.setConfig(config);
        }
        items.add(view);
        return this;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public void setOnItemShownListener(OnSequenceItemShownListener listener) {
        this.shownListener = listener;
    }

    public void setOnItemDismissedListener(OnSequenceItemDismissedListener listener) {
        this.dismissedListener = listener;
    }

    public boolean hasFired() {
        return sequenceId != null && prefs().getInt(STATUS + sequenceId, 0) == SEQUENCE_FINISHED;
    }

    /**
     * Unlike the library, which saves the position reached after each dismissal and resumes there,
     * this stub saves nothing until the last item is dismissed, so a sequence left half way starts
     * again at item 0.
     */
    public void start() {
        if (hasFired() || items.isEmpty()) {
            return;
        }
        position = 0;
        showNext();
    }

    private void showNext() {
        if (position < items.size()) {
            MaterialShowcaseView view = items.get(position);
            view.setDetachedListener(this);
            view.show(activity);
            if (shownListener != null) {
                shownListener.onShow(view, position);
            }
        } else if (sequenceId != null) {
            prefs().edit().putInt(STATUS + sequenceId, SEQUENCE_FINISHED).apply();
        }
    }

    @Override
    public void onShowcaseDetached(MaterialShowcaseView view) {
        view.setDetachedListener(null);
        if (dismissedListener != null) {
            dismissedListener.onDismiss(view, position);
        }
        position++;
        showNext();
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
