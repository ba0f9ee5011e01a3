/*
 * Stores a photo-editing project as JSON files in one folder per project under
 * MainApplication.projectDir. The outer object keeps shared data (id, location strings, current
 * Type, VideoContext) in config.bat, and each Type has its own TypeProject, written to a file
 * named after the type in the same folder. All reads and writes go through GSON_INSTANCE. load
 * rebuilds the outer object first, then each TypeProject, and recomputes the folder paths from the
 * stored ids. saveAsync may move the project to a new id and rewrites every file on a background
 * thread.
 */
package com.velbeno.gifshow.model;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;
import com.kwai.ksvideorendersdk.DoNotExpose;
import com.kwai.ksvideorendersdk.KSProjectExclusionStrategy;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.camera.model.Size;
import com.velbeno.gifshow.camera.model.VideoContext;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.edit.EditPlugin;
import com.velbeno.gifshow.util.AppDirectories;
import com.velbeno.utility.ThreadPools;
import com.velbeno.utility.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiplePhotosProject {
    /**
     * Used by every read and write in this file, so a Type or PreviewMusicType field is always
     * stored as its int value rather than its enum name.
     */
    public static final Gson GSON_INSTANCE;

    static {
        GsonBuilder builder = new GsonBuilder();
        // Adds the strategy to a copy of the builder's excluder, for both directions
        builder.setExclusionStrategies(new KSProjectExclusionStrategy());
        // With this option, a Map whose keys are objects is written as an array of key/value pairs
        // rather than keyed by each key's toString.
        builder.enableComplexMapKeySerialization();
        // Type.class here is the nested project enum, not java.lang.reflect.Type, so TypeAdapter
        // applies only to project types.
        GSON_INSTANCE = builder
                .registerTypeAdapter(Type.class, new TypeAdapter())
                .registerTypeAdapter(VideoContext.class, new VideoContext.GsonAdapter())
                .registerTypeAdapter(PreviewMusicType.class, new PreviewMusicTypeAdapter())
                .registerTypeAdapter(VideoContext.class, new VideoContext.GsonAdapter())
                .create();
    }

    /**
     * Milliseconds since the epoch; every saveConfig call sets it just before writing.
     */
    @SerializedName("lastUpdateTime")
    public long lastUpdateTime;
    @SerializedName("projectId")
    public String projectId;
    @SerializedName("signStr")
    public String signStr;
    @SerializedName("longitude")
    public String longitude;
    @SerializedName("latitude")
    public String latitude;
    @SerializedName("curType")
    public Type curType = Type.ATLAS;
    /**
     * Stays null until getVideoContext creates one or saveAsync assigns the context it is given.
     */
    @SerializedName("videoContext")
    private VideoContext videoContext = null;
    /**
     * Derived from projectId by initDirs; load recomputes it through setProjectId after parsing.
     */
    @DoNotExpose
    File projectDir;
    /**
     * Holds at most one TypeProject per Type. Each one is saved to its own file, and load refills
     * this map from those files.
     */
    @DoNotExpose
    Map<Type, TypeProject> typeProjects = new HashMap<>();

    /**
     * Going through setProjectId means the folder and its .nomedia marker are created on disk as
     * soon as an instance is built.
     */
    public MultiplePhotosProject(String projectId) {
        setProjectId(projectId);
    }

    /**
     * Pointing projectDir at the folder for the new id leaves files in the old folder where they
     * are; saveAsync copies them across itself.
     */
    public final MultiplePhotosProject setProjectId(String projectId) {
        this.projectId = projectId;
        initDirs();
        return this;
    }

    /**
     * This is the same path saveConfig writes to.
     */
    private File getConfigFile() {
        return new File(this.projectDir, "config.bat");
    }

    public final File getProjectDir() {
        if (this.projectDir == null) {
            initDirs();
        }
        return this.projectDir;
    }

    public final VideoContext getVideoContext() {
        this.videoContext = this.videoContext == null ? new VideoContext() : this.videoContext;
        return this.videoContext;
    }

    /**
     * Resolves projectDir as MainApplication.projectDir/projectId and creates it, along with an
     * empty .nomedia file that keeps the Android media scanner out of the folder. A failure to
     * create the marker is only printed.
     */
    public final MultiplePhotosProject initDirs() {
        this.projectDir = new File(MainApplication.projectDir, this.projectId);
        if (!this.projectDir.exists()) {
            this.projectDir.mkdirs();
        }
        File nomediaFile = new File(this.projectDir, ".nomedia");
        if (!nomediaFile.exists()) {
            try {
                nomediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * A write failure is logged inside writeJson and is not reported to the caller.
     */
    public final void saveConfig() {
        this.lastUpdateTime = System.currentTimeMillis();
        writeJson(this, new File(this.projectDir, "config.bat"));
    }

    /**
     * Returns null when no TypeProject is stored for the type. A null map is replaced by an empty
     * one first.
     */
    public final TypeProject getTypeProject(Type type) {
        if (this.typeProjects == null) {
            this.typeProjects = new HashMap<>();
        }
        return this.typeProjects.get(type);
    }

    public final MultiplePhotosProject putTypeProject(Type type, TypeProject typeProject) {
        if (this.typeProjects == null) {
            this.typeProjects = new HashMap<>();
        }
        this.typeProjects.put(type, typeProject);
        return this;
    }

    /**
     * Appends each string's hashCode followed by a comma, e.g. {"a","b"} gives "97,98,". A null
     * array gives "", and a null element throws.
     */
    public static String joinHashes(String[] strings) {
        StringBuilder sb = new StringBuilder();
        if (strings != null) {
            for (String string : strings) {
                sb.append(string.hashCode());
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * The work runs on the background executor, and a null target makes the task do nothing. The
     * order is: save config in the old folder, switch projectId (creating the new folder), copy
     * the old folder's contents into it, save again, save each TypeProject under the new id, then
     * attach videoContext and save a third time.
     */
    public static void saveAsync(final MultiplePhotosProject target, final VideoContext videoContext) {
        ThreadPools.BACKGROUND_EXECUTOR.submit(new Runnable() {
            @Override
            public final void run() {
                // A target without a projectId gets a fresh timestamp-based name; otherwise the id
                // is kept.
                String projectName = target == null || TextUtils.isEmpty(target.projectId) ? generateProjectName() : target.projectId;
                if (target != null) {
                    target.saveConfig();
                    // The old folder is captured before setProjectId repoints projectDir, because
                    // the copy needs it.
                    File file = target.projectDir;
                    target.setProjectId(projectName);
                    copyFile(file, target.projectDir);
                    target.saveConfig();
                    if (target.typeProjects != null) {
                        for (Type type : Type.values()) {
                            if (target.typeProjects.get(type) != null) {
                                target.typeProjects.get(type).setProjectId(projectName).save();
                            }
                        }
                    }
                    // The context is assigned only after the earlier writes, so only this final
                    // saveConfig stores it.
                    target.videoContext = videoContext;
                    target.saveConfig();
                }
            }
        });
    }

    /**
     * Returns null for an empty id, for a missing or unparsable config.bat, and for a project
     * where no type file could be loaded.
     */
    public static MultiplePhotosProject load(String projectId) {
        MultiplePhotosProject multiplePhotosProject = null;
        if (TextUtils.isEmpty(projectId)) {
            return null;
        }
        // This instance only locates config.bat, but building it creates the folder and .nomedia
        // on disk even for a project that does not exist.
        MultiplePhotosProject requestedProject = new MultiplePhotosProject(projectId);
        if (requestedProject.getConfigFile().exists()) {
            try {
                multiplePhotosProject = GSON_INSTANCE.fromJson(FileUtils.readFileToString(requestedProject.getConfigFile()), MultiplePhotosProject.class);
                // This map is filled below from the separate type files.
                multiplePhotosProject.typeProjects = new HashMap<>();
                // Recomputes projectDir from the id stored in the JSON.
                multiplePhotosProject.setProjectId(multiplePhotosProject.projectId);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // A type file that fails to parse is logged and skipped, so a project can load with
            // fewer types than were saved.
            for (Type type : Type.values()) {
                // For Type.ATLAS this looks for ATLAS.bat, resolved through resolveProjectFile.
                File configFile = TypeProject.resolveProjectFile(projectId, TypeProject.getConfigFileName(type));
                if (configFile.exists()) {
                    try {
                        TypeProject typeProject = GSON_INSTANCE.fromJson(FileUtils.readFileToString(configFile), TypeProject.class);
                        // Fills projectDir if parsing left it null.
                        typeProject.ensureDir();
                        multiplePhotosProject.typeProjects.put(type, typeProject);
                        typeProject.setProjectId(typeProject.projectId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // A config with no loadable type file is treated the same as a missing project.
            if (multiplePhotosProject.typeProjects == null || multiplePhotosProject.typeProjects.isEmpty()) {
                return null;
            }
        }
        return multiplePhotosProject;
    }

    /**
     * Any failure is logged and reported through the return value.
     */
    private static <T> boolean writeJson(T t, File file) {
        try {
            FileUtils.writeStringToFile(file, GSON_INSTANCE.toJson(t));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds the name from the current local time in the pattern yyyyMMdd_kkmmss. If a folder with
     * that name exists, the digits 1 to 99 are appended in turn (name1, name2, ...) until an
     * unused name is found. If all 99 are taken, the name ending in 99 is returned even though
     * that folder exists.
     */
    public static String generateProjectName() {
        String charSequence = DateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance()).toString();
        File file = new File(MainApplication.projectDir + File.separator + charSequence);
        if (file.exists()) {
            for (int i = 1; i < 100; i++) {
                file = new File(MainApplication.projectDir + File.separator + charSequence + i);
                if (!file.exists()) {
                    break;
                }
            }
        }
        return file.getName();
    }

    /**
     * Copies the whole source directory into target. Returns null if the copy throws; otherwise
     * returns source unchanged, including when it is null or does not exist and nothing is copied.
     */
    static File copyFile(File source, File target) {
        if (source != null && source.exists()) {
            try {
                FileUtils.copyDirectory(source, target);
            } catch (Exception e) {
                e.printStackTrace();
                source = null;
            }
        }
        return source;
    }

    /**
     * Unlike initDirs, this only builds the path and creates nothing on disk.
     */
    public static File getProjectDir(String projectId) {
        return new File(MainApplication.projectDir, projectId);
    }

    /**
     * Holds the editing state for one Type (pictures, filter, music, cover and preview names). It
     * is saved as <TYPE>.bat in the same project folder as config.bat.
     */
    public static class TypeProject {
        @SerializedName("type")
        public Type type;
        @SerializedName("musicType")
        public PreviewMusicType musicType;
        @SerializedName("music")
        public Music music;
        @SerializedName("projectId")
        public String projectId;
        @SerializedName("cover")
        public String cover;
        @SerializedName("preview")
        public String preview;
        @SerializedName("backgroundAudioPath")
        public String backgroundAudioPath;
        @SerializedName("backgroundAudioVolume")
        public float backgroundAudioVolume;
        @SerializedName("pictures")
        public List<PictureInfo> pictures = new ArrayList<>();
        @SerializedName("filter")
        public FilterConfig filter = new FilterConfig("none");
        @DoNotExpose
        private File projectDir;

        public TypeProject(Type type, String projectId) {
            this.type = type;
            setProjectId(projectId);
        }

        /**
         * Prefers the explicit cover name and otherwise uses the first picture's image. Returns
         * null when there is neither.
         */
        public final File getCoverFile() {
            String fileName = null;
            if (!TextUtils.isEmpty(this.cover)) {
                fileName = this.cover;
            } else if (!this.pictures.isEmpty()) {
                fileName = this.pictures.get(0).imageName;
            }
            if (fileName == null) {
                return null;
            }
            return resolveFile(fileName);
        }

        /**
         * Returns one Size per picture in list order; an empty list gives an empty array.
         */
        public final Size[] getSizes() {
            Size[] sizeArr = new Size[this.pictures.size()];
            for (int i = 0; i < this.pictures.size(); i++) {
                PictureInfo pictureInfo = this.pictures.get(i);
                sizeArr[i] = new Size(pictureInfo.width, pictureInfo.height);
            }
            return sizeArr;
        }

        /**
         * Creates the folder but, unlike the outer initDirs, no .nomedia file.
         */
        public final TypeProject setProjectId(String projectId) {
            this.projectId = projectId;
            this.projectDir = MultiplePhotosProject.getProjectDir(projectId);
            if (!this.projectDir.exists()) {
                this.projectDir.mkdirs();
            }
            return this;
        }

        public final void ensureDir() {
            if (this.projectDir == null) {
                setProjectId(this.projectId);
            }
        }

        /**
         * The file name comes from getConfigFileName, e.g. an ATLAS project writes ATLAS.bat.
         * Write failures are only logged.
         */
        public final TypeProject save() {
            MultiplePhotosProject.writeJson(this, new File(this.projectDir, getConfigFileName(this.type)));
            return this;
        }

        /**
         * Gives a name like preview_LONGPICTURE_<millis>.jpg. The constant name is used because
         * Type does not override toString.
         */
        public final String generatePreviewName() {
            StringBuilder stringBuilder = new StringBuilder("preview_");
            stringBuilder.append(this.type);
            stringBuilder.append("_");
            stringBuilder.append(System.currentTimeMillis());
            stringBuilder.append(".jpg");
            return stringBuilder.toString();
        }

        public final File resolveFile(String fileName) {
            ensureDir();
            return resolveProjectFile(this.projectId, fileName);
        }

        // Copies a file from outside the project directory into it and returns its new name
        public final String importPreview(String fileName) {
            if (!TextUtils.isEmpty(fileName)) {
                File file = resolveFile(fileName);
                // A name that already resolves inside projectDir is returned unchanged, with no
                // copy.
                if (AppDirectories.isChildOf(file, this.projectDir)) {
                    return fileName;
                }
                try {
                    // The copy keeps only the base name. If it throws, the original fileName is
                    // returned.
                    FileUtils.copyFile(file, resolveFile(file.getName()));
                    fileName = file.getName();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return fileName;
        }

        /**
         * Uses the enum constant name, not getTypeName, so Type.ATLAS gives ATLAS.bat.
         */
        public static String getConfigFileName(Type type) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(type);
            stringBuilder.append(".bat");
            return stringBuilder.toString();
        }

        /**
         * fileName is first tried as a path on its own, either absolute or relative to the process
         * working directory. Only if nothing exists there is it taken relative to the project
         * folder. An empty name gives null.
         */
        public static File resolveProjectFile(String projectId, String fileName) {
            if (TextUtils.isEmpty(fileName)) {
                return null;
            }
            File file = new File(fileName);
            if (!file.exists()) {
                file = new File(MultiplePhotosProject.getProjectDir(projectId), fileName);
            }
            return file;
        }
    }

    /**
     * value is the int form that TypeAdapter writes to JSON.
     */
    public enum Type {
        ATLAS(1, "atlas"),
        LONGPICTURE(2, "longpicture");
        
        private String name;
        private int value;

        private Type(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public final int getValue() {
            return this.value;
        }

        public final String getTypeName() {
            return this.name;
        }

        /**
         * Any unknown code falls back to ATLAS, e.g. 3 gives ATLAS.
         */
        public static Type valueOfInt(int i) {
            for (Type type : values()) {
                if (i == type.getValue()) {
                    return type;
                }
            }
            return ATLAS;
        }
    }

    /**
     * Stored in JSON as value through PreviewMusicTypeAdapter.
     */
    public enum PreviewMusicType {
        SOUND_RECORD(0),
        NONE(1),
        LOCAL(2),
        ONLINE(3),
        TEMPLATE(4),
        UNSPECIFIED(-1);
        
        private int value;

        private PreviewMusicType(int i) {
            this.value = i;
        }

        public final int getValue() {
            return this.value;
        }

        /**
         * Any unknown code maps to UNSPECIFIED, e.g. 7 gives UNSPECIFIED.
         */
        public static PreviewMusicType valueOfInt(int i) {
            for (PreviewMusicType previewMusicType : values()) {
                if (i == previewMusicType.getValue()) {
                    return previewMusicType;
                }
            }
            return UNSPECIFIED;
        }
    }

    /**
     * Registered only for PreviewMusicType, which keeps the casts in serialize valid.
     */
    public static final class PreviewMusicTypeAdapter implements JsonDeserializer, JsonSerializer {
        @Override
        public final JsonElement serialize(Object src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(Integer.valueOf(((PreviewMusicType) src).getValue()));
        }

        @Override
        public final Object deserialize(JsonElement json, java.lang.reflect.Type type, JsonDeserializationContext context) throws JsonParseException {
            return PreviewMusicType.valueOfInt(json.getAsInt());
        }
    }

    public static final class FilterConfig {
        @SerializedName("beautyIntensity")
        public float beautyIntensity;
        @SerializedName("filterIntensity")
        public float filterIntensity;
        @SerializedName("filterName")
        public String filterName;

        /**
         * Delegates to copy rather than Object.clone, so it works without Cloneable and does not
         * throw.
         */
        @Override
        public final Object clone() throws CloneNotSupportedException {
            return copy();
        }

        public FilterConfig(String filterName) {
            this.filterName = filterName;
            this.filterIntensity = 0.0f;
            this.beautyIntensity = 0.0f;
        }

        public FilterConfig(FilterConfig filterConfig) {
            this.filterName = filterConfig.filterName;
            this.filterIntensity = filterConfig.filterIntensity;
            this.beautyIntensity = filterConfig.beautyIntensity;
        }

        /**
         * Looks up the filter for filterName through the EditPlugin that PluginFactory returns.
         */
        public final Object getFilter() {
            return PluginFactory.getPlugin(EditPlugin.class).getFilter(this.filterName);
        }

        /**
         * All fields are strings or floats, so this field-by-field copy leaves nothing shared that
         * can change.
         */
        public final FilterConfig copy() {
            FilterConfig filterConfig = new FilterConfig((String) null);
            filterConfig.filterIntensity = this.filterIntensity;
            filterConfig.filterName = this.filterName;
            filterConfig.beautyIntensity = this.beautyIntensity;
            return filterConfig;
        }
    }

    /**
     * width and height feed TypeProject.getSizes, and imageName can serve as the cover.
     */
    public static final class PictureInfo {
        @SerializedName("imageName")
        public String imageName;
        @SerializedName("index")
        public int index;
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;

        public PictureInfo(String imageName, int index, int width, int height) {
            this.imageName = imageName;
            this.index = index;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Registered for the nested Type only, writing and reading its int value.
     */
    public static final class TypeAdapter implements JsonDeserializer, JsonSerializer {
        @Override
        public final JsonElement serialize(Object src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(Integer.valueOf(((Type) src).getValue()));
        }

        @Override
        public final Object deserialize(JsonElement json, java.lang.reflect.Type type, JsonDeserializationContext context) throws JsonParseException {
            return Type.valueOfInt(json.getAsInt());
        }
    }
}
