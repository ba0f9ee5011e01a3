/*
 * Builds one MagicEmojiGroupFilter from an effect package folder. createFilterWithStrategy loads
 * the folder's config and makes one AnimationFilter from its items. buildFilters then walks the
 * config's filter-name list in order, picks a filter kind for each name by prefix or exact match,
 * and appends it to the group together with that entry's toggle config. A skin-softening pass goes
 * in first when the strategy is VP_BEAUTIFY. Face-shader and 2D particle filters are wired to an
 * audio filter no matter which of them comes first in the list. Two small helpers measure and
 * convert landmark points.
 */
package com.velbeno.plugin.magicemoji.filter;

import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.viktorpih.VPCFiltersPlatform.android.CGPUImageFilterWrapper;
import com.velbeno.gifshow.magicemoji.loader.FileImageLoader;
import com.velbeno.gifshow.magicemoji.loader.MagicEmojiConfigLoader;
import com.velbeno.gifshow.magicemoji.loader.ResourceReader;
import com.velbeno.gifshow.magicemoji.model.BeautifyStrategy;
import com.velbeno.gifshow.magicemoji.model.MagicEmojiConfig;
import com.velbeno.plugin.magicemoji.filter.beauty.ImitateFilter;
import com.velbeno.plugin.magicemoji.filter.beauty.SkinSoftenFilter;
import com.velbeno.plugin.magicemoji.filter.effect.SmoothingFilterGroup;
import com.velbeno.plugin.magicemoji.filter.feedforward.FeedForwardFilter;
import com.velbeno.plugin.magicemoji.filter.game.GameFaceDance;
import com.velbeno.plugin.magicemoji.filter.morph.Blendable;
import com.velbeno.plugin.magicemoji.filter.morph.DelayFilter;
import com.velbeno.plugin.magicemoji.filter.morph.SpriteInterchangeFilter;
import com.velbeno.plugin.magicemoji.filter.morph.FaceStretchFilter;
import com.velbeno.plugin.magicemoji.filter.morph.FaceSubstitutionFilter;
import com.velbeno.plugin.magicemoji.filter.morph.FaceSwapFilter;
import com.velbeno.plugin.magicemoji.filter.morph.FaceMorphFilter;
import com.velbeno.plugin.magicemoji.filter.morph.GPUImageAREnvironmentParticleFilter;
import com.velbeno.plugin.magicemoji.filter.morph.GPUImageMakeupFilter;
import com.velbeno.plugin.magicemoji.filter.morph.LiquidationFilter;
import com.velbeno.plugin.magicemoji.filter.morph.MorphCgeFilter;
import com.velbeno.plugin.magicemoji.filter.morph.MorphDistortionFilter;
import com.velbeno.plugin.magicemoji.filter.morph.MaskLookupFilter;
import com.velbeno.plugin.magicemoji.filter.morph.PaintFilter;
import com.velbeno.plugin.magicemoji.filter.morph.MorphPointFilter;
import com.velbeno.plugin.magicemoji.filter.morph.SpriteFaceFilter;
import com.velbeno.plugin.magicemoji.filter.morph.SpriteFaceMultipleBlendFilter;
import com.velbeno.plugin.magicemoji.filter.morph.SpriteFaceMultipleFilter;
import com.velbeno.plugin.magicemoji.filter.morph.SubstitutionMorphFilter;
import com.velbeno.plugin.magicemoji.filter.morph.SwapPicFilter;
import com.velbeno.plugin.magicemoji.filter.morph.SwapSameFaceFilter;
import com.velbeno.plugin.magicemoji.filter.particle.Particle2DFilter;
import com.velbeno.plugin.magicemoji.morphing.AesDecryptor;
import com.velbeno.plugin.magicemoji.morphing.IoUtils;
import com.velbeno.plugin.magicemoji.morphing.MorphHelper;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

public final class MagicEmojiFilterBuilder {
    /**
     * Names matched exactly against filter-list entries. Each match is read from assets as the
     * name plus ".ex", decrypted, and used as the fragment shader of a FaceMorphFilter near the
     * end of buildFilters.
     */
    private static final String[] shaderFileNames = new String[]{"eye.glsl", "pixel_fs.glsl", "searchlight_fs.glsl"};

    /**
     * Uses the ARC_BEAUTIFY strategy, which applyBeautify does not act on, so no skin-softening
     * filter is added on this path.
     */
    public static MagicEmojiGroupFilter createFilter(String assetFolderPath, Context context, int poutWidth, int poutHeight) throws IOException {
        return MagicEmojiFilterBuilder.createFilterWithStrategy(assetFolderPath, context, poutWidth, poutHeight, BeautifyStrategy.ARC_BEAUTIFY);
    }

    /**
     * Fails in two ways: an unparsable config throws IOException, while an
     * InvalidParameterException from buildFilters is printed and turns into a null return. The
     * caller must therefore handle both an exception and a null group.
     */
    public static MagicEmojiGroupFilter createFilterWithStrategy(String assetFolderPath, Context context, int poutWidth, int poutHeight, BeautifyStrategy beautifyStrategy) throws IOException {
        MagicEmojiConfig config = MagicEmojiConfigLoader.load(assetFolderPath, poutWidth, poutHeight);
        if (config == null) {
            throw new IOException("can't parse filter config.");
        }
        // This one AnimationFilter is shared by the empty-list path and by every "animation.glsl"
        // entry, so the config's items are loaded only once.
        AnimationFilter animationFilter = new AnimationFilter(context, assetFolderPath, config.mItems, new FileImageLoader());
        MagicEmojiGroupFilter filter;
        try {
            filter = MagicEmojiFilterBuilder.buildFilters(context, assetFolderPath, poutWidth, poutHeight, config, animationFilter, beautifyStrategy);
            // The placeholder is set only after the whole group has been built, and only when
            // building succeeded.
            filter.setPlaceHolderFilter(new ProxyGPUImageFilter());
        }
        catch (InvalidParameterException e) {
            e.printStackTrace();
            filter = null;
        }
        return filter;
    }

    /**
     * Only VP_BEAUTIFY adds anything; any other strategy leaves the group unchanged. Inputs are
     * percentages: brightValue 50 gives brightness 0.5, and blurValue 50 gives softening 0.5 * 0.6
     * = 0.3. Only the exact mode "fast" turns fast mode on; any other mode, null included, leaves
     * it off.
     */
    private static void applyBeautify(MagicEmojiGroupFilter filter, int blurValue, int brightValue, String beautifyMode, BeautifyStrategy beautifyStrategy) {
        if (beautifyStrategy == BeautifyStrategy.VP_BEAUTIFY) {
            // Runs on every VP_BEAUTIFY call, before the SkinSoftenFilter is created and
            // configured.
            CGPUImageFilterWrapper.initKSImage();
            SkinSoftenFilter skinFilter = new SkinSoftenFilter();
            skinFilter.setBright((float)brightValue / 100.0f);
            skinFilter.setSoften((float)blurValue / 100.0f * 0.6f);
            skinFilter.setFastMode("fast".equals(beautifyMode));
            skinFilter.loadLookupFromPath("FilterData/SkinSmoothFilter/original.png");
            filter.addFilter(skinFilter);
        }
    }

    /**
     * Passes the mode "normal", so the skin filter added under VP_BEAUTIFY always runs with fast
     * mode off.
     */
    public static void applyBeautifyDefault(MagicEmojiGroupFilter filter, int blurValue, int brightValue, BeautifyStrategy beautifyStrategy) {
        MagicEmojiFilterBuilder.applyBeautify(filter, blurValue, brightValue, "normal", beautifyStrategy);
    }

    /**
     * Filters reach the group in list order, after any beauty filter. Toggle configs are matched
     * to names by the same index i, so the two lists must stay aligned.
     */
    private static MagicEmojiGroupFilter buildFilters(Context context, String folder, int width, int height, MagicEmojiConfig config, AnimationFilter animationFilter, BeautifyStrategy beautifyStrategy) {
        MagicEmojiGroupFilter group = new MagicEmojiGroupFilter(context);
        // The tip lookup tries the most specific key first. For language "zh" and country "tw" it
        // tries "zh-TW", then "zh", then "en". The tip stays null if no key is found or the config
        // has no tips map.
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry().toUpperCase();
        String localeTips = null;
        if (config.mLocaleTips != null) {
            localeTips = config.mLocaleTips.get(language + "-" + country);
            if (TextUtils.isEmpty(localeTips)) {
                localeTips = config.mLocaleTips.get(language);
            }
            if (TextUtils.isEmpty(localeTips)) {
                localeTips = config.mLocaleTips.get("en");
            }
        }
        // The group's filterId carries the chosen tip text, not a numeric id.
        group.filterId = localeTips;
        group.setConfig(config);
        // When beautify is disabled the call is still made, with zero softening and brightness.
        // Under VP_BEAUTIFY a skin filter is still added, with both strengths at 0.
        if (config.mBeautify.mEnabled) {
            MagicEmojiFilterBuilder.applyBeautify(group, config.mBeautify.mSoften, config.mBeautify.mBright, config.mBeautify.mMode, beautifyStrategy);
        } else {
            MagicEmojiFilterBuilder.applyBeautify(group, 0, 0, config.mBeautify.mMode, beautifyStrategy);
        }
        MagicEmojiFaceFilter faceFilter = null;
        Particle2DFilter particle2DFilter = null;
        AudioFilter audioFilter = null;
        List<String> filterNames = config.mFilterFileNames;
        // the smaller side is used as width, the larger one as height
        int poutWidth;
        int poutHeight;
        // Example: a 1280x720 input gives poutWidth 720 and poutHeight 1280, and so does 720x1280.
        // Every filter below gets this portrait-ordered pair.
        if (width < height) {
            poutWidth = width;
            poutHeight = height;
        } else {
            poutHeight = width;
            poutWidth = height;
        }
        int index3D = 0;
        // With a null or empty name list, the group holds only the shared animation filter, under
        // a fresh toggle config with trigger type 0 and mNot 0.
        if (filterNames == null || filterNames.size() == 0) {
            MagicEmojiConfig.ToggleConfig toggleConfig = new MagicEmojiConfig.ToggleConfig();
            toggleConfig.mTriggerType = 0;
            toggleConfig.mNot = 0;
            group.addFilterWithConfig(animationFilter, toggleConfig);
            return group;
        }
        // Creates one default toggle config per name when the config has none, so that get(i)
        // works for every entry. This writes into the config object itself, so a later build from
        // the same config reuses these defaults. An existing list is assumed to have at least as
        // many entries as names.
        if (config.mToggleConfigs == null) {
            config.mToggleConfigs = new ArrayList<>();
            for (int index = 0; index < filterNames.size(); ++index) {
                MagicEmojiConfig.ToggleConfig toggleConfig = new MagicEmojiConfig.ToggleConfig();
                toggleConfig.mTriggerType = 0;
                toggleConfig.mNot = 0;
                config.mToggleConfigs.add(toggleConfig);
            }
        }
        // Each name is handled by the first branch that matches, and each branch ends with
        // continue. Prefix checks sharing a start are ordered longest first: "swap_same" and
        // "swap_pic" come before "swap", and "morphex" comes before the final "morph" fallback.
        for (int i = 0; i < filterNames.size(); ++i) {
            if ("animation.glsl".equals(filterNames.get(i))) {
                group.addFilterWithConfig(animationFilter, config.mToggleConfigs.get(i));
                continue;
            }
            // GPUImageMakeupFilter.create may return null; the entry is then skipped and its
            // toggle config goes unused. The same holds for the swap_same and swap branches below.
            if (filterNames.get(i).startsWith("makeup")) {
                GPUImageMakeupFilter filter = GPUImageMakeupFilter.create(context, poutWidth, poutHeight, folder, filterNames.get(i), config.getConfig(filterNames.get(i), MagicEmojiConfig.MakeupConfig.class), new FileImageLoader());
                if (filter == null) continue;
                group.addFilterWithConfig(filter, config.mToggleConfigs.get(i));
                continue;
            }
            if (filterNames.get(i).startsWith("swap_same")) {
                SwapSameFaceFilter filter = SwapSameFaceFilter.create(context, poutWidth, poutHeight, folder, config.getConfig(filterNames.get(i), MagicEmojiConfig.SwapSameFaceConfig.class), new FileImageLoader());
                if (filter == null) continue;
                group.addFilterWithConfig(filter, config.mToggleConfigs.get(i));
                continue;
            }
            if (filterNames.get(i).startsWith("swap_pic")) {
                // The created filter is passed straight to the group without a null check.
                group.addFilterWithConfig(SwapPicFilter.create(context, poutWidth, poutHeight, folder, new FileImageLoader(), config.getConfig(filterNames.get(i), MagicEmojiConfig.SwapPicConfig.class)), config.mToggleConfigs.get(i));
                continue;
            }
            if (filterNames.get(i).startsWith("swap")) {
                FaceSwapFilter filter = FaceSwapFilter.create(context, poutWidth, poutHeight, folder, config.getConfig(filterNames.get(i), MagicEmojiConfig.SwapFaceConfig.class), new FileImageLoader());
                if (filter == null) continue;
                group.addFilterWithConfig(filter, config.mToggleConfigs.get(i));
                continue;
            }
            if (filterNames.get(i).startsWith("cover")) {
                MagicEmojiConfig.CoverConfig coverConfig = config.getConfig(filterNames.get(i), MagicEmojiConfig.CoverConfig.class);
                ResourceReader resources = new FileImageLoader();
                // The cover bitmap comes from folder/cover/<mFileName>.png. This is a fixed
                // "cover" subfolder, whereas lookup and smoothing use a subfolder named after the
                // entry itself.
                group.addFilterWithConfig(new BitmapOverlayFilter(resources.loadBitmap(folder + "/cover/" + coverConfig.mFileName + ".png"), coverConfig.mRequiredFaceCount, coverConfig.mDisplayTime), config.mToggleConfigs.get(i));
                continue;
            }
            if (filterNames.get(i).startsWith("lookup")) {
                // For example, an entry "lookup1" with mFileName "warm" loads
                // folder/lookup1/warm.png. The lookup filter is built with the configured
                // intensity.
                MagicEmojiConfig.LookupConfig lookupConfig = config.getConfig(filterNames.get(i), MagicEmojiConfig.LookupConfig.class);
                GPUImageLookupFilter filter = new GPUImageLookupFilter(lookupConfig.mIntensity);
                ResourceReader reader = new FileImageLoader();
                filter.setBitmap(reader.loadBitmap(folder + "/" + filterNames.get(i) + "/" + lookupConfig.mFileName + ".png"));
                group.addFilterWithConfig(filter, config.mToggleConfigs.get(i));
                continue;
            }
            // Adds two filters under the same toggle config: a lookup filter with default
            // intensity, then a SmoothingFilterGroup. Each of the three tuning values is optional
            // and keeps the group's default when absent.
            if (filterNames.get(i).startsWith("smoothing")) {
                GPUImageLookupFilter filter = new GPUImageLookupFilter();
                MagicEmojiConfig.SmoothingConfig smoothingConfig = config.getConfig(filterNames.get(i), MagicEmojiConfig.SmoothingConfig.class);
                ResourceReader reader = new FileImageLoader();
                filter.setBitmap(reader.loadBitmap(folder + "/" + filterNames.get(i) + "/" + smoothingConfig.mFileName + ".png"));
                group.addFilterWithConfig(filter, config.mToggleConfigs.get(i));
                SmoothingFilterGroup smoothFilterGroup = new SmoothingFilterGroup();
                if (smoothingConfig.mTexelSpacing != null) {
                    smoothFilterGroup.bilateralFilter.setTexelSpacing(smoothingConfig.mTexelSpacing.floatValue());
                }
                if (smoothingConfig.mDistanceNormalizationFactor != null) {
                    smoothFilterGroup.bilateralFilter.setDistanceNormalizationFactor(smoothingConfig.mDistanceNormalizationFactor.floatValue());
                }
                if (smoothingConfig.mWeight != null) {
                    smoothFilterGroup.blendFilter.setWeight(smoothingConfig.mWeight.floatValue());
                }
                group.addFilterWithConfig(smoothFilterGroup, config.mToggleConfigs.get(i));
                continue;
            }
            // index3D counts only 3d entries, so the first gets ordinal 0, the next 1, and so on.
            // A plain GPUImageFilter follows each one and is added without a toggle config.
            if (filterNames.get(i).startsWith("3d")) {
                group.addFilterWithConfig(VirtualFaceFilter.create(folder, config.getConfig(filterNames.get(i), MagicEmojiConfig.ThreeDConfig.class), index3D), config.mToggleConfigs.get(i));
                group.addFilter(new GPUImageFilter());
                ++index3D;
                continue;
            }
            if (filterNames.get(i).startsWith("paint")) {
                group.addFilterWithConfig(PaintFilter.create(context, poutWidth, poutHeight, folder, new FileImageLoader(), config.getConfig(filterNames.get(i), MagicEmojiConfig.PaintConfig.class)), config.mToggleConfigs.get(i));
                continue;
            }
            if (filterNames.get(i).startsWith("morphex")) {
                MagicEmojiConfig.MorphExConfig morphExConfig = config.getConfig(filterNames.get(i), MagicEmojiConfig.MorphExConfig.class);
                group.addFilterWithConfig(MorphPointFilter.create(poutWidth, poutHeight, folder, filterNames.get(i), morphExConfig), config.mToggleConfigs.get(i));
                continue;
            }
            if (filterNames.get(i).startsWith("mask_lookup")) {
                MagicEmojiConfig.MaskLookupConfig maskLookupConfig = config.getConfig(filterNames.get(i), MagicEmojiConfig.MaskLookupConfig.class);
                group.addFilterWithConfig(MaskLookupFilter.create(context, poutWidth, poutHeight, folder, filterNames.get(i), maskLookupConfig, new FileImageLoader()), config.mToggleConfigs.get(i));
                continue;
            }
            // "particle" and "stretch" match only exactly. "particle" reads from folder/particle,
            // and "stretch" uses the config-level mStretch instead of a per-name config.
            if (filterNames.get(i).equals("particle")) {
                String baseFilterPath = folder + "/particle";
                group.addFilterWithConfig(new GPUImageAREnvironmentParticleFilter(context, poutWidth, poutHeight, baseFilterPath), config.mToggleConfigs.get(i));
                continue;
            }
            if (filterNames.get(i).equals("stretch")) {
                group.addFilterWithConfig(FaceStretchFilter.create(context, poutWidth, poutHeight, config.mStretch), config.mToggleConfigs.get(i));
                continue;
            }
            // Copies the suffix after "animation2d" onto "reslist": "animation2d_1" reads the raw
            // JSON key "reslist_1". That key is parsed as a list of MagicEmojiItem and fed to a
            // separate AnimationFilter.
            if (filterNames.get(i).startsWith("animation2d")) {
                String resList = "reslist" + filterNames.get(i).substring("animation2d".length());
                List animations = (List)new Gson().fromJson(config.getOriginalData().get(resList), new TypeToken<List<MagicEmojiConfig.MagicEmojiItem>>(){}.getType());
                AnimationFilter anim2d = new AnimationFilter(context, folder, animations, new FileImageLoader());
                group.addFilterWithConfig(anim2d, config.mToggleConfigs.get(i));
                continue;
            }
            // There are three body-clip forms, each matched only exactly. This one passes its own
            // per-name JSON. Plain "bodyclip" uses CnnMaskFilter with no config when
            // mBodyClipConfig is absent, and SpriteSheetFilter otherwise. "bodyclip_withfilter"
            // always gets mBodyClipConfig, whether set or not.
            if (filterNames.get(i).equals("bodyclip_withblend")) {
                JsonElement shaderConfig = config.getConfig(filterNames.get(i), JsonElement.class);
                group.addFilterWithConfig(CnnMaskFilter.create(context, shaderConfig, folder), config.mToggleConfigs.get(i));
                continue;
            }
            if (filterNames.get(i).equals("bodyclip")) {
                if (config.mBodyClipConfig == null) {
                    group.addFilterWithConfig(CnnMaskFilter.create(context, null, folder), config.mToggleConfigs.get(i));
                    continue;
                }
                group.addFilterWithConfig(new SpriteSheetFilter(context, config.mBodyClipConfig, folder), config.mToggleConfigs.get(i));
                continue;
            }
            if (filterNames.get(i).equals("bodyclip_withfilter")) {
                group.addFilterWithConfig(new MultiPassFilter(context, config.mBodyClipConfig, folder), config.mToggleConfigs.get(i));
                continue;
            }
            if (filterNames.get(i).equals("fakear")) {
                group.addFilterWithConfig(FakeArBodyClipFilter.create(context, folder, config), config.mToggleConfigs.get(i));
                continue;
            }
            // Entries without a config-level mAudioConfig are skipped. The new filter is
            // remembered so that later face_shader and 2Dparticle entries pick it up. Here only
            // the most recent earlier face filter and particle filter are linked to it.
            if (filterNames.get(i).equals("audio_filter")) {
                MagicEmojiConfig.AudioConfig audioConfig = config.mAudioConfig;
                if (audioConfig == null) continue;
                AudioFilter curAudioFilter = new AudioFilter(folder + "/" + audioConfig.mAudioFileName, audioConfig.mAudioLoopMode, audioConfig.mRequireFace, audioConfig.mTriggerType);
                group.addFilterWithConfig(curAudioFilter, config.mToggleConfigs.get(i));
                audioFilter = curAudioFilter;
                // filters created earlier get the audio filter attached afterwards
                if (faceFilter != null) {
                    faceFilter.audioClock = audioFilter;
                }
                if (particle2DFilter == null) continue;
                particle2DFilter.audioSource = audioFilter;
                continue;
            }
            if (filterNames.get(i).equals("flappy_score")) {
                String scoreFolder = folder + "/flappy_score/";
                // The score filter reads its assets from folder/flappy_score/, a path that already
                // ends with a slash.
                ScoreFilter scoreFilter = ScoreFilter.createScoreFilter(context, poutWidth, poutHeight, scoreFolder, new FileImageLoader());
                group.addFilterWithConfig(scoreFilter, config.mToggleConfigs.get(i));
                continue;
            }
            if (filterNames.get(i).equals("flappy")) {
                String flappyFolder = folder + "/flappy";
                FlappyGameFilter flappyFilter = FlappyGameFilter.create(context, poutWidth, poutHeight, flappyFolder, new FileImageLoader());
                group.addFilterWithConfig(flappyFilter, config.mToggleConfigs.get(i));
                // When "flappy" is the last entry, nothing is appended after the game filter.
                if (i == filterNames.size() - 1) continue;
                // pass-through filters when more filters follow the game
                group.addFilter(new GPUImageFilter());
                group.addFilter(new GPUImageFilter());
                group.addFilter(new GPUImageFilter());
                continue;
            }
            // The config key drops "_ext", so "distortion_ext2" reads the "distortion2" config.
            // Names starting with "deform", or any distortion when mPreferNewVersionDeform is set,
            // get a LiquidationFilter. Otherwise a MorphDistortionFilter is built, extending
            // landmarks only for "distortion_ext" names.
            if (filterNames.get(i).startsWith("distortion") || filterNames.get(i).startsWith("distortion_ext") || filterNames.get(i).startsWith("deform")) {
                JsonArray shaderConfig = config.getConfig(filterNames.get(i).replace("_ext", ""), JsonArray.class);
                if (filterNames.get(i).startsWith("deform") || config.mPreferNewVersionDeform) {
                    LiquidationFilter deformFilter = new LiquidationFilter(poutWidth, poutHeight, shaderConfig);
                    group.addFilterWithConfig(deformFilter, config.mToggleConfigs.get(i));
                    continue;
                }
                MorphDistortionFilter distortionFilter = new MorphDistortionFilter(poutWidth, poutHeight, shaderConfig);
                distortionFilter.shouldExtendLandmarks = filterNames.get(i).startsWith("distortion_ext");
                group.addFilterWithConfig(distortionFilter, config.mToggleConfigs.get(i));
                continue;
            }
            if (filterNames.get(i).startsWith("delay")) {
                // DelayFilter.create returns a plain GPUImageFilter reference, which is added as
                // is.
                GPUImageFilter delayFilter = DelayFilter.create(context, poutWidth, poutHeight, config.getConfig(filterNames.get(i), MagicEmojiConfig.DelayConfig.class));
                group.addFilterWithConfig(delayFilter, config.mToggleConfigs.get(i));
                continue;
            }
            // Both substitution forms match only exactly, and each reads its own config-level JSON
            // object rather than a per-name entry.
            if (filterNames.get(i).equals("substitution_ext")) {
                JsonObject shaderConfig = config.mSubstitutionExtConfig;
                SubstitutionMorphFilter substitutionFilterExt = new SubstitutionMorphFilter(context, poutWidth, poutHeight, shaderConfig, folder);
                group.addFilterWithConfig(substitutionFilterExt, config.mToggleConfigs.get(i));
                continue;
            }
            if (filterNames.get(i).equals("substitution")) {
                JsonObject shaderConfig = config.mSubstitutionConfig;
                FaceSubstitutionFilter substitutionFilter = new FaceSubstitutionFilter(context, poutWidth, poutHeight, shaderConfig, folder);
                group.addFilterWithConfig(substitutionFilter, config.mToggleConfigs.get(i));
                continue;
            }
            if (filterNames.get(i).equals("imitate")) {
                String imitateFolder = folder + "/imitate";
                // Imitate assets live in folder/imitate, and the filter uses the config-level
                // mImitateConfig.
                group.addFilterWithConfig(ImitateFilter.create(imitateFolder, config.mImitateConfig), config.mToggleConfigs.get(i));
                continue;
            }
            if (filterNames.get(i).startsWith("comprehensive")) {
                // Comprehensive entries pass their own per-name JSON object to MorphCgeFilter.
                group.addFilterWithConfig(MorphCgeFilter.create(context, folder, poutWidth, poutHeight, config.getConfig(filterNames.get(i), JsonObject.class)), config.mToggleConfigs.get(i));
                continue;
            }
            if (filterNames.get(i).startsWith("quad")) {
                // The per-name config is a JSON array of quads handed to CubeTexCoordFilter.
                JsonArray quads = config.getConfig(filterNames.get(i), JsonArray.class);
                group.addFilterWithConfig(new CubeTexCoordFilter(quads), config.mToggleConfigs.get(i));
                continue;
            }
            if (filterNames.get(i).startsWith("face_shader")) {
                MagicEmojiConfig.FaceShaderConfig faceShaderConfig = config.getConfig(filterNames.get(i), MagicEmojiConfig.FaceShaderConfig.class);
                // A null result skips the entry and leaves faceFilter unchanged, so a later audio
                // entry links to the previous face filter, if any. The group itself is passed as
                // timeRange, along with an audio filter when one came earlier.
                MagicEmojiFaceFilter curFaceFilter = MagicEmojiFaceFilter.create(context, poutWidth, poutHeight, config.mMaxFaceCount, folder, filterNames.get(i), faceShaderConfig, new FileImageLoader());
                if (curFaceFilter != null) {
                    if (audioFilter != null) {
                        curFaceFilter.audioClock = audioFilter;
                    }
                    curFaceFilter.timeRange = group;
                    group.addFilterWithConfig(curFaceFilter, config.mToggleConfigs.get(i));
                    faceFilter = curFaceFilter;
                }
                continue;
            }
            if (filterNames.get(i).startsWith("iris")) {
                MagicEmojiConfig.IrisConfig irisConfig = config.getConfig(filterNames.get(i), MagicEmojiConfig.IrisConfig.class);
                String subFolder = filterNames.get(i);
                ResourceReader reader = new FileImageLoader();
                String irisFolder = folder + "/" + subFolder + "/";
                // All three iris files are read from folder/<entry name>/ using the names in the
                // config.
                MakeupBlendFilter filter = new MakeupBlendFilter(context, poutWidth, poutHeight, reader.loadBitmap(irisFolder + irisConfig.mIrisBitmapName), reader.loadBitmap(irisFolder + irisConfig.mIrisMaskName), reader.readText(irisFolder + irisConfig.mIrisTex), irisConfig.mIntensity);
                // The blend mode text is upper-cased with Locale.US to match the enum constant, so
                // "multiply" becomes MULTIPLY. An unknown name makes valueOf throw
                // IllegalArgumentException.
                filter.blendMode = Blendable.BlendMode.valueOf(irisConfig.mBlendMode.toUpperCase(Locale.US));
                // When a colour is given, only its first three elements are used, as red, green
                // and blue.
                if (irisConfig.mColor != null) {
                    float red = irisConfig.mColor[0];
                    float green = irisConfig.mColor[1];
                    float blue = irisConfig.mColor[2];
                    filter.blendColor.x = red;
                    filter.blendColor.y = green;
                    filter.blendColor.z = blue;
                }
                group.addFilterWithConfig(filter, config.mToggleConfigs.get(i));
                continue;
            }
            // The four sprite names are matched exactly but case-insensitively. Each uses its own
            // config-level JSON object.
            if (filterNames.get(i).equalsIgnoreCase("sprite_interchange")) {
                JsonObject shaderConfig = config.mSpriteInterChangeConfig;
                SpriteInterchangeFilter spriteInterChangeFilter = new SpriteInterchangeFilter(context, folder, poutWidth, poutHeight, shaderConfig);
                group.addFilterWithConfig(spriteInterChangeFilter, config.mToggleConfigs.get(i));
                continue;
            }
            if (filterNames.get(i).equalsIgnoreCase("sprite_face")) {
                JsonObject shaderConfig = config.mSpriteFaceConfig;
                SpriteFaceFilter spriteFaceFilter = new SpriteFaceFilter(context, folder, poutWidth, poutHeight, shaderConfig);
                group.addFilterWithConfig(spriteFaceFilter, config.mToggleConfigs.get(i));
                continue;
            }
            if (filterNames.get(i).equalsIgnoreCase("sprite_face_multiple")) {
                JsonObject shaderConfig = config.mSpriteFaceMultipleConfig;
                SpriteFaceMultipleFilter spriteFaceFilter = new SpriteFaceMultipleFilter(context, folder, poutWidth, poutHeight, shaderConfig);
                group.addFilterWithConfig(spriteFaceFilter, config.mToggleConfigs.get(i));
                continue;
            }
            if (filterNames.get(i).equalsIgnoreCase("sprite_face_multiple_blend")) {
                JsonObject shaderConfig = config.mSpriteFaceMultipleBlendConfig;
                SpriteFaceMultipleBlendFilter spriteFaceFilter = new SpriteFaceMultipleBlendFilter(context, folder, poutWidth, poutHeight, shaderConfig);
                group.addFilterWithConfig(spriteFaceFilter, config.mToggleConfigs.get(i));
                continue;
            }
            if (filterNames.get(i).startsWith("user_info")) {
                MagicEmojiConfig.UserInfoConfig userInfoConfig = config.getConfig(filterNames.get(i), MagicEmojiConfig.UserInfoConfig.class);
                // The user-info filter gets the per-name config and the package folder.
                UserInfoFilter userInfoFilter = new UserInfoFilter(userInfoConfig, folder);
                group.addFilterWithConfig(userInfoFilter, config.mToggleConfigs.get(i));
                continue;
            }
            if (filterNames.get(i).startsWith("2Dparticle")) {
                String shader = filterNames.get(i);
                MagicEmojiConfig.Particle2DConfig particle2DConfig = config.getConfig(shader, MagicEmojiConfig.Particle2DConfig.class);
                // The created filter replaces any earlier particle2DFilter reference. Only the
                // latest one is linked when an audio entry comes later.
                particle2DFilter = Particle2DFilter.create(folder, shader, particle2DConfig, new FileImageLoader(), poutHeight, poutWidth);
                group.addFilterWithConfig(particle2DFilter, config.mToggleConfigs.get(i));
                if (audioFilter == null) continue;
                particle2DFilter.audioSource = audioFilter;
                continue;
            }
            if (filterNames.get(i).startsWith("sound_filter")) {
                String shader = filterNames.get(i);
                MagicEmojiConfig.SoundConfig soundConfig = config.getConfig(shader, MagicEmojiConfig.SoundConfig.class);
                // Sound entries pass the entry name and its per-name SoundConfig to
                // SoundEffectFilter.create.
                group.addFilterWithConfig(SoundEffectFilter.create(folder, shader, soundConfig), config.mToggleConfigs.get(i));
                continue;
            }
            if (filterNames.get(i).equals("facedance")) {
                String curFolder = filterNames.get(i);
                // "facedance" matches only exactly, and the entry name itself is the asset
                // subfolder.
                group.addFilterWithConfig(GameFaceDance.create(folder, curFolder, new FileImageLoader()), config.mToggleConfigs.get(i));
                continue;
            }
            if (filterNames.get(i).startsWith("snapshot")) {
                // Snapshot entries add a bare MorphFilter and use no config.
                MorphFilter snapshotFilter = new MorphFilter();
                group.addFilterWithConfig(snapshotFilter, config.mToggleConfigs.get(i));
                continue;
            }
            if (filterNames.get(i).startsWith("feedforward")) {
                // Added with addFilter, so this entry's toggle config is not used. Every
                // feedforward entry gets the same config-level feedForwardConfig and differs only
                // by its name.
                group.addFilter(FeedForwardFilter.create(config.feedForwardConfig, folder, filterNames.get(i), new FileImageLoader()));
                continue;
            }
            // built-in fragment shaders are stored as ".ex" assets
            boolean faceHandled = false;
            String[] fileNames = shaderFileNames;
            int count = fileNames.length;
            int index = 0;
            // A linear scan over the built-in shader names. On a match, the asset is read,
            // decrypted and paired with a vertex shader that passes position and texture
            // coordinate through unchanged.
            while (index < count) {
                String fileName = fileNames[index];
                if (fileName.equals(filterNames.get(i))) {
                    try {
                        FaceMorphFilter morphFilter = new FaceMorphFilter(poutWidth, poutHeight, "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", AesDecryptor.decryptWithDefaultKey(IoUtils.readStreamBytes(context.getAssets().open(fileName + ".ex"))));
                        group.addFilterWithConfig(morphFilter, config.mToggleConfigs.get(i));
                        faceHandled = true;
                        break;
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        // A read failure is printed but still marks the entry as handled. The
                        // entry then adds nothing and does not fall through to the morph fallback.
                        faceHandled = true;
                        break;
                    }
                }
                ++index;
            }
            // This is the last resort: only names starting with "morph" that did not match above
            // go on. Any other unknown name adds nothing.
            if (faceHandled || !filterNames.get(i).startsWith("morph")) continue;
            // The helper always receives the literal "morph", never the entry name; the entry name
            // only selects the MorphConfig. A null result adds nothing.
            GPUImageFilter filter = MorphHelper.createMorphFilter("morph", poutWidth, poutHeight, config.getConfig(filterNames.get(i), MagicEmojiConfig.MorphConfig.class));
            if (filter == null) continue;
            group.addFilterWithConfig(filter, config.mToggleConfigs.get(i));
        }
        return group;
    }

    /**
     * Plain Euclidean distance: (0, 0) and (3, 4) give 5.
     */
    public static float distance(PointF pointA, PointF pointB) {
        float dx = pointA.x - pointB.x;
        float dy = pointA.y - pointB.y;
        return (float)Math.sqrt(dx * dx + dy * dy);
    }

    /** Maps pixel coordinates (x, y pairs) to GL coordinates in the range [-1, 1] with y pointing up. */
    public static float[] normalizeCoordinates(float[] facePointsLocations, int width, int height) {
        // A null or empty input yields an empty array rather than null.
        if (facePointsLocations == null || facePointsLocations.length == 0) {
            return new float[0];
        }
        float[] res = new float[facePointsLocations.length];
        int i = 0;
        while (i < facePointsLocations.length) {
            // Even indices are x and odd indices are y; in an odd-length array the last value is
            // treated as x. Example with width 720 and height 1280: x 360 gives 360 / 720 * 2 - 1
            // = 0, y 0 gives 1 (top), and y 1280 gives -1. A zero width or height produces
            // infinite or NaN values instead of an exception.
            boolean isX = i % 2 == 0;
            res[i] = isX ? facePointsLocations[i] / (float)width * 2.0f - 1.0f : 1.0f - facePointsLocations[i] / (float)height * 2.0f;
            ++i;
        }
        return res;
    }
}
