/*
 * Keeps an ordered list of actions, which a pull source drives through start, pull, release and
 * completeAction. Each Action tracks two flags: entered, meaning the last pull was past the
 * threshold, and running, which is set from the trigger until completeAction. While running is
 * set, pulls, releases and starts do nothing.
 */
package refresh;

/**
 * Runs actions as content is pulled: an action starts with the pull, is entered and exited as the
 * pull crosses its threshold, is triggered when let go past it, and finishes when it is completed.
 */
public abstract class BaseTrigger {

    protected final java.util.List<Action> actions = new java.util.ArrayList<>();

    public void addAction(Action action) {
        actions.add(action);
    }

    public abstract static class Action {

        /** The action's mode; 0 is a pull from the top. */
        protected final int mode;
        private boolean entered;
        private boolean running;

        public Action(int mode) {
            this.mode = mode;
        }

        protected abstract void onActionStart();

        protected abstract void onActionEntered();

        protected abstract void onActionExited();

        protected abstract void onActionTriggered();

        protected abstract void onActionFinished();

        /**
         * Fires only on a change of side. Pulls reporting false, true, true, false give one
         * entered and then one exited; a false pull when the action was never entered gives
         * nothing.
         */
        void pull(boolean past) {
            if (running) {
                return;
            }
            if (past != entered) {
                entered = past;
                if (past) {
                    onActionEntered();
                } else {
                    onActionExited();
                }
            }
        }

        void release() {
            if (entered && !running) {
                running = true;
                onActionTriggered();
            }
            // entered is cleared even when nothing triggers, and no onActionExited is sent. The
            // next pull past the threshold therefore enters afresh.
            entered = false;
        }

        void start() {
            if (!running) {
                onActionStart();
            }
        }

        /** Ends a triggered action. */
        public void completeAction() {
            // running is cleared before the callback, so the action accepts pulls again from
            // within onActionFinished.
            running = false;
            onActionFinished();
        }
    }
}
