package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for materialshowcaseview's MaterialShowcaseSequence (the library is not served here):
 * shows its hints one after the other, each after the config's delay, the next when the last is
 * dismissed. What was seen is kept in SharedPreferences "material_showcaseview_prefs": a sequence
 * with an id remembers how far it got under that id (its hints' own ids then don't count); a
 * sequence without one skips each hint whose singleUse id was dismissed before. start() does
 * nothing while a hint already shows in the activity.
 */
public class MaterialShowcaseSequence {

    public interface OnSequenceItemShownListener {
        void onShow(MaterialShowcaseView itemView, int position);
    }

    private static final String PREFS = "material_showcaseview_prefs";
    private static final int FINISHED = -1;

    private final Activity activity;
    private final String sequenceId;
    private final SharedPreferences prefs;
    private final List<MaterialShowcaseView> items = new ArrayList<>();
    private ShowcaseConfig config = new ShowcaseConfig();
    private OnSequenceItemShownListener shownListener;
    private int position;

    public MaterialShowcaseSequence(Activity activity) {
        this(activity, null);
    }

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
        this.sequenceId = sequenceId;
        prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public void setOnItemShownListener(OnSequenceItemShownListener listener) {
        shownListener = listener;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView view) {
        items.add(view);
        return this;
    }

    public void start() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof MaterialShowcaseView) {
                return;
            }
        }
        position = sequenceId == null ? 0 : prefs.getInt("sequence_" + sequenceId, 0);
        showNext();
    }

    private void showNext() {
        if (position == FINISHED) {
            return;
        }
        while (position < items.size() && sequenceId == null && items.get(position).getSingleUseId() != null
                && prefs.getBoolean("fired_" + items.get(position).getSingleUseId(), false)) {
            position++;
        }
        if (position >= items.size()) {
            if (sequenceId != null) {
                prefs.edit().putInt("sequence_" + sequenceId, FINISHED).apply();
            }
            return;
        }
        final MaterialShowcaseView item = items.get(position);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                item.show(activity, new MaterialShowcaseView.DismissListener() {
                    @Override
                    public void onDismissed(MaterialShowcaseView view) {
                        SharedPreferences.Editor editor = prefs.edit();
                        if (view.getSingleUseId() != null) {
                            editor.putBoolean("fired_" + view.getSingleUseId(), true);
                        }
                        position++;
                        if (sequenceId != null) {
                            editor.putInt("sequence_" + sequenceId, position);
                        }
                        editor.apply();
                        showNext();
                    }
                });
                if (shownListener != null) {
                    shownListener.onShow(item, position);
                }
            }
        }, config.getDelay());
    }
}
