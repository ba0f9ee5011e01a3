package com.velbeno.gifshow.experiment;

import com.app.preference.PreferenceStore;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.retrofit.function.ResponseTransformer;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The A/B experiments. Their values come from n/system/experiment, are stored in the preferences
 * and are read from the stored copy. A missing value reads as null or the given default.
 */
public final class ExperimentManager {
    private static final ExperimentManager INSTANCE = new ExperimentManager();
    private static final Gson GSON = new Gson();

    private JsonObject config;

    public enum ExperimentKey {
        AUTO_TRIGGER_GOOGLE_LOGIN,
        FACE_BEAUTY_SWITCH,
        H265_DECODER_NAME,
        LIVE_PLAYER_BUFFER_PARAMETER,
        LOGOUT_ENABLE_MUSIC,
        PREVIEW_HEADER,
        PROFILE_RECOMMEND_FRIENDS,
        SHARE_TEXT,
        SHOW_INSTALL_APP_ON_BACK,
        SHOW_MORE_BUTTON,
        HIDE_RECOMMEND_DIVIDER,
        HOME_GRID,
        NEW_BANNER_STYLE,
        DISABLE_PAGE_MARGIN,
        TAG_ICON;

        /**
         * The name the server gives this experiment.
         */
        public String getKey() {
            return name().toLowerCase(Locale.US);
        }
    }

    private ExperimentManager() {
    }

    public static ExperimentManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the stored experiments.
     */
    public synchronized void loadExperiments() {
        JsonObject stored = PreferenceStore.getAbTestConfig(JsonObject.class);
        config = stored == null ? new JsonObject() : stored;
    }

    /**
     * Fetches the experiments from the server in the background, stores them and uses them from
     * then on. A failed fetch keeps the stored ones.
     */
    public void syncExperiments() {
        MainApplication.getApiService().experiment()
                .subscribeOn(Schedulers.io())
                .map(new ResponseTransformer<ExperimentResponse>())
                .subscribe(new Consumer<ExperimentResponse>() {
                    @Override
                    public void accept(ExperimentResponse response) {
                        onExperiments(response);
                    }
                }, Functions.emptyConsumer());
    }

    synchronized void onExperiments(ExperimentResponse response) {
        if (response != null && response.mExperiments != null) {
            PreferenceStore.setAbTestConfig(response.mExperiments);
            config = response.mExperiments;
        }
    }

    /**
     * The experiments the client is in, by name, with their values as text.
     */
    public synchronized Map<String, String> getExperiments() {
        if (config == null) {
            loadExperiments();
        }
        Map<String, String> experiments = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : config.entrySet()) {
            JsonElement value = entry.getValue();
            experiments.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return experiments;
    }

    public <T> T getValue(ExperimentKey key, Class<T> type) {
        return getValue(key, (Type) type);
    }

    public <T> T getValue(ExperimentKey key, Class<T> type, T defaultValue) {
        T value = getValue(key, (Type) type);
        return value == null ? defaultValue : value;
    }

    /**
     * Null when the experiment has no value or the value does not fit the type.
     */
    public <T> T getValue(ExperimentKey key, Type type) {
        JsonElement element;
        synchronized (this) {
            if (config == null) {
                loadExperiments();
            }
            element = config.get(key.getKey());
        }
        if (element == null || element.isJsonNull()) {
            return null;
        }
        try {
            return GSON.fromJson(element, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
