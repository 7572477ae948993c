/*
 * Connects a spring-back layout's pull events to the actions of BaseTrigger. Each pull distance is
 * compared with a 64dp threshold, converted to pixels once at construction.
 */
package refresh;

import android.content.Context;

import miuix.springback.view.SpringBackLayout;

/**
 * Pull to refresh: triggers its actions when the layout's content is let go after a pull of at
 * least 64dp.
 */
public class RefreshTrigger extends BaseTrigger {

    private final float threshold;

    public RefreshTrigger(Context context) {
        // At density 2.75 the threshold is 64 × 2.75 = 176 pixels; it does not follow later
        // density changes.
        threshold = 64 * context.getResources().getDisplayMetrics().density;
    }

    public void attach(SpringBackLayout layout) {
        layout.addOnPullListener(new SpringBackLayout.OnPullListener() {
            @Override
            public void onPullStart() {
                for (Action action : actions) {
                    action.start();
                }
            }

            @Override
            public void onPull(float distance) {
                for (Action action : actions) {
                    action.pull(distance >= threshold);
                }
            }

            @Override
            public void onRelease(float distance) {
                for (Action action : actions) {
                    // Repeating the pull check with the release distance makes a release past the
                    // threshold count even when the last onPull fell short of it; for example, a
                    // last onPull at 170 and a release at 180 (threshold 176) still triggers.
                    action.pull(distance >= threshold);
                    action.release();
                }
            }
        });
    }
}
