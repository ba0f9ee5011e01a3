/*
 * Loads the stored experiments on the shared worker at application start, and syncs them with the
 * experiment manager after launch.
 */
package com.velbeno.gifshow.init.module;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.experiment.ExperimentManager;
import com.velbeno.gifshow.init.InitModule;

public class ABTestInitModule extends InitModule {

    @Override
    public final void onApplicationCreate(final MainApplication application) {
        super.onApplicationCreate(application);
        // Both tasks use the single shared worker, so if this runs before onAfterLaunch, the sync
        // is queued behind the load.
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                ExperimentManager.getInstance().loadExperiments();
            }
        });
    }

    @Override
    public final void onAfterLaunch() {
        super.onAfterLaunch();
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                syncExperiments();
            }
        });
    }

    static void syncExperiments() {
        ExperimentManager.getInstance().syncExperiments();
    }
}
