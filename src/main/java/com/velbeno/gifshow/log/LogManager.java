/*
 * Central client logger. Public report methods read view tags and page state on the calling
 * thread, then post runnables to one HandlerThread; those runnables assemble protobuf ReportEvents
 * with a shared common package and pass them to dispatchEvent. dispatchEvent serializes each event
 * and sends it to LogService, through the bound binder if possible and otherwise through a
 * startService intent. Page context lives in mutable fields (current and refer url and element
 * packages) that reportShow and the click methods update, so the order of show and click calls
 * decides the refer data that later events carry. The constructor must run before any report,
 * because it sets the static config, the handler and the service binding.
 */
package com.velbeno.gifshow.log;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.kuaishou.client.log.packages.nano.ClientBase;
import com.kuaishou.client.log.packages.nano.ClientCommon;
import com.kuaishou.client.log.packages.nano.ClientLog;
import com.kuaishou.client.log.stat.packages.nano.ClientStat;
import com.kuaishou.client.log.task.detail.packages.nano.ClientTaskDetail;
import com.velbeno.gifshow.log.model.LogItem;
import com.velbeno.gifshow.log.model.LogLocationInfo;
import com.velbeno.gifshow.log.service.LogBinderInterface;
import com.velbeno.gifshow.log.service.LogService;
import com.velbeno.gifshow.log.stat.DeviceStatCollector;
import com.velbeno.utility.AppGlobals;
import com.velbeno.utility.reflect.ReflectUtils;
import com.velbeno.utility.utils.DeviceInfo;
import com.velbeno.utility.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public final class LogManager {
    /**
     * Static, so every instance reads the config passed to the most recently constructed
     * LogManager. It is null until a constructor runs, and both dispatchEvent and
     * buildCommonPackage dereference it.
     */
    public static LogParams appConfig;
    /**
     * View tag keys: a page stores a LogItem under the first, and views store a ContentPackage and
     * an ElementPackage under the other two. The private getters read them back.
     */
    private static final int viewModuleTagKey = R.id.tag_log_view_module;
    private static final int contentTagKey = R.id.tag_log_content_package;
    private static final int elementTagKey = R.id.tag_log_element;
    /**
     * Carrier-name cache filled by buildCommonPackage. It stays empty, and the lookup runs again
     * on every call, as long as the SIM reports neither a name nor a non-empty operator code.
     */
    private String operatorName = "";
    Context context;
    public DeviceStatCollector storage;
    /**
     * Binder to LogService. It is null until onServiceConnected and again after a disconnect;
     * while null, dispatchEvent falls back to intents.
     */
    public LogBinderInterface logService;
    /**
     * The constructor and dispatchEvent's rebind share this one connection, so every connect or
     * disconnect updates the same logService field.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            LogManager.this.logService = LogBinderInterface.LogBinderStub.asInterface(service);
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            LogManager.this.logService = null;
        }
    };
    /**
     * Handler on the "log-manager" thread. Posted runnables run there one at a time in post order,
     * so events are dispatched in the order their report calls were made.
     */
    public Handler handler;
    /**
     * Random UUID made once per LogManager and written on every dispatched event. It is separate
     * from the per-task sessionId in TaskParams.
     */
    public String sessionId;
    /**
     * Current page. reportShow always sets it from the view's page data, even to null; reportClick
     * sets it only while it is null. Clicks, shows and tasks use it as their page.
     */
    public ClientEvent.UrlPackage urlPackage;
    /**
     * Refer page. Only reportShow replaces it (for actions 1 and 3), and clicks and shows copy it
     * into their refer fields.
     */
    public ClientEvent.UrlPackage lastUrlPackage;
    /**
     * Element last clicked. reportShow clears it for action 1 and restores it from
     * lastElementPackage for action 2.
     */
    public ClientEvent.ElementPackage elementPackage;
    public ClientEvent.ElementPackage lastElementPackage;
    /**
     * Cached "short-name zone-id" string, computed by the first common package built.
     */
    private String timeZoneName;

    /**
     * Input to reportSearch. sendImmediately is package-private, so only code in this package can
     * make a search flush right away.
     */
    public static final class SearchParams {
        public String keyword;
        public ClientEvent.UrlPackage urlPackage;
        boolean sendImmediately;
        public ClientContent.SearchResultPackage[] searchResults;
        public int type;
        public int source;

        public SearchParams() {
        }
    }

    /**
     * The runnables call this at send time, so the timestamp and the network and location data are
     * those of sending, not of the original report call.
     */
    final ClientLog.ReportEvent buildReportEvent(ClientEvent.EventPackage eventPackage) {
        ClientLog.ReportEvent reportEvent = new ClientLog.ReportEvent();
        reportEvent.clientTimestamp = System.currentTimeMillis();
        reportEvent.commonPackage = buildCommonPackage();
        reportEvent.eventPackage = eventPackage;
        return reportEvent;
    }

    /**
     * Sends one event to LogService, but only if logging is enabled in appConfig or the app is in
     * debug mode. The binder is tried first. When there is no binder or the call throws, the
     * service is rebound and the serialized event goes as the "log" extra of a startService
     * intent, which carries no flush flag.
     */
    final void dispatchEvent(ClientLog.ReportEvent reportEvent, boolean flush) {
        String eventText;
        if (!(!AppGlobals.debugMode || reportEvent.eventPackage == null || reportEvent.eventPackage == null)) {
            StringBuilder sb = new StringBuilder("add log: ");
            if (reportEvent.eventPackage == null) {
                eventText = null;
            } else {
                eventText = reportEvent.eventPackage.toString();
            }
            sb.append(eventText);
        }
        if (appConfig.isLoggingEnabled() || AppGlobals.debugMode) {
            // The session id is written only here, so every event that is actually sent carries
            // it.
            reportEvent.sessionId = this.sessionId;
            if (this.logService != null) {
                try {
                    // On success the method returns, so the intent fallback runs only when the
                    // binder is missing or this call fails.
                    this.logService.logEvent(flush, MessageNano.toByteArray(reportEvent));
                    return;
                } catch (Throwable throwable) {
                    // fall back to handing the event to the service through an intent
                }
            }
            try {
                Intent intent = new Intent(this.context, LogService.class);
                // Rebinding here lets later events use the binder path once the connection is back.
                this.context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
                // The payload travels in a second intent because the rebind above completes
                // asynchronously, and this event does not wait for it.
                Intent serviceIntent = new Intent(this.context, LogService.class);
                serviceIntent.putExtra("log", MessageNano.toByteArray(reportEvent));
                this.context.startService(serviceIntent);
            } catch (Exception exception) {
                // A failure to start the service is passed to a static postCaughtException method
                // looked up by reflection. Release builds then drop the event, while debug builds
                // rethrow.
                ReflectUtils.invokeStaticMethod("com.velbeno.bugly.Bugly", "postCaughtException", new Object[]{exception});
                if (AppGlobals.debugMode) {
                    reportEvent.toString();
                    throw exception;
                }
            }
        }
    }

    /**
     * Produces one Experiment per map entry, in the map's iteration order. A null or empty map
     * gives an empty array, never null.
     */
    private static ClientBase.Experiment[] toExperiments(Map<String, String> map) {
        ArrayList<ClientBase.Experiment> experiments = new ArrayList();
        if (!(map == null || map.isEmpty())) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                ClientBase.Experiment experiment = new ClientBase.Experiment();
                experiment.name = entry.getKey();
                experiment.value = entry.getValue();
                experiments.add(experiment);
            }
        }
        return experiments.toArray(new ClientBase.Experiment[0]);
    }

    /**
     * Sets the static config, starts the "log-manager" thread whose looper backs handler, draws a
     * new session id and begins binding LogService. The binding completes later, so events sent
     * before onServiceConnected go through the intent path.
     */
    public LogManager(Context context, LogParams config) {
        appConfig = config;
        this.context = context;
        this.storage = new DeviceStatCollector(context, config);
        HandlerThread handlerThread = new HandlerThread("log-manager");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
        this.sessionId = UUID.randomUUID().toString();
        context.bindService(new Intent(context, LogService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * This and the page notices below send a one-extra intent straight to LogService, bypassing
     * the handler and the logging switch. Any failure to start the service is ignored.
     */
    public final void reportBeforePageCreate() {
        try {
            Intent intent = new Intent(this.context, LogService.class);
            intent.putExtra("beforePageCreate", true);
            this.context.startService(intent);
        } catch (Exception e) {
        }
    }

    final void reportKeyPage(String page) {
        try {
            Intent intent = new Intent(this.context, LogService.class);
            intent.putExtra("keyPage", page);
            this.context.startService(intent);
        } catch (Exception e) {
        }
    }

    final void reportDestroyCreate(String name) {
        try {
            Intent intent = new Intent(this.context, LogService.class);
            intent.putExtra("destroyCreate", name);
            this.context.startService(intent);
        } catch (Exception e) {
        }
    }

    final void reportStartPage(String name) {
        try {
            Intent intent = new Intent(this.context, LogService.class);
            intent.putExtra("startPage", name);
            this.context.startService(intent);
        } catch (Exception e) {
        }
    }

    final void reportStopPage(String name) {
        try {
            Intent intent = new Intent(this.context, LogService.class);
            intent.putExtra("stopPage", name);
            this.context.startService(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the service's started page count over the binder, or -1 when no binder is connected
     * or the remote call fails.
     */
    public final int getLogServiceVersion() {
        try {
            if (this.logService != null) {
                return this.logService.getStartedPageCount();
            }
            return -1;
        } catch (RemoteException e) {
            return -1;
        }
    }

    /**
     * Gathers identity, app, device, network, location, experiment and time data for one event
     * from appConfig and system services. The operator name and time zone string are cached in
     * fields once they are non-empty; everything else is read again on each call.
     * appConfig.getLocationInfo must not return null.
     */
    final ClientCommon.CommonPackage buildCommonPackage() {
        int networkType = 0;
        ClientCommon.CommonPackage commonPackage = new ClientCommon.CommonPackage();
        ClientBase.IdentityPackage identityPackage = new ClientBase.IdentityPackage();
        // A null value from getUserId is sent as 0.
        identityPackage.userId = appConfig.getUserId() == null ? 0 : appConfig.getUserId().longValue();
        identityPackage.deviceId = appConfig.getDeviceId();
        commonPackage.identityPackage = identityPackage;
        ClientCommon.AppPackage appPackage = new ClientCommon.AppPackage();
        appPackage.versionName = appConfig.getAppVersion();
        appPackage.versionCode = appConfig.getVersionCode();
        appPackage.channel = appConfig.getChannel();
        appPackage.language = Locale.getDefault().getLanguage();
        appPackage.platform = 1;
        appPackage.product = 1;
        appPackage.packageName = appConfig.getPackageName() == null ? "" : appConfig.getPackageName();
        commonPackage.appPackage = appPackage;
        ClientBase.DevicePackage devicePackage = new ClientBase.DevicePackage();
        // osVersion is the API level as text, for example "30", and model reads
        // "MANUFACTURER(MODEL)".
        devicePackage.osVersion = String.valueOf(Build.VERSION.SDK_INT);
        devicePackage.model = Build.MANUFACTURER + "(" + Build.MODEL + ")";
        commonPackage.devicePackage = devicePackage;
        ClientBase.NetworkPackage networkPackage = new ClientBase.NetworkPackage();
        networkPackage.ip = "";
        // Network type is 1 when not connected, 0 when connected but with no active network info,
        // 2 on Wi-Fi, 5, 4 and 3 for "2g", "3g" and "4g", and 6 for any other mobile type.
        Context context = this.context;
        int connectedType = 6;
        if (!NetworkUtils.isNetworkConnected(context)) {
            networkType = 1;
        } else if (DeviceInfo.getActiveNetworkInfo(context) == null) {
            networkType = 0;
        } else {
            if (NetworkUtils.isWifiConnected(context)) {
                connectedType = 2;
            } else {
                String mobileType = NetworkUtils.getMobileNetworkType(context);
                // c stays 65535 unless both the hash and the equals check match. An unexpected
                // string such as "5g" therefore falls through both switches and leaves
                // connectedType at 6.
                char c = 65535;
                switch (mobileType.hashCode()) {
                    case 1653:
                        if (mobileType.equals("2g")) {
                            c = 0;
                            break;
                        }
                        break;
                    case 1684:
                        if (mobileType.equals("3g")) {
                            c = 1;
                            break;
                        }
                        break;
                    case 1715:
                        if (mobileType.equals("4g")) {
                            c = 2;
                            break;
                        }
                        break;
                }
                switch (c) {
                    case 0:
                        connectedType = 5;
                        break;
                    case 1:
                        connectedType = 4;
                        break;
                    case 2:
                        connectedType = 3;
                        break;
                }
            }
            networkType = connectedType;
        }
        networkPackage.type = networkType;
        // A non-empty operator name wins. An unrecognized code is kept as the raw digits, and a
        // null code becomes empty.
        if (TextUtils.isEmpty(this.operatorName)) {
            TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService("phone");
            String simOperator = telephonyManager.getSimOperator();
            String simOperatorName = telephonyManager.getSimOperatorName();
            // without an operator name, map known operator codes to carrier names
            if (!TextUtils.isEmpty(simOperatorName)) {
                simOperator = simOperatorName;
            } else if (simOperator != null) {
                if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46007")) {
                    simOperator = "中国移动";
                } else if (simOperator.equals("46001") || simOperator.equals("46009")) {
                    simOperator = "中国联通";
                } else if (simOperator.equals("46003")) {
                    simOperator = "中国电信";
                }
            } else {
                simOperator = "";
            }
            this.operatorName = simOperator;
        }
        networkPackage.isp = this.operatorName;
        commonPackage.networkPackage = networkPackage;
        ClientBase.LocationPackage locationPackage = new ClientBase.LocationPackage();
        LogLocationInfo locationInfo = appConfig.getLocationInfo();
        // Null location strings become empty so the proto string fields are never null; latitude
        // and longitude are copied as given.
        locationPackage.city = locationInfo.city == null ? "" : locationInfo.city;
        locationPackage.country = locationInfo.country == null ? "" : locationInfo.country;
        locationPackage.latitude = locationInfo.latitude;
        locationPackage.longitude = locationInfo.longitude;
        locationPackage.province = locationInfo.province == null ? "" : locationInfo.province;
        locationPackage.street = locationInfo.street == null ? "" : locationInfo.street;
        locationPackage.unnormalized = locationInfo.unnormalized == null ? "" : locationInfo.unnormalized;
        commonPackage.locationPackage = locationPackage;
        commonPackage.experiment = toExperiments(appConfig.getExperiments());
        ClientBase.TimePackage timePackage = new ClientBase.TimePackage();
        Long clientTimeDifference = appConfig.getClientTimeDifference();
        // syncStatus 1 and the difference are set only when appConfig returns a client time
        // difference; otherwise both keep their defaults.
        if (clientTimeDifference != null) {
            timePackage.syncStatus = 1;
            timePackage.clientTimeDifference = clientTimeDifference.longValue();
        }
        if (TextUtils.isEmpty(this.timeZoneName)) {
            TimeZone timeZone = TimeZone.getDefault();
            // Style 0 is TimeZone.SHORT with daylight false, giving for example "CET
            // Europe/Berlin". The string is built once, so a later change of the default zone is
            // not picked up.
            this.timeZoneName = timeZone.getDisplayName(false, 0) + " " + timeZone.getID();
        }
        timePackage.timeZone = this.timeZoneName;
        commonPackage.timePackage = timePackage;
        return commonPackage;
    }

    /**
     * Reports a click on a view. The element comes from the view's element tag, else from
     * buildElementPackage using the view's name; if neither exists, debug builds throw and release
     * builds send the click without an element. Page and refer fields are read now on the calling
     * thread, while content, element and type are filled in on the handler thread. The clicked
     * element is stored in elementPackage.
     */
    public final void reportClick(View v, int type) {
        ClientContent.ContentPackage contentPackage = getContentPackage(v);
        ClientEvent.ElementPackage elementPackage = getElementPackage(v);
        if (elementPackage == null) {
            elementPackage = buildElementPackage(v);
            if (elementPackage == null && AppGlobals.debugMode) {
                throw new IllegalArgumentException("Pleas bind element content to view first");
            }
        }
        // The view tree is searched only when no page is set yet; otherwise the page from an
        // earlier reportShow is reused as is.
        if (this.urlPackage == null) {
            this.urlPackage = findPageUrlPackage(v);
        }
        final ClientEvent.ClickEvent clickEvent = new ClientEvent.ClickEvent();
        clickEvent.referElementPackage = this.lastElementPackage;
        clickEvent.referUrlPackage = this.lastUrlPackage;
        clickEvent.urlPackage = this.urlPackage;
        this.elementPackage = elementPackage;
        // Final copy for the anonymous runnable, because the local elementPackage is reassigned
        // above.
        final ClientEvent.ElementPackage clickedElement = elementPackage;
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                clickEvent.contentPackage = contentPackage;
                clickEvent.elementPackage = clickedElement;
                clickEvent.type = type;
                ClientEvent.EventPackage eventPackage = new ClientEvent.EventPackage();
                eventPackage.clickEvent = clickEvent;
                LogManager.this.dispatchEvent(LogManager.this.buildReportEvent(eventPackage), false);
            }
        });
    }

    public final void reportClickWithType(int type, ClientEvent.ElementPackage elementPackage, ClientContent.ContentPackage contentPackage) {
        reportClickWithText("", type, elementPackage, contentPackage);
    }

    /**
     * Reports a click from ready-made packages, with no view lookup. Page and refer fields are
     * read at call time, and a null or empty text becomes an empty extraMessage. Unlike
     * reportClick, this does not fill in the current page when none is set.
     */
    public final void reportClickWithText(String text, int type, ClientEvent.ElementPackage elementPackage, ClientContent.ContentPackage contentPackage) {
        final ClientEvent.ClickEvent clickEvent = new ClientEvent.ClickEvent();
        clickEvent.referElementPackage = this.lastElementPackage;
        clickEvent.referUrlPackage = this.lastUrlPackage;
        clickEvent.urlPackage = this.urlPackage;
        this.elementPackage = elementPackage;
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                clickEvent.contentPackage = contentPackage;
                clickEvent.elementPackage = elementPackage;
                clickEvent.type = type;
                clickEvent.extraMessage = TextUtils.isEmpty(text) ? "" : text;
                ClientEvent.EventPackage eventPackage = new ClientEvent.EventPackage();
                eventPackage.clickEvent = clickEvent;
                LogManager.this.dispatchEvent(LogManager.this.buildReportEvent(eventPackage), false);
            }
        });
    }

    /**
     * Sends a caller-built show event with the current and refer pages. The passed object is
     * modified on the calling thread before posting, and no refer element is set.
     */
    public final void reportShowEvent(ClientEvent.ShowEvent showEvent) {
        showEvent.urlPackage = this.urlPackage;
        showEvent.referUrlPackage = this.lastUrlPackage;
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                ClientLog.ReportEvent reportEvent = new ClientLog.ReportEvent();
                ClientEvent.EventPackage eventPackage = new ClientEvent.EventPackage();
                eventPackage.showEvent = showEvent;
                reportEvent.eventPackage = eventPackage;
                reportEvent.commonPackage = LogManager.this.buildCommonPackage();
                reportEvent.clientTimestamp = System.currentTimeMillis();
                LogManager.this.dispatchEvent(reportEvent, false);
            }
        });
    }

    /**
     * Reports a page show for a view. The page comes from the view's own page tag, else from the
     * first tagged view in its window. The result replaces urlPackage even when it is null or
     * incomplete, and the event is sent only when both category and page are nonzero. Actions 1
     * and 3 adopt the given refer packages; action 1 also clears the clicked element and action 2
     * restores it. duration becomes timeCost for action 1 and stayLength for action 2, and is
     * dropped otherwise.
     */
    public final void reportShow(View v, long duration, int status, int action, ClientEvent.UrlPackage referUrlPackage, ClientEvent.ElementPackage referElementPackage) {
        ClientEvent.UrlPackage pageUrlPackage;
        LogItem pageParams = getPageParams(v);
        if (pageParams == null) {
            pageUrlPackage = findPageUrlPackage(v);
        } else {
            pageUrlPackage = toUrlPackage(pageParams);
        }
        this.urlPackage = pageUrlPackage;
        // With no page found, debug builds throw and release builds skip silently. A page whose
        // category or page is 0 is also skipped.
        if (this.urlPackage == null) {
            if (AppGlobals.debugMode) {
                throw new IllegalArgumentException("Please bind content to view first");
            }
        } else if (this.urlPackage.category != 0 && this.urlPackage.page != 0) {
            if (action == 1 || action == 3) {
                this.lastUrlPackage = referUrlPackage;
                this.lastElementPackage = referElementPackage;
            }
            if (action == 1) {
                this.elementPackage = null;
            }
            if (action == 2) {
                this.elementPackage = this.lastElementPackage;
            }
            final ClientContent.ContentPackage contentPackage = getContentPackage(v);
            final ClientEvent.ShowEvent showEvent = new ClientEvent.ShowEvent();
            showEvent.urlPackage = this.urlPackage;
            showEvent.referUrlPackage = this.lastUrlPackage;
            showEvent.referElementPackage = this.lastElementPackage;
            // Type is 1 when the page has no subPages and 2 otherwise; for example, a page tagged
            // with an empty name gives type 1.
            showEvent.type = this.urlPackage != null && TextUtils.isEmpty(this.urlPackage.subPages) ? 1 : 2;
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    showEvent.action = action;
                    showEvent.contentPackage = contentPackage;
                    showEvent.status = status;
                    if (action == 1) {
                        showEvent.timeCost = duration;
                    } else if (action == 2) {
                        showEvent.stayLength = duration;
                    }
                    ClientEvent.EventPackage eventPackage = new ClientEvent.EventPackage();
                    eventPackage.showEvent = showEvent;
                    LogManager.this.dispatchEvent(LogManager.this.buildReportEvent(eventPackage), false);
                }
            });
        }
    }

    /**
     * Breadth-first search from the root view for the first view carrying a page tag. Parents are
     * checked before their children, and earlier siblings before later ones. Returns null for a
     * null view or when no view is tagged.
     */
    private static ClientEvent.UrlPackage findPageUrlPackage(View view) {
        if (view != null) {
            LinkedList queue = new LinkedList();
            queue.add(view.getRootView());
            while (!queue.isEmpty()) {
                View current = (View) queue.remove(0);
                collectChildViews(current, queue);
                LogItem pageParams = getPageParams(current);
                if (pageParams != null) {
                    // the identity of the page is not carried over here
                    ClientEvent.UrlPackage urlPackage = new ClientEvent.UrlPackage();
                    urlPackage.page = pageParams.priority;
                    urlPackage.subPages = pageParams.name == null ? "" : pageParams.name;
                    urlPackage.params = pageParams.value == null ? "" : pageParams.value;
                    urlPackage.category = pageParams.id;
                    return urlPackage;
                }
            }
        }
        return null;
    }

    /**
     * Queues the children of a ViewGroup, skipping any child tagged with
     * tag_log_forbidden_page_show. A FrameLayout with the id 16908290 queues only its child at the
     * highest index, and that child is not checked for the forbidden tag. Views that are not
     * groups add nothing.
     */
    private static void collectChildViews(View parent, List<View> childList) {
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            if (!(viewGroup instanceof FrameLayout) || viewGroup.getId() != 16908290) {
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View childAt = viewGroup.getChildAt(i);
                    if (childAt.getTag(R.id.tag_log_forbidden_page_show) == null) {
                        childList.add(childAt);
                    }
                }
            } else if (viewGroup.getChildCount() > 0) {
                childList.add(viewGroup.getChildAt(viewGroup.getChildCount() - 1));
            }
        }
    }

    /**
     * Converts a page tag to a UrlPackage, replacing null strings with empty ones. Unlike
     * findPageUrlPackage, it also copies the tag into identity.
     */
    private static ClientEvent.UrlPackage toUrlPackage(LogItem pageParams) {
        ClientEvent.UrlPackage urlPackage = new ClientEvent.UrlPackage();
        urlPackage.params = pageParams.value == null ? "" : pageParams.value;
        urlPackage.subPages = pageParams.name == null ? "" : pageParams.name;
        urlPackage.category = pageParams.id;
        urlPackage.page = pageParams.priority;
        urlPackage.identity = pageParams.tag == null ? "" : pageParams.tag;
        return urlPackage;
    }

    /**
     * Posts a StatRunnable with flush false; the common package and timestamp are added on the
     * handler thread.
     */
    public final void reportStat(ClientStat.StatPackage statPackage) {
        this.handler.post(new StatRunnable(this, statPackage, false));
    }

    /**
     * Reports a task event. With a view, the element, content and page are read from its tags, and
     * the page falls back to a view-tree search; without a view, the page comes from params. Any
     * value still null then falls back to the matching params field, and a page still missing
     * falls back to urlPackage. The page is set on the event now; TaskEventRunnable sets the rest
     * on the handler thread.
     */
    public final void reportTask(TaskParams params) {
        ClientEvent.UrlPackage urlPackage;
        ClientContent.ContentPackage contentPackage = null;
        View view = params.view;
        ClientEvent.ElementPackage elementPackage = params.elementPackage;
        ClientEvent.UrlPackage paramsUrlPackage = params.urlPackage;
        if (view != null) {
            LogItem pageParams = getPageParams(view);
            // A view's element tag overrides params.elementPackage. When the tag is missing, the
            // fallback below restores the params value.
            elementPackage = getElementPackage(view);
            contentPackage = getContentPackage(view);
            if (pageParams != null) {
                urlPackage = toUrlPackage(pageParams);
            } else {
                urlPackage = findPageUrlPackage(view);
            }
        } else {
            urlPackage = paramsUrlPackage;
        }
        int status = params.status;
        int action = params.action;
        int trigger = params.trigger;
        String sessionId = params.sessionId;
        if (elementPackage == null) {
            elementPackage = params.elementPackage;
        }
        ClientEvent.ResultPackage resultPackage = params.resultPackage;
        if (contentPackage == null) {
            contentPackage = params.contentPackage;
        }
        if (urlPackage == null) {
            urlPackage = params.urlPackage;
        }
        ClientTaskDetail.TaskDetailPackage taskDetailPackage = params.taskDetailPackage;
        boolean flush = params.sendImmediately;
        ClientEvent.TaskEvent taskEvent = new ClientEvent.TaskEvent();
        taskEvent.urlPackage = urlPackage == null ? this.urlPackage : urlPackage;
        this.handler.post(new TaskEventRunnable(this, taskEvent, action, status, resultPackage, contentPackage, sessionId, trigger, taskDetailPackage, elementPackage, flush));
    }

    /**
     * Only the page is set on the event now; keyword sanitizing and the other fields are handled
     * in SearchEventRunnable on the handler thread.
     */
    public final void reportSearch(SearchParams searchParams) {
        int type = searchParams.type;
        int source = searchParams.source;
        String keyword = searchParams.keyword;
        ClientContent.SearchResultPackage[] searchResults = searchParams.searchResults;
        ClientEvent.UrlPackage urlPackage = searchParams.urlPackage;
        boolean flush = searchParams.sendImmediately;
        ClientEvent.SearchEvent searchEvent = new ClientEvent.SearchEvent();
        searchEvent.urlPackage = urlPackage;
        this.handler.post(new SearchEventRunnable(this, searchEvent, keyword, type, source, searchResults, flush));
    }

    /**
     * Tag setters return this so calls can be chained, and each overwrites any earlier value under
     * the same key.
     */
    public final LogManager setContentPackage(View host, ClientContent.ContentPackage contentPackage) {
        host.setTag(contentTagKey, contentPackage);
        return this;
    }

    /**
     * Stores the page as a LogItem tag, which reportShow, reportTask and findPageUrlPackage read
     * back.
     */
    public final LogManager setPageParams(View host, String pageName, String pageParams, int sequence, int priority, String identity) {
        host.setTag(viewModuleTagKey, new LogItem(sequence, priority, pageName, pageParams, identity));
        return this;
    }

    public final LogManager setElementPackage(View v, ClientEvent.ElementPackage elementPackage) {
        v.setTag(elementTagKey, elementPackage);
        return this;
    }

    public final LogManager setViewName(View v, String name) {
        v.setTag(R.id.tag_view_name, name);
        return this;
    }

    /**
     * Name precedence is an explicit String name tag, then a TextView's non-empty text, then the
     * content description. A name tag of another type is ignored.
     */
    public static String getViewName(View view) {
        Object tag = view.getTag(R.id.tag_view_name);
        if (tag != null && (tag instanceof String)) {
            return (String) tag;
        }
        if ((view instanceof TextView) && !TextUtils.isEmpty(((TextView) view).getText())) {
            return ((TextView) view).getText().toString();
        }
        // A null description yields an empty string, which buildElementPackage treats as unnamed.
        CharSequence description = view.getContentDescription();
        return description == null ? "" : description.toString();
    }

    /**
     * Returns null when the view has no name. Button is tested before TextView because Button is a
     * TextView subclass; the types are 1, 2, 4 and 12 in that order of checks. The index is an
     * Integer index tag, else the position in the parent ViewGroup, else -1.
     */
    public static ClientEvent.ElementPackage buildElementPackage(View view) {
        ClientEvent.ElementPackage elementPackage = null;
        String viewName = getViewName(view);
        if (!TextUtils.isEmpty(viewName)) {
            elementPackage = new ClientEvent.ElementPackage();
            elementPackage.name = viewName;
            if (view instanceof Button) {
                elementPackage.type = 1;
            } else if (view instanceof TextView) {
                elementPackage.type = 2;
            } else if (view instanceof ImageView) {
                elementPackage.type = 4;
            } else {
                elementPackage.type = 12;
            }
            Object tag = view.getTag(R.id.tag_log_index);
            if (tag != null && (tag instanceof Integer)) {
                elementPackage.index = ((Integer) tag).intValue();
            } else if (view.getParent() != null && (view.getParent() instanceof ViewGroup)) {
                elementPackage.index = ((ViewGroup) view.getParent()).indexOfChild(view);
            } else {
                elementPackage.index = -1;
            }
        }
        return elementPackage;
    }

    /**
     * Random UUID string; TaskEventRunnable uses it when a task has no session id.
     */
    public static String randomId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Name-based UUID built from the string's bytes in the platform default charset, so the same
     * name gives the same id on a given device. A null name throws.
     */
    public static String nameUuid(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes()).toString();
    }

    /**
     * These getters return null when the tag is absent or of another type. Unlike the other two,
     * getElementPackage requires a non-null view.
     */
    private static ClientEvent.ElementPackage getElementPackage(View view) {
        Object tag = view.getTag(elementTagKey);
        if (tag == null || !(tag instanceof ClientEvent.ElementPackage)) {
            return null;
        }
        return (ClientEvent.ElementPackage) tag;
    }

    private static ClientContent.ContentPackage getContentPackage(View view) {
        if (view == null) {
            return null;
        }
        Object tag = view.getTag(contentTagKey);
        if (tag == null || !(tag instanceof ClientContent.ContentPackage)) {
            return null;
        }
        return (ClientContent.ContentPackage) tag;
    }

    private static LogItem getPageParams(View view) {
        if (view == null) {
            return null;
        }
        Object tag = view.getTag(viewModuleTagKey);
        if (tag == null || !(tag instanceof LogItem)) {
            return null;
        }
        return (LogItem) tag;
    }

    /**
     * Input to reportTask. status and action are fixed at construction, sendImmediately is
     * package-private, and a set view takes precedence over the package fields it can supply.
     */
    public static final class TaskParams {
        public ClientEvent.ResultPackage resultPackage;
        public ClientContent.ContentPackage contentPackage;
        public ClientEvent.UrlPackage urlPackage;
        public ClientTaskDetail.TaskDetailPackage taskDetailPackage;
        public ClientEvent.ElementPackage elementPackage;
        public String sessionId;
        public View view;
        public int trigger;
        final int action;
        final int status;
        boolean sendImmediately;

        public TaskParams(int status, int action) {
            this.status = status;
            this.action = action;
        }
    }
}
