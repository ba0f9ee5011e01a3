package com.velbeno.gifshow.photoad;

/**
 * The downloaded ad app that still waits to be installed, offered once when leaving home.
 */
public final class PendingInstallManager {
    private static final PendingInstallManager INSTANCE = new PendingInstallManager();

    private PendingInstall pendingInstall;

    public static final class PendingInstall {
        /**
         * The ad the app was downloaded for, as reported back with the install decision.
         */
        public final String adData;
        public final String apkPath;

        public PendingInstall(String adData, String apkPath) {
            this.adData = adData;
            this.apkPath = apkPath;
        }
    }

    private PendingInstallManager() {
    }

    public static PendingInstallManager getInstance() {
        return INSTANCE;
    }

    public synchronized PendingInstall getPendingInstall() {
        return pendingInstall;
    }

    public synchronized void clearPendingInstall() {
        pendingInstall = null;
    }
}
