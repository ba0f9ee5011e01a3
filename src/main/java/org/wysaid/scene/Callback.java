package org.wysaid.scene;

/**
 * Contains callback key interfaces like FinishCallback
 */
public interface Callback {
    /**
     * A Callback trigger when an action finished.
     */
    interface FinishCallback extends Callback {
        /**
         * This takes no arguments, so any state an implementation needs must be captured by the
         * implementation itself.
         */
        void onFinish();
    }
}
