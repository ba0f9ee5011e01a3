/*
 * Resolves, on its own thread, a country display name, dialing code, flag drawable id and flag
 * name, and hands them to a callback on the main thread. The country comes either from the
 * device's country or from the prefix of a given phone number. The device country comes from
 * getDeviceCountryCode, which falls back from network to SIM to locale. Candidates are entries of
 * a string-array resource; each is read as a flag name from index 1 to the first space and a
 * dialing code after the last space. Setting cancelled before or during the run suppresses the
 * callback.
 */
package com.velbeno.gifshow.interact;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.LocaleStringUtils;
import com.velbeno.utility.async.UiRunnable;
import com.velbeno.utility.IoUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * A thread that resolves the country name, dialing code and flag for the device
 * or for a given phone number.
 */
public final class CountryCodeFetcher extends Thread {
    /**
     * Read twice: before any work starts, and again on the main thread just before the callback.
     * Setting it at any point before the posted runnable runs therefore prevents delivery.
     */
    public boolean cancelled;

    /**
     * May be null; the result is then computed but nothing is delivered.
     */
    final CountryCodeCallback listener;
    private Handler mainHandler;
    /**
     * Held weakly, so a pending fetch does not keep the context reachable; if it has been
     * collected when run starts, the thread exits without calling back.
     */
    private final WeakReference<Context> contextRef;
    /**
     * Null or empty selects the device-country path in run; otherwise entries are matched by
     * dialing-code prefix.
     */
    private final String phoneNumber; // mobile phone number specified

    public CountryCodeFetcher(Context context, CountryCodeCallback listener) {
        this(context, null, listener);
    }

    /**
     * The Handler is bound to the main looper here, so this constructor can be called from any
     * thread, and the callback still runs on the main thread.
     */
    public CountryCodeFetcher(Context context, String phoneNumber, CountryCodeCallback listener) {
        super("getcountrycode");
        cancelled = false;
        this.mainHandler = new Handler(Looper.getMainLooper());

        this.listener = listener;
        this.contextRef = new WeakReference<>(context);
        this.phoneNumber = phoneNumber;
    }

    @Override
    public final void run() {
        try {
            final Context context = this.contextRef.get();
            if (!cancelled && context != null) {
                final String[] countrys = context.getResources().getStringArray(AppResources.ArrayRes.countrys);
                String flagName = "";
                int drawableFlag = 0;
                String countryName = "";
                // Lower-cased device ISO code, compared with each entry starting at index 1, that
                // is with the start of its flag name.
                String countryCode = LocaleStringUtils.toLowerCase(CountryCodeFetcher.getDeviceCountryCode());
                String countryCodeNumber = null;
                if (StringUtils.isEmpty(this.phoneNumber)) { // mobile number was not specified use the phone country code
                    // The ISO code is upper-cased to match the first column of countries.txt, and
                    // the second column of the matching line becomes the dialing number.
                    String countryCodeLookup = CountryCodeFetcher.getDeviceCountryCode();
                    if (!StringUtils.isEmpty(countryCodeLookup)) {
                        countryCodeLookup = CountryCodeFetcher.lookupCountryName(LocaleStringUtils.toUpperCase(countryCodeLookup));
                        if (countryCodeLookup != null) {
                            countryCodeNumber = LocaleStringUtils.toLowerCase(countryCodeLookup);
                        }
                    }
                    // No dialing number was found (unknown ISO code, missing asset or read error),
                    // so this returns without posting and the listener is never called.
                    if (StringUtils.isEmpty(countryCodeNumber)) {
                        return;
                    }
                    countryCodeNumber = "+" + countryCodeNumber;
                    // The first entry that ends with '+' plus that number, and whose flag name
                    // begins with the device code, wins. If none matches, the name, flag name and
                    // drawable stay empty or 0, but the code is still delivered.
                    for (String country : countrys) {
                        if (country.endsWith(countryCodeNumber) && country.startsWith(countryCode, 1)) {
                            // For an entry "#ab_name +7" with code "+7", countryName is "#ab_name"
                            // and flagName is "ab_name"; getIdentifier returns 0 if no drawable of
                            // that name exists.
                            countryName = country.substring(0, country.indexOf(countryCodeNumber)).trim();
                            flagName = country.substring(1, country.indexOf(' ', 1));
                            drawableFlag = context.getResources().getIdentifier(flagName, "drawable", MainApplication.getInstance().getPackageName());
                            break;
                        }
                    }
                } else { // mobile number was specified, use the specified phone number
                    // There is no break. The first entry whose dialing code is a prefix of the
                    // phone number is taken, and a later prefix match replaces it only if its flag
                    // name also starts with the device code. With no match the callback still runs
                    // with an empty name, a null code and a 0 flag.
                    for (String country : countrys) { // find the matching countryCode for the number
                        String countryCodeLookup = country.substring(country.lastIndexOf(' ') + 1);
                        if (this.phoneNumber.startsWith(countryCodeLookup) && (StringUtils.isEmpty(countryCodeNumber) || country.startsWith(countryCode, 1))) {
                            countryCodeNumber = countryCodeLookup;
                            countryName = country.substring(0, country.indexOf(countryCodeLookup)).trim();
                            flagName = country.substring(1, country.indexOf(' ', 1));
                            drawableFlag = context.getResources().getIdentifier(flagName, "drawable",
                                    MainApplication.getInstance().getPackageName());
                        }
                    }
                }
                // A name starting with '#' is treated as a key: the text between '#' and the first
                // '_' is resolved through StringUtils, so "#ab_name" resolves "ab". Such a name
                // needs a '_', or substring throws and the catch below drops the result.
                final String resolvedName = countryName.startsWith("#")
                        ? StringUtils.resolveString(countryName.substring(1, countryName.indexOf("_"))) : countryName;
                // Copied into finals because the anonymous runnable can only capture effectively
                // final locals.
                final String finalCountryCodeNumber = countryCodeNumber;
                final int finalDrawableFlag = drawableFlag;
                final String finalFlageName = flagName;
                this.mainHandler.post(new UiRunnable() {
                    @Override
                    public final void doRun() {
                        if (!CountryCodeFetcher.this.cancelled && CountryCodeFetcher.this.listener != null) {
                            CountryCodeFetcher.this.listener.onCountryCodeResolved(resolvedName, finalCountryCodeNumber, finalDrawableFlag, finalFlageName);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any failure, including a malformed resource entry, ends the run with no callback.
            e.printStackTrace();
        }
    }

    /**
     * get current system country code
     *
     * @return country code
     */
    public static String getDeviceCountryCode() {
        // Tries the network country, then the SIM country, then the default locale. Each telephony
        // lookup that throws or returns empty falls through to the next, and the result can be
        // empty when the locale has no country.
        TelephonyManager tm = (TelephonyManager) MainApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = null;
        try {
            countryCode = tm.getNetworkCountryIso();
            if (!StringUtils.isEmpty(countryCode)) {
                return countryCode;
            }
        } catch (Exception e) {
        }
        try {
            countryCode = tm.getSimCountryIso();
            if (!StringUtils.isEmpty(countryCode)) {
                return countryCode;
            }
        } catch (Exception e) {
        }
        return Locale.getDefault().getCountry();
    }

    /**
     * Scans the countries.txt asset line by line and returns the second comma-separated field of
     * the first line whose first field equals isoCode exactly. It returns null when no line
     * matches, the matching line has no second field, or the asset cannot be read; the reader is
     * closed in every case.
     */
    private static String lookupCountryName(String isoCode) {
        String countryName = null;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(MainApplication.getInstance()
                    .getResources().getAssets().open("countries.txt")));
            while (true) {
                String line = bufferedReader.readLine();
                if (line != null) {
                    String[] valSplit = line.split(",");
                    if (valSplit[0].equals(isoCode)) {
                        countryName = valSplit[1];
                        break;
                    }
                } else {
                    break;
                }
            }
        } catch (Exception localException) {
        } finally {
            IoUtils.closeQuietly(bufferedReader);
        }
        return countryName;
    }

    /**
     * Callback for country selection
     */
    public interface CountryCodeCallback {
        /**
         * Called when country is resolved
         *
         * @param nick        a human readable country name
         * @param code        a country code
         * @param drawableInt drawable id
         * @param drawableStr drawable name
         */
        void onCountryCodeResolved(String nick, String code, int drawableInt, String drawableStr);
    }
}
