/*
 * A GPU image filter that draws one full-screen quad with a shader read from encrypted files. Each
 * frame the shader gets face landmark positions, head angles, an elapsed-time clock, extra bitmap
 * textures, textures drawn by nested comprehensive filters, and tap and drag state. create()
 * decrypts the shader text, loads bitmaps and builds the nested filters. onInit() compiles the
 * program and looks up uniform locations. setSegments() and the touch handlers make no GL calls;
 * they post runnables on taskQueue, which onDraw() drains after glUseProgram, so those uniform
 * writes run on the render thread against this program.
 */
package com.velbeno.plugin.magicemoji.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.velbeno.gifshow.magicemoji.AudioSource;
import com.velbeno.gifshow.magicemoji.PlaybackControl;
import com.velbeno.gifshow.magicemoji.Refreshable;
import com.velbeno.gifshow.magicemoji.TimeRange;
import com.velbeno.gifshow.magicemoji.Toggleable;
import com.velbeno.gifshow.magicemoji.loader.ResourceReader;
import com.velbeno.gifshow.magicemoji.listener.EffectSettings;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.gifshow.magicemoji.model.MagicEmojiConfig;
import com.velbeno.plugin.magicemoji.filter.morph.FboHelper;
import com.velbeno.plugin.magicemoji.filter.morph.MorphCgeFilter;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec2;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec3;
import com.velbeno.plugin.magicemoji.filter.morph.util.GlUtil;
import com.velbeno.plugin.magicemoji.filter.morph.util.RunnableQueue;
import com.velbeno.plugin.magicemoji.morphing.AesDecryptor;
import com.velbeno.plugin.magicemoji.morphing.IoUtils;
import com.velbeno.plugin.magicemoji.morphing.MorphHelper;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import java.io.FileInputStream;
import java.nio.FloatBuffer;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Of the interface methods, only the touch handler, setEnabled, setSegments and the clock methods
 * change state; setRange, setLevel and disable do nothing.
 */
public final class MagicEmojiFaceFilter extends GPUImageFilter implements View.OnTouchListener, EffectSettings, PlaybackControl, Refreshable, Toggleable {

    /**
     * Frame size in pixels, set by the constructor. Landmark points are divided by it, and onInit
     * uploads it to RATIO and imageSize.
     */
    int width = -1;
    int height = -1;

    /**
     * Despite the names, these hold the decrypted text of the shader files read in create(), which
     * onInit passes to GlUtil.createProgram.
     */
    private String vertexShaderPath = null;
    private String fragmentShaderPath = null;
    /**
     * Stays -1 until onInit links the program. The runnables queued by setSegments and
     * TouchEffectController.bindUniforms both use it.
     */
    int programId = -1;

    private int bgImageLocation = -1;
    private int vertexLocation = -1;
    private int texCoordLocation = -1;

    private int timeLocation = -1;
    private int audioTimeLocation = -1;
    private int imageSizeLocation = -1;

    /**
     * Set only at the end of onInit; onDraw calls onInit itself while this is false.
     */
    private boolean initialized;

    private boolean morphEnabled = false;

    /**
     * Created in onInit only when morphEnabled is true, and onDraw dereferences it only under the
     * same flag.
     */
    private FboHelper morphFramebuffer = null;

    //additional face filter
    private Vector<Pair<Integer,Integer>> textureBindings = new Vector<>();
    /**
     * Maps a sampler uniform name to the bitmap create() loaded for it. onInit turns each usable
     * entry into a (location, GL texture id) pair in textureBindings, and onDestroy deletes those
     * textures.
     */
    private Map<String,Bitmap> textureMap = new HashMap<>();

    /**
     * Each detected face adds this many points to the flat list built in setSegments, so face f
     * starts at index f*101. The uniform scans in onInit cover suffixes 100 down to 0.
     */
    final private int pointsPerFace = 101;
    /**
     * Pairs of (location of uniform "location<i>", i) for each such uniform the program exposes. i
     * indexes pointIndexes, not the point list directly.
     */
    Vector<Pair<Integer,Integer>> locationIndexPairs = new Vector<>();
    /**
     * Keyed by (face f, landmark i); the value is the location of uniform "face_f_i". Only
     * uniforms the program actually has are stored.
     */
    Map<Pair<Integer,Integer>,Integer> faceLocations;
    /**
     * Parsed from the config strings. It stays null when the config gives none.
     */
    List<Integer> pointIndexes = null;
    /**
     * Chooses the y axis of uploaded points: 0 flips them back to top-down, and any other value
     * keeps y counted from the bottom.
     */
    int coordinateSystem = 0;
    private TouchEffectController touchController;
    /**
     * Receives work from setSegments and the touch handlers, and onDraw runs all of it once per
     * frame while this program is bound.
     */
    RunnableQueue taskQueue = new RunnableQueue();
    /**
     * When true, landmark indexes are used as given. When false, setSegments remaps them through
     * AnimationFilter.pointIndexOrder. setEnabled sets it.
     */
    boolean sequentialIndex = true;

    /**
     * Location of "hasFace", or -1 when the shader lacks it; setSegments checks for that before
     * writing.
     */
    int hasFaceLocation;

    /**
     * onDraw uploads getSegmentCount() to uAudioTime each frame; this source always returns 0.
     */
    AudioSource audioClock = new AudioSource() {
        @Override
        public int getSegmentCount(){return 0;}
        @Override
        public AudioInfo getAudioInfo(){return null;}
    };
    /**
     * While true, onDraw adds wall-clock milliseconds to elapsedTime. The clock methods at the end
     * of the class switch it.
     */
    private boolean timeRunning = true;
    /**
     * Updated every frame even when the clock is stopped. With frames at 1000 and 1016 ms the
     * clock gains 16 while running; a stopped span is skipped, so restarting adds no jump.
     */
    private long lastFrameTime = System.currentTimeMillis();
    private float elapsedTime = 0;

    //comprehensive effects linked to this face filter
    private Map<String, MorphCgeFilter> comprehensiveFilters = new HashMap<>();
    /**
     * The subset of comprehensiveFilters whose key is a uniform name present in the program. Only
     * these nested filters are initialised and drawn.
     */
    private Map<String, Integer> comprehensiveLocations = new HashMap<>();

    /**
     * onDraw sends getStart() % 3 to "intensity" and getEnd() to "cycle" every frame; both return
     * 0 here.
     */
    TimeRange timeRange = new TimeRange() {
        @Override
        public long getStart(){return 0;}
        @Override
        public long getEnd(){return 0;}
    };
    private int intensityLocation;
    private int cycleLocation;

    /**
     * Builds a filter from a rule folder. Any exception, whether a missing file, a decrypt failure
     * or a bad number in the point indexes, is printed and turns the result into null, so callers
     * must check for null.
     */
    public static MagicEmojiFaceFilter create(Context context, int width, int height, int faceCount,
                                              String folderPath, String ruleFolderName, MagicEmojiConfig.FaceShaderConfig faceShaderConfig, ResourceReader resourceReader) {
        // With folderPath "/a" and ruleFolderName "r" this gives "/a/r/". Shaders and bitmaps
        // resolve under it. The audio file in the constructor is joined to folderPath alone, and
        // nested filters get folderPath plus the rule folder set separately.
        String rootFolderPath = folderPath + "/" + ruleFolderName + "/";
        MagicEmojiFaceFilter filter = null;
        try {
            String vertexShaderPath = AesDecryptor.decrypt(IoUtils.readStreamBytes(new FileInputStream(rootFolderPath + faceShaderConfig.mVertexShaderName)),
                    AesDecryptor.ALT_KEY);
            String fragmentShaderPath = AesDecryptor.decrypt(IoUtils.readStreamBytes(new FileInputStream(rootFolderPath + faceShaderConfig.mFragmentShaderName)),
                    AesDecryptor.ALT_KEY);

            filter = new MagicEmojiFaceFilter(context, width, height, faceCount, folderPath, vertexShaderPath,fragmentShaderPath, faceShaderConfig);

            // Keys are sampler uniform names and values are file names under the rule folder. A
            // null or recycled bitmap is skipped later in onInit.
            if(faceShaderConfig.mTextures!=null) {
                for(String samplerName:faceShaderConfig.mTextures.keySet()) {
                    Bitmap bitmap = resourceReader.loadBitmap(rootFolderPath + faceShaderConfig.mTextures.get(samplerName));
                    filter.textureMap.put(samplerName,bitmap);
                }
            }

            // Each key is the uniform name that will receive the nested filter's output texture.
            // Nested filters are built at the same width and height.
            if(faceShaderConfig.mComprehensives!=null) {
                for(String uniformName:faceShaderConfig.mComprehensives.keySet()) {
                    MorphCgeFilter comprehensive =
                            MorphCgeFilter.create(context,folderPath,width,height,faceShaderConfig.mComprehensives.get(uniformName));
                    comprehensive.setRuleFolder(ruleFolderName);
                    filter.comprehensiveFilters.put(uniformName,comprehensive);
                }
            }
        }catch(Exception e) {
           e.printStackTrace();
           filter = null;
        }
        return filter;
    }

    /**
     * Private so that construction goes through create(), which catches the NumberFormatException
     * a non-numeric point index or coordinate system would throw here.
     */
    private MagicEmojiFaceFilter(Context context, int width, int height, int faceCount, String folderPath, String vertexShaderPath, String fragmentShaderPath, MagicEmojiConfig.FaceShaderConfig faceShaderConfig){
        super();
        this.vertexShaderPath = vertexShaderPath;
        this.fragmentShaderPath = fragmentShaderPath;
        this.width = width;
        this.height = height;
        this.faceCount = faceCount;
        this.faceLocations = new HashMap<>();
        if(faceShaderConfig.mPointsIndex!=null) {
            pointIndexes = new ArrayList<>();
            for(int i=0;i<faceShaderConfig.mPointsIndex.size();i++) {
                int index = Integer.parseInt(faceShaderConfig.mPointsIndex.get(i));
                pointIndexes.add(index);
            }
        }
        if(faceShaderConfig.mPointCoordinateSystem!=null) {
            coordinateSystem = Integer.parseInt(faceShaderConfig.mPointCoordinateSystem);
        }

        // Touch support exists only when maxPlayingCount > 0. Otherwise touchController stays null
        // and every touch path is skipped; touchSlop is read only by the controller.
        if(faceShaderConfig.maxPlayingCount>0) {
            final ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            // An empty audio name gives an empty path, which the controller treats as having no
            // sound.
            String filePath = TextUtils.isEmpty(faceShaderConfig.audioName) ? "" : (folderPath + "/" + faceShaderConfig.audioName);
            touchController = new TouchEffectController(filePath, faceShaderConfig.maxPlayingCount, faceShaderConfig.maxMovePoint, faceShaderConfig.playingTime);
        }
    }

    private int touchSlop;
    @Override
    public void onInit(){
        super.onInit();
        programId = GlUtil.createProgram(vertexShaderPath,fragmentShaderPath);
        if(programId<0) {
            throw new InvalidParameterException("shader not correct");
        }
        GLES20.glUseProgram(programId);

        // glGetUniformLocation returns -1 for absent or unused uniforms, so only real ones are
        // kept. The scan runs downward, so the list is ordered by descending suffix.
        for(int i=100;i>=0;i--){
            String uniform = "location"+i;
            int loc = GLES20.glGetUniformLocation(programId,uniform);
            if(loc>=0) {
                locationIndexPairs.add(new Pair<>(loc,i));
            }
        }

        for(int f = 0;f<faceCount;f++) {
            for(int i=100;i>=0;i--){
                String uniform = "face_"+f+"_"+i;
                int loc = GLES20.glGetUniformLocation(programId,uniform);
                if(loc>=0) {
                    Pair<Integer,Integer> pair = Pair.create(f,i);
                    faceLocations.put(pair,loc);
                }
            }
        }

        // A texture id of 0 means there was no usable bitmap or the upload failed; such samplers
        // get no binding.
        for(String samplerName:textureMap.keySet()) {
            int loc = GLES20.glGetUniformLocation(programId,samplerName);
            if(loc>=0) {
                Bitmap bitmap = textureMap.get(samplerName);
                int textureId = 0;
                if(bitmap!=null&&!bitmap.isRecycled()) {
                    textureId = GlUtil.loadTexture(bitmap);
                }
                if(textureId!=0) {
                    textureBindings.add(new Pair<>(loc,textureId));
                }
            }
        }

        hasFaceLocation = GLES20.glGetUniformLocation(programId,"hasFace");

        // Set once here, because the value stays in the program. A 720x1280 frame gives (0.5625,
        // 1); the float cast avoids integer division.
        int loc = GLES20.glGetUniformLocation(programId,"RATIO");
        if(loc>=0) {
            GLES20.glUniform2f(loc,(float)width/height,1f);
        }

        intensityLocation = GLES20.glGetUniformLocation(programId, "intensity");
        cycleLocation = GLES20.glGetUniformLocation(programId,"cycle");


        bgImageLocation = GLES20.glGetUniformLocation(programId, "bgImage");

        vertexLocation = GLES20.glGetAttribLocation(programId,"aVertex");
        texCoordLocation = GLES20.glGetAttribLocation(programId,"aTextureCoordinates");

        timeLocation = GLES20.glGetUniformLocation(programId,"uTime");
        imageSizeLocation = GLES20.glGetUniformLocation(programId,"imageSize");
        if(imageSizeLocation >= 0) {
            GLES20.glUniform2f(imageSizeLocation,width,height);
        }
        audioTimeLocation = GLES20.glGetUniformLocation(programId,"uAudioTime");
        if(morphEnabled) {
            morphFramebuffer = new FboHelper(720,960);
        }
        // Must come after the program exists, because the controller's uniform lookups use this
        // programId.
        if(touchController!=null) {
            touchController.bindUniforms(programId);
        }

        // Rebuilt on each init. Nested filters whose uniform is absent are neither initialised nor
        // rendered, but onDestroy still destroys all of them.
        comprehensiveLocations.clear();
        for(String k:comprehensiveFilters.keySet()) {
            int uniform = GLES20.glGetUniformLocation(programId,k);
            if(uniform >= 0 && comprehensiveFilters.containsKey(k)) {
                this.comprehensiveLocations.put(k,uniform);
            }
        }
        for(String k:comprehensiveLocations.keySet()) {
            comprehensiveFilters.get(k).init();
        }

        initialized = true;
    }

    @Override
    public void onDraw(final int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if(!initialized)onInit();
        if(morphEnabled) {
            morphFramebuffer.saveScreenFramebuffer();
            morphFramebuffer.switchToTempFbo();
        }

        List<Pair<Integer,Integer>> comprehensiveBindings = new ArrayList<>(comprehensiveLocations.size());
        if(comprehensiveLocations.size() > 0) {
            for(String uniformName:comprehensiveLocations.keySet()) {
                int comprehensiveTex = comprehensiveFilters.get(uniformName).renderToTexture(textureId,cubeBuffer,textureBuffer);
                comprehensiveBindings.add(new Pair<>(comprehensiveLocations.get(uniformName),comprehensiveTex));
            }
        }

        GLES20.glUseProgram(programId);

        // Only the clock's advance is gated; lastFrameTime moves every frame.
        if(timeRunning) {
            elapsedTime += System.currentTimeMillis() - lastFrameTime;
        }
        lastFrameTime = System.currentTimeMillis();
        GLES20.glUniform1f(timeLocation, elapsedTime);
        GLES20.glUniform1f(audioTimeLocation, audioClock.getSegmentCount());

        // Drains the face and touch updates posted from other threads. It must follow glUseProgram
        // because the runnables issue glUniform calls.
        taskQueue.runAll();

        // Texture units are handed out in order: unit 0 gets the input frame, then one unit per
        // nested filter, then one per bitmap. With 2 nested filters and 1 bitmap, those use units
        // 1, 2 and 3.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(bgImageLocation, 0);

        int activeTex = 1;
        for(Pair<Integer,Integer> e:comprehensiveBindings) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0+activeTex);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, e.second);
            GLES20.glUniform1i(e.first, activeTex);
            activeTex++;
        }

        if(textureBindings.size() != 0) {
            for (Pair<Integer,Integer> pair:textureBindings) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0+activeTex);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, pair.second);
                GLES20.glUniform1i(pair.first, activeTex);
                activeTex++;
            }
        }
        // Tap and drag uniforms are rebuilt every frame from the queues, so expired effects drop
        // out by age.
        if(touchController!=null) {
            touchController.uploadTouchMoves();
            touchController.uploadTouchPoints();
        }

        GLES20.glUniform1f(intensityLocation,timeRange.getStart() % 3);
        GLES20.glUniform1f(cycleLocation,timeRange.getEnd());

        // glVertexAttribPointer reads from the buffer's current position, so both buffers are
        // rewound first.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(vertexLocation, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(vertexLocation);

        textureBuffer.position(0);

        // Writes into the caller's texture buffer, limiting v to 0.125 to 0.875, the middle three
        // quarters of the height. Later users of that buffer see these values.
        if(morphEnabled) {
            textureBuffer
                    .put(0).put(0.125f)
                    .put(1).put(0.125f)
                    .put(0).put(0.875f)
                    .put(1).put(0.875f);
            textureBuffer.position(0);
        }

        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);

        // Four vertices drawn as a triangle strip cover the whole quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(vertexLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // Switches back to the saved framebuffer and draws the offscreen result through the base
        // filter. The quad spans y -0.75 to 0.75 in the caller's cube buffer.
        if(morphEnabled) {
            morphFramebuffer.switchToScreenFbo();
            cubeBuffer.position(0);

            cubeBuffer
                    .put(-1).put(-0.75f)
                    .put( 1).put(-0.75f)
                    .put(-1).put( 0.75f)
                    .put( 1).put(0.75f);
            cubeBuffer.position(0);
            super.onDraw(morphFramebuffer.textureId,cubeBuffer,textureBuffer);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(touchController!=null) {
            touchController.stopSound();
        }
        for(MorphCgeFilter comprehensive:comprehensiveFilters.values()){
            comprehensive.destroy();
        }
        int[] textures = new int[textureBindings.size()];
        for(int i=0;i!=textureBindings.size();i++) {
            textures[i] = textureBindings.get(i).second;
        }
        GLES20.glDeleteTextures(textures.length,textures,0);
        GLES20.glDeleteProgram(programId);
    }

    /**
     * Number of face slots. It sizes the face_f_i scan in onInit and the per-face angle uniforms
     * in setSegments.
     */
    int faceCount;

    @Override
    public void setSegments(FaceDetectResult[] result) {
        final List<Vec3> angles = new ArrayList<>();
        final List<Vec2> points;
        if(result!=null&&result.length!=0) {
            points = new ArrayList<>();
            for(FaceDetectResult face:result) {
                points.addAll(MorphHelper.toMorphPointsAlt(face));
                angles.add(new Vec3(face.yaw,face.pitch,face.roll));
            }
        }else {
            points = Collections.emptyList();
        }
        taskQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                // The first face's angles also go to the unsuffixed uniforms. Each uniform takes
                // one component as built above: m_roll the first (face.yaw) plus 180 degrees,
                // m_yaw the second, m_pitch the third, all converted to radians. A first component
                // of 10 gives 190 degrees, about 3.316.
                if(angles.size()>0){
                    Vec3 view = angles.get(0);
                    GlUtil.setUniformFloat(programId, "m_roll", (float)((view.x+180.f) * Math.PI / 180.0));
                    GlUtil.setUniformFloat(programId, "m_yaw", (float)(view.y * Math.PI / 180.0));
                    GlUtil.setUniformFloat(programId, "m_pitch", (float)(view.z * Math.PI / 180.0));
                }
                // A slot with no detected face makes angles.get throw, and the catch substitutes a
                // default Vec3, so every slot up to faceCount is written each frame.
                for(int i=0;i<faceCount;i++) {
                    Vec3 view;
                    try {
                        view = angles.get(i);
                    }catch (Exception e){
                        view = new Vec3();
                    }
                    GlUtil.setUniformFloat(programId, "m_roll_"+i, (float)((view.x+180.f) * Math.PI / 180.0));
                    GlUtil.setUniformFloat(programId, "m_yaw_"+i, (float)(view.y * Math.PI / 180.0));
                    GlUtil.setUniformFloat(programId, "m_pitch_"+i, (float)(view.z * Math.PI / 180.0));
                }
                // Whole faces only: 202 points give 2, and 150 points give 1.
                int visibleFaceCount = points.size()/pointsPerFace;
                if(hasFaceLocation >= 0) {
                    GLES20.glUniform1i(hasFaceLocation,visibleFaceCount);
                }
                // Landmark uniforms are written only when at least one full face is present.
                if(points.size() >= pointsPerFace) {
                    for(Pair<Integer,Integer> locPair:locationIndexPairs){
                        // The index into the flat list comes from the config, so values of 101 or
                        // more reach the second face. Points are divided by the frame size and y
                        // is flipped: (360, 320) in 720x1280 gives (0.5, 0.75), which coordinate
                        // system 0 turns back to 0.25.
                        int pIndex = pointIndexes.get(locPair.second);
                        if(!sequentialIndex){
                            pIndex = AnimationFilter.pointIndexOrder[pIndex];
                        }
                        Vec2 point = points.get(pIndex);
                        Vec2 p = new Vec2(point.x/width,1-point.y/height);
                        // coordinate system 0 keeps the image's top-down y axis
                        if(coordinateSystem == 0) {
                            p.y = 1f - p.y;
                        }
                        GLES20.glUniform2f(locPair.first,p.x,p.y);
                    }
                    // Indexes the flat list as face*101 + landmark; face 1, landmark 5 reads index
                    // 106. Only the landmark is remapped when sequentialIndex is false. A face
                    // that was not detected reads out of range and falls back to a point at 0,0.
                    for(Pair<Integer,Integer> pair:faceLocations.keySet()) {
                        int faceIndex = pair.second;
                        if(!sequentialIndex){
                            faceIndex = AnimationFilter.pointIndexOrder[pair.second];
                        }
                        int pIndex = pair.first*pointsPerFace+faceIndex;
                        Vec2 point;
                        try {
                            point = points.get(pIndex);
                        }catch (Exception e) {
                            point = new Vec2(0.0,0.0);
                        }
                        Vec2 p = new Vec2(point.x/width,1-point.y/height);
                        if(coordinateSystem == 0) {
                            p.y = 1f - p.y;
                        }
                        GLES20.glUniform2f(faceLocations.get(pair),p.x,p.y);
                    }
                }
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        if(touchController!=null) {
            touchController.doTouch(event, v);
            result = true;
        }
        return result;
    }

    @Override
    public void setEnabled(boolean enabled) {
        sequentialIndex = enabled;
    }

    /**
     * Tracks two effects. A tap becomes a point in touchPointQueue, with up to maxPlayingCount
     * live at once. A drag claims one of maxPlayingCount slots in pointQueues, each holding its
     * latest maxMovePoint points. Event handlers build TouchPoints and post queue changes through
     * taskQueue, and onDraw uploads the queues as uniforms.
     */
    final class TouchEffectController {
        /**
         * Present only when maxMovePoint > 0. Slot i feeds the uniforms with suffix i.
         */
        List<LinkedList<TouchPoint>> pointQueues;
        Deque<TouchPoint> touchPointQueue;

        int maxPlayingCount;
        int maxMovePoint;
        private double playingTime;
        private String audioPath;

        private int touchXLocation;
        private int touchYLocation;
        private int playingLocation;
        private int playingTimeLocation;

        private int[] touchMovePointXLocations;
        private int[] touchMovePointYLocations;
        private int[] touchMovePointTimeLocations;
        private int[] currentPlayingTimeLocations;
        private int[] touchMovingLocations;
        private int[] playingExtendMovingLocations;
        private int[] lastPointIndexLocations;

        SoundPool soundPool;

        /**
         * Written by the load listener; status 0 means the sample loaded, and only then does
         * onClick play it.
         */
        int soundId;
        boolean soundLoaded = false;

        /**
         * Down position, used for the slop test. touching stays true from down until either the
         * slop is crossed or the finger lifts.
         */
        int touchX;
        int touchY;
        boolean touching;

        /**
         * Drag slot in use, or -1 when no drag holds one.
         */
        int currentPointerIndex = -1;

        /**
         * Holds the moment the drag crossed the slop, not the down time. Every point of that drag
         * copies it as startTime; -1 means no drag.
         */
        long touchDownTime = -1;

        /**
         * The SoundPool is sized to maxPlayingCount streams, so it can play as many sounds at once
         * as there can be live taps.
         */
        TouchEffectController(String audioPath, int maxPlayingCount, int maxMovePoint, double playingTime) {
            this.maxPlayingCount = maxPlayingCount;
            this.maxMovePoint = maxMovePoint;
            this.playingTime = playingTime;
            if(maxPlayingCount > 0) {
                touchPointQueue = new LinkedList<>();
                if(!TextUtils.isEmpty(audioPath)) {
                    this.audioPath = audioPath;
                    soundPool = new SoundPool(this.maxPlayingCount, AudioManager.STREAM_MUSIC,0);
                    soundPool.load(this.audioPath,1);
                    soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            soundId = sampleId;
                            soundLoaded = (status == 0);
                        }
                    });
                }
            }
            if(maxPlayingCount>0 && maxMovePoint > 0) {
                touchMovePointXLocations = new int[maxPlayingCount];
                touchMovePointYLocations = new int[maxPlayingCount];
                touchMovePointTimeLocations = new int[maxPlayingCount];
                currentPlayingTimeLocations = new int[maxPlayingCount];
                touchMovingLocations = new int[maxPlayingCount];
                playingExtendMovingLocations = new int[maxPlayingCount];
                lastPointIndexLocations = new int[maxPlayingCount];

                pointQueues = new ArrayList<>();
                for(int i=0;i<maxPlayingCount;i++) {
                    pointQueues.add(new LinkedList<TouchPoint>());
                }
            }
        }

        /**
         * Per-slot uniforms carry the slot number as a suffix. The tap uniforms are arrays that
         * uploadTouchPoints fills with maxPlayingCount entries.
         */
        final void bindUniforms(int programId) {
            if(maxMovePoint>0) {
                for(int i=0;i<maxPlayingCount;i++) {
                    touchMovePointXLocations[i] = GLES20.glGetUniformLocation(programId,"touchMovePointX"+i);
                    touchMovePointYLocations[i] = GLES20.glGetUniformLocation(programId,"touchMovePointY"+i);
                    touchMovePointTimeLocations[i] = GLES20.glGetUniformLocation(programId,"touchMovePointTime"+i);
                    currentPlayingTimeLocations[i] = GLES20.glGetUniformLocation(programId,"currentPlayingTime"+i);
                    touchMovingLocations[i] = GLES20.glGetUniformLocation(programId,"touchMoving"+i);
                    playingExtendMovingLocations[i] = GLES20.glGetUniformLocation(programId,"playingExtendMoving"+i);
                    lastPointIndexLocations[i] = GLES20.glGetUniformLocation(programId,"lastPointIndex"+i);
                }
            }
            touchXLocation = GLES20.glGetUniformLocation(programId,"touchEndPointX");
            touchYLocation = GLES20.glGetUniformLocation(programId,"touchEndPointY");
            playingLocation = GLES20.glGetUniformLocation(programId,"playing");
            playingTimeLocation = GLES20.glGetUniformLocation(programId,"currentPlayingTime");
        }

        final void doTouch(MotionEvent event, View view) {
            // Only the primary pointer's coordinates are read. Down arms a tap; moving past the
            // slop turns it into a drag; up or cancel either fires the tap or closes the drag.
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchX = x;
                    touchY = y;
                    touching = true;
                    currentPointerIndex = -1;
                    touchDownTime = -1;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Still true only if the finger never left the slop area, so this counts as a
                    // tap. onClick also clears the drag slot, so a tap never closes a drag.
                    if (touching) {
                        onClick(event, view);
                    }
                    touching = false;
                    if (currentPointerIndex != -1 && pointQueues.get(currentPointerIndex) != null
                            && !pointQueues.get(currentPointerIndex).isEmpty()) {
                        final LinkedList<TouchPoint> pointQueue = pointQueues.get(currentPointerIndex);
                        final long releaseTime = System.currentTimeMillis();
                        // The release time is captured now but applied on the render thread.
                        // uploadTouchMoves uses it as endTime for the trailing effect.
                        taskQueue.enqueue(new Runnable() {
                            @Override
                            public void run() {
                                int size = pointQueue.size();
                                for (int i = 0; i < size; i++) {
                                    pointQueue.get(i).endTime = releaseTime;
                                }
                            }
                        });
                    }
                    currentPointerIndex = -1;
                    touchDownTime = -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // With a slop of 8 and down at (100,100), a move to (105,109) starts a drag
                    // because dy is 9. If every slot is busy, the index stays -1 and the drag is
                    // ignored.
                    if ((Math.abs(x - touchX) > touchSlop || Math.abs(y - touchY) > touchSlop) && touching) {
                        touching = false;
                        // a drag takes the first idle point queue, if any
                        int idleIndex = -1;
                        if (pointQueues != null) {
                            for (int i = 0; i < maxPlayingCount; i++) {
                                if (pointQueues.get(i) != null && pointQueues.get(i).isEmpty()) {
                                    idleIndex = i;
                                    break;
                                }
                            }
                        }
                        currentPointerIndex = idleIndex;
                        touchDownTime = System.currentTimeMillis();
                    }
                    // Every move of an active drag adds a point carrying the drag's start time and
                    // its position normalised by the view size.
                    if (!touching && currentPointerIndex != -1 && touchDownTime != -1) {
                        float viewWidth = view.getWidth();
                        float viewHeight = view.getHeight();
                        final TouchPoint point = new TouchPoint();
                        point.startTime = touchDownTime;
                        point.x = (int) event.getX();
                        point.y = (int) event.getY();
                        point.normalizedX = point.x / viewWidth;
                        point.normalizedY = point.y / viewHeight;
                        final LinkedList<TouchPoint> pointQueue = pointQueues.get(currentPointerIndex);
                        taskQueue.enqueue(new Runnable() {
                            @Override
                            public void run() {
                                // Trims before adding, so a slot never holds more than
                                // maxMovePoint points, which matches the uniform array length in
                                // uploadTouchMoves.
                                while (pointQueue.size() >= maxMovePoint) {
                                    pointQueue.pollFirst();
                                }
                                // The timestamp is taken when the task runs on the render thread,
                                // so a point's age is counted from the frame that received it.
                                point.timeStamp = System.currentTimeMillis();
                                pointQueue.offerLast(point);
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }

        final void onClick(MotionEvent event, View view) {
            // Records a tap normalised to the view size. The point is dropped if maxPlayingCount
            // taps are already live, but the sound plays right away whenever a sample loaded, even
            // for a dropped tap.
            currentPointerIndex = -1;
            touchDownTime = -1;
            final TouchPoint point = new TouchPoint();
            point.timeStamp = System.currentTimeMillis();
            point.x = (int) event.getX();
            point.y = (int) event.getY();
            point.normalizedX = (float)point.x/view.getWidth();
            point.normalizedY = (float)point.y/view.getHeight();
            taskQueue.enqueue(new Runnable() {
                @Override
                public void run() {
                    if(touchPointQueue !=null) {
                        if(touchPointQueue.size() < maxPlayingCount) {
                            touchPointQueue.offerLast(point);
                        }
                    }
                }
            });
            if (soundLoaded) {
                soundPool.play(soundId, 1, 1, 0, 0, 1);
            }
        }
        
        final void uploadTouchMoves() {
            // Rotates each non-empty slot once: every point is polled, and only those younger than
            // playingTime are appended again, so expired ones leave. With playingTime 1000 and
            // ages 1200 then 200, only the second is kept and uploaded at index 0. Unused array
            // entries stay 0.
            if(pointQueues != null) {
                for(int pointerIndex=0; pointerIndex<pointQueues.size(); pointerIndex++) {
                    LinkedList<TouchPoint> pointQueue = pointQueues.get(pointerIndex);
                    if (!pointQueue.isEmpty()) {
                        int size = pointQueue.size();

                        int endIndex = 0;
                        float x[] = new float[maxMovePoint];
                        float y[] = new float[maxMovePoint];
                        float deltaTime[] = new float[maxMovePoint];
                        long currentTime = System.currentTimeMillis();

                        long startTime = 0, endTime = 0;
                        boolean moving = currentPointerIndex == pointerIndex;

                        for(int i=0;i<size;i++) {
                            TouchPoint tp = pointQueue.pollFirst();
                            if(tp == null) {
                                continue;
                            }
                            if(currentTime - tp.timeStamp < playingTime) {
                                x[endIndex] = tp.normalizedX;
                                y[endIndex] = tp.normalizedY;
                                deltaTime[endIndex] = tp.timeStamp - tp.startTime;
                                endIndex++;
                                // Start and end times come only from the newest point, and only if
                                // it is still live; otherwise both stay 0.
                                if(i==size-1) {
                                    startTime = tp.startTime;
                                    endTime = tp.endTime;
                                }
                                //push back this point
                                pointQueue.offerLast(tp);
                            }
                        }
                        // After release, extendMoving stays on until playingTime has passed since
                        // endTime. While the drag is active, moving is on instead.
                        boolean extendMoving = false;
                        if(endIndex != 0 && !moving) {
                            extendMoving = System.currentTimeMillis() - endTime < playingTime;
                        }

                        GLES20.glUniform1fv(touchMovePointXLocations[pointerIndex],maxMovePoint,x,0);
                        GLES20.glUniform1fv(touchMovePointYLocations[pointerIndex],maxMovePoint,y,0);
                        GLES20.glUniform1fv(touchMovePointTimeLocations[pointerIndex],maxMovePoint,deltaTime,0);

                        GLES20.glUniform1f(currentPlayingTimeLocations[pointerIndex],currentTime-startTime);
                        GLES20.glUniform1f(touchMovingLocations[pointerIndex],moving?1f:-1f);
                        GLES20.glUniform1f(playingExtendMovingLocations[pointerIndex],extendMoving?1f:-1f);
                        GLES20.glUniform1i(lastPointIndexLocations[pointerIndex],pointQueue.size()-1);

                        // On the frame a slot empties, zeroed arrays are still uploaded. After
                        // that the slot is skipped, so its uniforms keep those values.
                        if(endIndex==0) pointQueue.clear();
                    }
                }
            }
        }
        
        final void uploadTouchPoints() {
            // Same rotation as the drag slots, but it keeps points whose age is at most
            // playingTime. t gets each point's age and s gets 1 for a live entry, leaving 0 in
            // unused entries.
            if (touchPointQueue != null) {
                if (!touchPointQueue.isEmpty()) {
                    int size = touchPointQueue.size();
                    int endIndex = 0;
                    float x[] = new float[maxPlayingCount];
                    float y[] = new float[maxPlayingCount];
                    float t[] = new float[maxPlayingCount];
                    float s[] = new float[maxPlayingCount];
                    for (int i = 0; i < size; i++) {
                        TouchPoint tp = touchPointQueue.pollFirst();
                        if (tp == null) {
                            continue;
                        }
                        if (System.currentTimeMillis() - tp.timeStamp <= playingTime) {
                            x[endIndex] = tp.normalizedX;
                            y[endIndex] = tp.normalizedY;
                            t[endIndex] = System.currentTimeMillis() - tp.timeStamp;
                            s[endIndex] = 1f;
                            endIndex++;
                            touchPointQueue.offerLast(tp);
                        }
                    }
                    GLES20.glUniform1fv(touchXLocation, maxPlayingCount, x, 0);
                    GLES20.glUniform1fv(touchYLocation, maxPlayingCount, y, 0);
                    GLES20.glUniform1fv(playingLocation, maxPlayingCount, s, 0);
                    GLES20.glUniform1fv(playingTimeLocation, maxPlayingCount, t, 0);
                    if (endIndex == 0) touchPointQueue.clear();
                }
            }
        }
        
        final void stopSound() {
            // Releases the pool and sets it to null, so a second call does nothing.
            if(soundPool!=null) {
                soundPool.stop(soundId);
                soundPool.release();
                soundPool=null;
            }
        }

    }

    /**
     * A plain value holder. equals compares every field, and hashCode mixes the same fields, so
     * equal points hash alike.
     */
    static final class TouchPoint{
        int x, y;
        float normalizedX, normalizedY;
        long timeStamp;

        long startTime, endTime;//just for natural moving queue(whole drag-release action considered as a path)
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TouchPoint that = (TouchPoint) o;

            if (x != that.x) return false;
            if (y != that.y) return false;
            if (Float.compare(that.normalizedX, normalizedX) != 0) return false;
            if (Float.compare(that.normalizedY, normalizedY) != 0) return false;
            if (timeStamp != that.timeStamp) return false;
            if (startTime != that.startTime) return false;
            return endTime == that.endTime;
        }

        @Override
        public int hashCode() {
            int result = x;
            result = 31 * result + y;
            result = 31 * result +
                    (normalizedX != +0.0f ? Float.floatToIntBits(normalizedX) : 0);
            result = 31 * result +
                    (normalizedY != +0.0f ? Float.floatToIntBits(normalizedY) : 0);
            result = 31 * result + (int) (timeStamp ^ (timeStamp >>> 32));
            result = 31 * result + (int) (startTime ^ (startTime >>> 32));
            result = 31 * result + (int) (endTime ^ (endTime >>> 32));
            return result;
        }
    }

    @Override
    public void setRange(int start, int end) {

    }

    @Override
    public void setLevel(int level) {

    }

    @Override
    public void refresh() {
        elapsedTime = 0;
        timeRunning = true;
    }

    @Override
    public void enable() {
        refresh();
    }

    @Override
    public void disable() {

    }

    @Override
    public void start() {
        timeRunning = false;
    }

    @Override
    public void stop() {
        timeRunning = true;
    }

    @Override
    public void pause() {
        timeRunning = false;
    }

    @Override
    public void resume() {
        timeRunning = true;
    }

    @Override
    public void release() {
        refresh();
        timeRunning = false;
    }
}
