/*
 * Holds process-wide settings, storage paths and lazily built services for the app.
 * attachBaseContext starts the process-protect daemon, creates a launch tracker in the main
 * process only, installs multidex, and picks folder and log names from the lite flag and package.
 * It then sets the default sdcard paths, creates the InitManager and calls each module's
 * onAttachContext. onCreate registers the crash handler and calls each module's
 * onApplicationCreate, timing each call. The static getters read instance and module-owned
 * objects, so they rely on these callbacks having run; services, the router, the DNS resolver and
 * the video proxy are built on first request and cached.
 */
package com.velbeno.gifshow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.github.moduth.blockcanary.BlockCanary;
import com.github.moduth.blockcanary.BlockCanaryContext;
import com.velbeno.gifshow.activity.PushProcessHelper;
import com.velbeno.gifshow.advertisement.AdCache;
import com.velbeno.gifshow.debug.TestConfig;
import com.velbeno.gifshow.entity.QCurrentUser;
import com.velbeno.gifshow.init.InitManager;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.gifshow.init.module.ActivityContextInitModule;
import com.velbeno.gifshow.init.module.AdManagerInitModule;
import com.velbeno.gifshow.init.module.LeakCanaryInitModule;
import com.velbeno.gifshow.init.module.LogManagerInitModule;
import com.velbeno.gifshow.launch.LaunchTracker;
import com.velbeno.gifshow.lifecycle.tracker.ActivityLifecycleTracker;
import com.velbeno.gifshow.log.CrashLogger;
import com.velbeno.gifshow.log.EventLogger;
import com.velbeno.gifshow.log.LogManager;
import com.velbeno.gifshow.http.Interceptors;
import com.velbeno.gifshow.plugin.impl.payment.PaymentResultSource;
import com.velbeno.gifshow.postwork.PostWorkManager;
import com.velbeno.gifshow.processprotect.ProcessProtectScheduler;
import com.velbeno.gifshow.retrofit.KwaiRetrofitConfig;
import com.velbeno.gifshow.retrofit.service.KwaiApiService;
import com.velbeno.gifshow.retrofit.service.KwaiHttpsService;
import com.velbeno.gifshow.retrofit.service.KwaiUlogService;
import com.velbeno.gifshow.retrofit.service.KwaiUploadService;
import com.velbeno.gifshow.util.MultiDexInstaller;
import com.velbeno.httpdns.DnsResolver;
import com.velbeno.retrofit.RetrofitBuilderFactory;
import com.velbeno.retrofit.config.RequestInterceptor;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.router.RouteType;
import com.velbeno.router.Router;
import com.velbeno.router.TestSpeedService;
import com.velbeno.utility.Preconditions;
import com.velbeno.utility.config.AppFlags;
import com.velbeno.utility.utils.DeviceInfo;
import com.velbeno.video.proxy.ProxyConfig;
import com.velbeno.video.proxy.ProxyServer;
import com.velbeno.video.proxy.cache.CachePolicy;
import com.velbeno.video.proxy.cache.FileNameGenerator;
import com.velbeno.video.proxy.cache.SizeLimitedCache;
import com.velbeno.video.proxy.cache.SourceInfoDatabase;
import com.velbeno.video.proxy.cache.SourceInfoStorage;
import com.velbeno.video.proxy.source.HeadersProvider;
import com.velbeno.video.proxy.source.SourceWrapper;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import okhttp3.OkHttpClient;

/*
 * The application object; startup work is run by the registered init modules.
 */
public class MainApplication extends Application {

    /**
     * Set in attachBaseContext from AppFlags and compared with the current process name to tell
     * whether this is the main process.
     */
    public static String packageName;

    /**
     * appDirName, appName and logPrefix stay null until attachBaseContext assigns them from the
     * lite flag and package name.
     */
    public static String appDirName;

    public static String appName;

    public static String logPrefix;

    public static String processNameSuffix = "";

    public static String processNameExtra = "";

    /**
     * onCreate matches this against the end of the process name to detect the push process.
     */
    public static String pushProcessSuffix = ":pushservice";

    public static String protectProcessSuffix = ":protect";

    public static String unknownPlatform = "ANDROID_UNKNOWN";

    public static String unknownVersion = "UNKNOWN";

    public static String channel = "UNKNOWN";

    public static String versionName = "UNKNOWN";

    public static String unknownRegion = "UNKNOWN";

    public static int versionCode = 100;

    public static QCurrentUser currentUser;

    public static Long startTimeMillis = null;

    /**
     * Assigned in attachBaseContext; videoCacheDir also becomes the cache root of the video proxy
     * in getProxyServer.
     */
    public static File kwaiRootDir;
    public static File videoContextDir;
    public static File musicDir;
    public static File magicEmojiDir;
    public static File vfDir;
    public static File filesDir;
    public static File cacheDir;
    public static File videoCacheDir;
    public static File advStickerDir;
    public static File advPencilTmpDir;
    public static File advTextTmpDir;
    public static File advEditDir;
    public static File projectDir;

    public static EventLogger logger;

    public static long bootTimeMillis = -1;

    public static String DEVICE_ID = "";

    public static String MANUFACTURER = "";

    public static String SYSTEM_VERSION = "";

    public static File sInternalDir;


    /**
     * Set in onCreate, so getInstance, getAppContext and the lazy getters that pass it on see null
     * before then.
     */
    private static MainApplication instance;

    /**
     * Created in attachBaseContext; onCreate iterates its modules again, so it depends on
     * attachBaseContext having run first.
     */
    private static InitManager initModules;

    /**
     * This field and the service and proxy fields below are filled on the first call to their
     * getter and are not reset in this class.
     */
    private static DnsResolver dnsResolver;

    private static Router router;

    private static KwaiApiService apiService;

    private static KwaiHttpsService httpsService;

    private static KwaiUploadService uploadService;

    private static KwaiUlogService ulogService;

    private static ProxyServer proxyServer;

    /**
     * Non-null only in the main process, where attachBaseContext creates it.
     */
    @Nullable
    private static LaunchTracker startupTracker;

    /**
     * call attach baseContext for the {@link InitModule} that need it
     */
    @Override
    @SuppressLint("SdCardPath")
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Started for every process, before the main-process check below.
        ProcessProtectScheduler.startDaemon(base);

        packageName = AppFlags.packageName;
        // Only a process whose name equals the package gets a tracker, so a process named with the
        // push or protect suffix gets null from getStartupTracker.
        if (packageName.equals(DeviceInfo.getProcessName(base))) {
            startupTracker = new LaunchTracker();
            startupTracker.reset();
            // elapsedRealtime is monotonic and unaffected by wall-clock changes. Subtracting this
            // from frameworkTime in onCreate gives the attach-to-create duration in milliseconds.
            startupTracker.launchStartTime = SystemClock.elapsedRealtime();
            // Marked cold here; onCreate clears the flag if the app is not in the foreground when
            // it finishes.
            startupTracker.cold = true;
        }

        // Multidex is installed before any init module callback runs.
        if (MultiDexInstaller.needsMultiDex()) {
            MultiDexInstaller.installMultiDex(base);
        } else {
            MultiDexInstaller.installMultiDexMinimal(base);
        }

        // The lite flag takes precedence over the package check. Example: a non-lite build whose
        // package matches neither named one gets appDirName gifshow1 and logPrefix ANDROID_.
        if (AppFlags.lite) {
            appDirName = "mercury";
            appName = "mercury";
            logPrefix = "LITE_ANDROID_";
        } else {
            if (packageName.equals("com.smile.gifmaker")) {
                appDirName = "gifshow";
                appName = "Kwai";
                logPrefix = "ANDROID_";
            } else if (packageName.equals("com.kwai.intl")) {
                appDirName = "gifshow-intl";
                appName = "Kwai-intl";
                logPrefix = "KWAI_ANDROID_";
            } else {
                appDirName = "gifshow1";
                appName = "Kwai";
                logPrefix = "ANDROID_";
            }
        }

        // The folders follow the names just chosen; AppDirInitModule moves them to usable storage.
        kwaiRootDir = new File("/mnt/sdcard/" + appName);
        // Most folders sit under appName, but the video cache, advedit and project folders use
        // appDirName; in the lite branch both names are the same, and in the non-lite branches
        // they differ.
        videoContextDir = new File("/mnt/sdcard/" + appName + "/.video_context");
        musicDir = new File("/mnt/sdcard/" + appName + "/.music");
        magicEmojiDir = new File("/mnt/sdcard/" + appName + "/.magic_emoji");
        vfDir = new File("/mnt/sdcard/" + appName + "/.vf");
        filesDir = new File("/mnt/sdcard/" + appName + "/.files");
        cacheDir = new File("/mnt/sdcard/" + appName + "/.cache");
        videoCacheDir = new File("/mnt/sdcard/" + appDirName + "/.video_cache");
        // The sticker, pencil and text folders are nested inside advEditDir.
        advStickerDir = new File("/mnt/sdcard/" + appDirName + "/.advedit/.adv_sticker");
        advPencilTmpDir = new File("/mnt/sdcard/" + appDirName + "/.advedit/.adv_pencil_tmp");
        advTextTmpDir = new File("/mnt/sdcard/" + appDirName + "/.advedit/.adv_text_tmp");
        advEditDir = new File("/mnt/sdcard/" + appDirName + "/.advedit");
        projectDir = new File("/mnt/sdcard/" + appDirName + "/.project");

        // Modules run one after another in list order; each onAttachContext is timed with
        // elapsedRealtime and its cost recorded under the phase name.
        initModules = new InitManager();
        for (InitModule module : initModules.modules) {
            long startTime = SystemClock.elapsedRealtime();
            module.onAttachContext(base);
            initModules.recordCost(module, "onApplicationAttachBaseContext", SystemClock.elapsedRealtime() - startTime);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The debug tree is planted only in debug builds, before any module's onApplicationCreate
        // runs.
        if (AppFlags.debug) {
            timber.log.Timber.plant(new timber.log.Timber.DebugTree());
        }
        // Assigned before the module loop, so modules and the static getters they call can already
        // reach the application.
        this.instance = this;
        try {
            // Forces AsyncTask to load here on the main thread, so its static initialisation runs
            // on this thread; any failure is swallowed.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
        }

        // The push process gets its helper in addition to the module loop below, since there is no
        // early return.
        if (DeviceInfo.getProcessName(this).endsWith(pushProcessSuffix)) {
            PushProcessHelper.init();
        }

        // Installed before the module loop, so uncaught exceptions from module startup onward go
        // to CrashLogger.
        Thread.setDefaultUncaughtExceptionHandler(new CrashLogger());

        // Same timed loop as in attachBaseContext, recorded under the onApplicationCreate phase.
        for (InitModule module : initModules.modules) {
            long startTime = SystemClock.elapsedRealtime();
            module.onApplicationCreate(this);
            initModules.recordCost(module, "onApplicationCreate", SystemClock.elapsedRealtime() - startTime);
        }
        if (AppFlags.debug) {
            // Block detection is installed only in debug builds, after every module has started.
            BlockCanary.install(this, new BlockCanaryContext() {
            });
        }
        if (startupTracker != null) {
            // Example: if launchStartTime was 1000 and this reads 1450, the attach-to-create time
            // is 450 ms.
            startupTracker.frameworkTime = SystemClock.elapsedRealtime();
            // A launch counts as cold only if the app is in the foreground when onCreate ends.
            if (!DeviceInfo.isAppInForeground(this)) {
                startupTracker.cold = false;
            }
        }
    }

    /**
     * Returns null until onCreate has run; getAppContext returns the same object typed as Context.
     */
    public static MainApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * get the startup tracker; it is only created in the main process, otherwise null
     */
    @Nullable
    public static LaunchTracker getStartupTracker() {
        return startupTracker;
    }

    /**
     * Synchronized so concurrent first calls build a single resolver; it needs instance and the
     * log manager, so it should be called after onCreate.
     */
    public synchronized static DnsResolver getDnsResolver() {
        if (dnsResolver == null) {
            dnsResolver = new DnsResolver(instance, LogManagerInitModule.getLogManager());
        }
        return dnsResolver;
    }

    public static ProxyServer getProxyServer() {
        // Built on the first call and cached; later calls return the same server.
        if (proxyServer == null) {
            MainApplication application = instance;
            File cacheRoot = MainApplication.videoCacheDir;
            ProxyConfig.Builder builder = new ProxyConfig.Builder(application);
            builder.cacheRoot = Preconditions.checkNotNull(cacheRoot);
            // Timeouts are 5 s to connect, 10 s to read and 5 s to write; the two interceptors are
            // applied in the order added.
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder().connectTimeout(5000L, TimeUnit.MILLISECONDS)
                    .readTimeout(10000L, TimeUnit.MILLISECONDS).writeTimeout(5000L, TimeUnit.MILLISECONDS)
                    .addInterceptor(new RequestInterceptor())
                    .addInterceptor(new Interceptors.ProxyRequestInterceptor());
            // With both flags off, OkHttp returns 3xx responses instead of following them, for
            // plain and TLS redirects alike.
            clientBuilder.followRedirects(false);
            clientBuilder.followSslRedirects(false);
            builder.httpClient = clientBuilder.build();
            builder.headersProvider = Preconditions.checkNotNull(new com.velbeno.gifshow.http.Interceptors.VideoProxyHeadersProvider());
            builder.fileNameGenerator = Preconditions.checkNotNull(new FileNameGenerator());
            TimeUnit unit = TimeUnit.SECONDS;
            LinkedBlockingDeque<Runnable> deque = new LinkedBlockingDeque<>();
            // A ThreadPoolExecutor adds threads beyond its core size only when the queue refuses a
            // task, and an unbounded LinkedBlockingDeque never refuses, so up to 5 threads run and
            // further tasks wait in the queue.
            builder.executor = new ThreadPoolExecutor(5, Integer.MAX_VALUE, 60L, unit, deque);
            builder.enabled = true;

            // fall back to defaults for everything the builder left unset
            File cacheDir = builder.cacheRoot != null ? builder.cacheRoot : builder.context.getCacheDir();
            // Any config part the builder leaves null falls back to a default; the parts set above
            // are passed on unchanged.
            CachePolicy cachePolicy = builder.cachePolicy != null ? builder.cachePolicy : new SizeLimitedCache();
            FileNameGenerator fileNameGenerator = builder.fileNameGenerator != null
                    ? builder.fileNameGenerator : new FileNameGenerator();
            SourceInfoStorage sourceInfoStorage;
            if (builder.sourceInfoStorage != null) {
                sourceInfoStorage = builder.sourceInfoStorage;
            } else {
                Context context = builder.context;
                // Without a supplied storage, source info is kept in a SourceInfoDatabase opened
                // on the builder's context.
                sourceInfoStorage = new SourceInfoDatabase(context);
            }
            HeadersProvider headersProvider = builder.headersProvider != null
                    ? builder.headersProvider : new ProxyConfig.DefaultHeadersProvider();
            ExecutorService executor = builder.executor != null ? builder.executor : Executors.newCachedThreadPool();
            OkHttpClient httpClient = builder.httpClient != null ? builder.httpClient : new OkHttpClient();
            SourceWrapper.Factory sourceFactory = builder.sourceFactory != null
                    ? builder.sourceFactory : new ProxyConfig.DefaultSourceFactory();
            boolean enabled = builder.enabled;
            ProxyConfig config = new ProxyConfig(httpClient, cacheDir, fileNameGenerator, sourceInfoStorage,
                    sourceFactory, cachePolicy, headersProvider, executor, enabled);
            // The server is only constructed here; startProxyIfNeeded is what starts it.
            proxyServer = new ProxyServer(config);
        }
        return proxyServer;
    }

    public static Router getRouter() {
        if (router == null) {
            // The speed-test service gets its own API-route Retrofit instance rather than reusing
            // getApiService.
            TestSpeedService service = RetrofitBuilderFactory.createBuilder(new KwaiRetrofitConfig(RouteType.API, RetrofitSchedulers.apiScheduler)).build().create(TestSpeedService.class);
            router = new Router(instance, TestConfig.routeConfig, LogManagerInitModule.getLogManager(), service);
        }
        return router;
    }

    public static com.squareup.leakcanary.RefWatcher getRefWatcher() {
        return LeakCanaryInitModule.getRefWatcher();
    }

    public static AdCache getAdManager() {
        return AdManagerInitModule.getAdManager();
    }

    public static PaymentResultSource getPaymentManager() {
        return null;
    }

    public static LogManager getLogManager() {
        return LogManagerInitModule.getLogManager();
    }

    public static InitManager getInitModules() {
        return initModules;
    }

    /**
     * Try use topmost activity to construct alert dialog and other view
     *
     * @return the topmost activity or application if topmost activity is not found
     * @see MainApplication#getTopActivity()
     */
    public static Context getTopContext() {
        ActivityLifecycleTracker tracker = ActivityContextInitModule.getTracker();
        // May return an activity that is in the background; isActivityVisible tells whether one is
        // shown.
        if (tracker.getTopActivity() != null) {
            return tracker.getTopActivity();
        } else {
            return instance;
        }
    }

    public static boolean isNotForeground() {
        // Reads the tracker's foreground flag, so the tracker module must have been initialised.
        return !ActivityContextInitModule.getTracker().foreground;
    }

    public static boolean isActivityVisible() {
        return ActivityContextInitModule.getTracker().activityVisible;
    }

    /**
     * @return the top most activity which can been different in the background.
     * @see MainApplication#isActivityVisible()
     * @see MainApplication#isNotForeground()
     */
    public static Activity getTopActivity() {
        return ActivityContextInitModule.getTracker().getTopActivity();
    }

    public static PostWorkManager getPostWorkManager() {
        return PostWorkManager.getInstance();
    }

    /**
     * Each service getter is synchronized and builds its service once from a route type and
     * scheduler; the API and HTTPS services share apiScheduler, while ulog and upload each use
     * their own.
     */
    public synchronized static KwaiApiService getApiService() {
        if (apiService == null) {
            apiService = RetrofitBuilderFactory.createBuilder(
                    new KwaiRetrofitConfig(RouteType.API, RetrofitSchedulers.apiScheduler))
                    .build().create(KwaiApiService.class);
        }
        return apiService;
    }

    public synchronized static KwaiUlogService getUlogService() {
        if (ulogService == null) {
            ulogService = RetrofitBuilderFactory.createBuilder(
                    new KwaiRetrofitConfig(RouteType.ULOG, RetrofitSchedulers.ulogScheduler))
                    .build().create(KwaiUlogService.class);
        }
        return ulogService;
    }

    public synchronized static KwaiHttpsService getHttpsService() {
        if (httpsService == null) {
            // When the test config forces HTTPS onto the test API, the HTTPS service is built on
            // the API route; the choice is made once and cached with the service.
            RouteType routeType = TestConfig.isForceHttpsUseTestApi() ? RouteType.API : RouteType.HTTPS;
            httpsService = RetrofitBuilderFactory.createBuilder(
                    new KwaiRetrofitConfig(routeType, RetrofitSchedulers.apiScheduler))
                    .build().create(KwaiHttpsService.class);
        }
        return httpsService;
    }

    public synchronized static KwaiUploadService getUploadService() {
        if (uploadService == null) {
            uploadService = RetrofitBuilderFactory.createBuilder(
                    new KwaiRetrofitConfig(RouteType.UPLOAD, RetrofitSchedulers.uploadScheduler))
                    .build().create(KwaiUploadService.class);
        }
        return uploadService;
    }

    public static void startProxyIfNeeded() {
        // getProxyServer creates the server on first use, so this can build it as well; start is
        // called only when it is not already running.
        if (!getProxyServer().isRunning()) {
            getProxyServer().start();
        }
    }

    public static void stopProxy() {
        // Also goes through getProxyServer, so calling this before any start first builds the
        // server.
        getProxyServer().stop();
    }

    /**
     * Magic gifts belong to live streams, which only the test panel's gift switch turns on here.
     */
    public static boolean isMagicGiftDisabled() {
        return !TestConfig.isEnableTestGift();
    }

    /**
     * Case-insensitive. The initial value is "UNKNOWN", so this is true only after channel
     * has been reassigned to "google_play".
     */
    public static boolean isGooglePlayChannel() {
        return "google_play".equalsIgnoreCase(channel);
    }

}
