/*
 * Builds GPU image filters from image files in the filter resource category, selected by a filter
 * view id. The static table maps an id to one of two things. A single lookup file name becomes a
 * GPUImageLookupFilter. A FilterSpec, which pairs a fragment shader with map file names, becomes a
 * MixtureFilter. createFilter returns null for unknown ids, for undecodable files and for any
 * exception. When a file is missing, loadBitmap starts a single background wipe and refetch of the
 * whole filter folder and throws, so the current call fails and only later calls can see the
 * refetched files.
 */
package com.velbeno.gifshow.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.util.resource.ResourceManager;
import com.velbeno.utility.ThreadPools;
import com.velbeno.utility.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

public final class FilterFactory
{
    /**
     * Map names are listed in sampler order: the first becomes uSampTex1 and the second uSampTex2,
     * because MixtureFilter binds list entry 0 to the first sampler, entry 1 to the second, and so
     * on.
     */
    static final class FilterSpec
    {
        final String fragmentShader;
        final String[] mapFileNames;

        FilterSpec(String fragmentShader, String[] mapFileNames)
        {
            this.fragmentShader = fragmentShader;
            this.mapFileNames = mapFileNames;
        }
    }

    /**
     * Each value is either a String (lookup file) or a FilterSpec; any other value, or no entry,
     * makes createFilter return null.
     */
    private static final Map<Integer, Object> filterTable = new HashMap<Integer, Object>();

    static
    {
        filterTable.put(AppResources.Id.filter_V_Jucilang, "lookup_V_Jucilangdexiatian.jpg");
        filterTable.put(AppResources.Id.filter_F_Meiwei, "lookup_F_Meiwei.png");
        filterTable.put(AppResources.Id.filter_B_Qingxi, "lookup_B_Qingxi.png");
        filterTable.put(AppResources.Id.filter_B_Weiguang, "lookup_B_Weiguang.png");
        filterTable.put(AppResources.Id.filter_V_Yaoyuandeshouwangzhe, "lookup_V_Yaoyuandeshouwangzhe.png");
        filterTable.put(AppResources.Id.filter_V_Yangguangchanlanderizi, "lookup_V_Yangguangchanlanderizi.png");
        filterTable.put(AppResources.Id.filter_V_Lanbaoshi, "lookup_V_Lanbaoshi.jpg");
        filterTable.put(AppResources.Id.filter_B_Hongchun, "lookup_B_Hongchun.jpg");
        filterTable.put(AppResources.Id.filter_Clarendon, "clarendon_lookup.png");
        filterTable.put(AppResources.Id.filter_Gingham, "gingham_lookup.png");
        // For each colour channel, the shader reads the second map at x = the first map's value at
        // this pixel and y = the source channel value. It then mixes the result back toward the
        // source by uMixtureSrc and keeps the source alpha. With uMixtureSrc at 0.5, the output is
        // half mapped and half source.
        filterTable.put(AppResources.Id.filter_1943, new FilterSpec("precision lowp float;" +
                "varying highp vec2 textureCoordinate;" +
                "uniform sampler2D inputImageTexture;" +
                "uniform sampler2D uSampTex1;" +
                "uniform sampler2D uSampTex2;" +
                "uniform float uMixtureSrc;" +
                "void main()" +
                "{" +
                "vec4 vSrc = texture2D(inputImageTexture,textureCoordinate);" +
                "vec4 vMap0 = texture2D(uSampTex1,textureCoordinate);" +
                "gl_FragColor.r = texture2D(uSampTex2,vec2(vMap0.r,vSrc.r)).r;" +
                "gl_FragColor.g = texture2D(uSampTex2,vec2(vMap0.g,vSrc.g)).g;" +
                "gl_FragColor.b = texture2D(uSampTex2,vec2(vMap0.b,vSrc.b)).b;" +
                "gl_FragColor = mix(gl_FragColor,vSrc,uMixtureSrc);" +
                "gl_FragColor.a = vSrc.a;" +
                "}", new String[]{"backRes1.png", "mapFilter3.png"}));
        // The same shader as the entry above; the entries below also repeat it and differ only in
        // their two map files.
        filterTable.put(AppResources.Id.filter_xiyan, new FilterSpec("precision lowp float;" +
                "varying highp vec2 textureCoordinate;" +
                "uniform sampler2D inputImageTexture;" +
                "uniform sampler2D uSampTex1;" +
                "uniform sampler2D uSampTex2;" +
                "uniform float uMixtureSrc;" +
                "void main()" +
                "{" +
                "vec4 vSrc = texture2D(inputImageTexture,textureCoordinate);" +
                "vec4 vMap0 = texture2D(uSampTex1,textureCoordinate);" +
                "gl_FragColor.r = texture2D(uSampTex2,vec2(vMap0.r,vSrc.r)).r;" +
                "gl_FragColor.g = texture2D(uSampTex2,vec2(vMap0.g,vSrc.g)).g;" +
                "gl_FragColor.b = texture2D(uSampTex2,vec2(vMap0.b,vSrc.b)).b;" +
                "gl_FragColor = mix(gl_FragColor,vSrc,uMixtureSrc);" +
                "gl_FragColor.a = vSrc.a;" +
                "}", new String[]{"backRes2.png", "mapFilter2.png"}));
        filterTable.put(AppResources.Id.filter_lomo, new FilterSpec("precision lowp float;" +
                "varying highp vec2 textureCoordinate;" +
                "uniform sampler2D inputImageTexture;" +
                "uniform sampler2D uSampTex1;" +
                "uniform sampler2D uSampTex2;" +
                "uniform float uMixtureSrc;" +
                "void main()" +
                "{" +
                "vec4 vSrc = texture2D(inputImageTexture,textureCoordinate);" +
                "vec4 vMap0 = texture2D(uSampTex1,textureCoordinate);" +
                "gl_FragColor.r = texture2D(uSampTex2,vec2(vMap0.r,vSrc.r)).r;" +
                "gl_FragColor.g = texture2D(uSampTex2,vec2(vMap0.g,vSrc.g)).g;" +
                "gl_FragColor.b = texture2D(uSampTex2,vec2(vMap0.b,vSrc.b)).b;" +
                "gl_FragColor = mix(gl_FragColor,vSrc,uMixtureSrc);" +
                "gl_FragColor.a = vSrc.a;" +
                "}", new String[]{"mapWhite.png", "mapFilter13.png"}));
        filterTable.put(AppResources.Id.filter_qiangwei, new FilterSpec("precision lowp float;" +
                "varying highp vec2 textureCoordinate;" +
                "uniform sampler2D inputImageTexture;" +
                "uniform sampler2D uSampTex1;" +
                "uniform sampler2D uSampTex2;" +
                "uniform float uMixtureSrc;" +
                "void main()" +
                "{" +
                "vec4 vSrc = texture2D(inputImageTexture,textureCoordinate);" +
                "vec4 vMap0 = texture2D(uSampTex1,textureCoordinate);" +
                "gl_FragColor.r = texture2D(uSampTex2,vec2(vMap0.r,vSrc.r)).r;" +
                "gl_FragColor.g = texture2D(uSampTex2,vec2(vMap0.g,vSrc.g)).g;" +
                "gl_FragColor.b = texture2D(uSampTex2,vec2(vMap0.b,vSrc.b)).b;" +
                "gl_FragColor = mix(gl_FragColor,vSrc,uMixtureSrc);" +
                "gl_FragColor.a = vSrc.a;" +
                "}", new String[]{"mapWhite.png", "mapFilter1.png"}));
        filterTable.put(AppResources.Id.filter_Kelvin, new FilterSpec("precision lowp float;" +
                "varying highp vec2 textureCoordinate;" +
                "uniform sampler2D inputImageTexture;" +
                "uniform sampler2D uSampTex1;" +
                "uniform sampler2D uSampTex2;" +
                "uniform float uMixtureSrc;" +
                "void main()" +
                "{" +
                "vec4 vSrc = texture2D(inputImageTexture,textureCoordinate);" +
                "vec4 vMap0 = texture2D(uSampTex1,textureCoordinate);" +
                "gl_FragColor.r = texture2D(uSampTex2,vec2(vMap0.r,vSrc.r)).r;" +
                "gl_FragColor.g = texture2D(uSampTex2,vec2(vMap0.g,vSrc.g)).g;" +
                "gl_FragColor.b = texture2D(uSampTex2,vec2(vMap0.b,vSrc.b)).b;" +
                "gl_FragColor = mix(gl_FragColor,vSrc,uMixtureSrc);" +
                "gl_FragColor.a = vSrc.a;" +
                "}", new String[]{"mapWhite.png", "mapFilter11.png"}));
    }

    /**
     * Checks String before FilterSpec; a null or empty file name skips both branches and reaches
     * the final null.
     */
    public static GPUImageFilter createFilter(int filterId)
    {
        try
        {
            Object filterSpec = filterTable.get(filterId);
            if (filterSpec instanceof String)
            {
                String fileName = (String) filterSpec;
                if (!TextUtils.isEmpty(fileName))
                {
                    GPUImageLookupFilter filter = new GPUImageLookupFilter();
                    // A null bitmap means the file exists but did not decode, and the filter made
                    // just above is discarded.
                    Bitmap bitmap = loadBitmap(fileName);
                    if (bitmap == null)
                    {
                        return null;
                    }
                    filter.setBitmap(bitmap);
                    return filter;
                }
            }
            else if (filterSpec instanceof FilterSpec)
            {
                FilterSpec spec = (FilterSpec) filterSpec;
                // All map bitmaps are decoded before the filter exists; one missing file fails the
                // whole filter, and so does one that does not decode.
                LinkedList<Bitmap> bitmaps = loadBitmaps(spec.mapFileNames);
                if (bitmaps.contains(null))
                {
                    return null;
                }
                // MixtureFilter copies the list, so this list is not kept by the filter.
                return new MixtureFilter(spec.fragmentShader, bitmaps);
            }
        }
        catch (Exception e)
        {
            // Catches the FileNotFoundException from a missing file as well as GL or decode
            // errors; all of them end in the null below.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Keeps file order, which sets sampler order, and adds null for a file that fails to decode.
     * The first missing file throws and stops the loop.
     */
    private static LinkedList<Bitmap> loadBitmaps(String... fileNames) throws FileNotFoundException
    {
        LinkedList<Bitmap> bitmaps = new LinkedList<Bitmap>();
        for (String fileName : fileNames)
        {
            bitmaps.add(loadBitmap(fileName));
        }
        return bitmaps;
    }

    /**
     * Returns the decoded bitmap, or null when BitmapFactory cannot decode the file; a missing
     * file throws.
     */
    private static Bitmap loadBitmap(String fileName) throws FileNotFoundException
    {
        File exp = ResourceManager.getResourceFile(ResourceManager.Category.FILTER, fileName);
        if (!exp.exists())
        {
            // A filter resource is missing: wipe the filter folder and fetch it again, only once per process.
            if (!resourceRequested)
            {
                // Set before the task is submitted and never reset, so a failed fetch is not
                // retried in this process.
                resourceRequested = true;

                ThreadPools.executor.submit(new Runnable()
                {
                    @Override
                    public final void run()
                    {
                        try
                        {
                            // Deletes the whole folder before fetching, so the fetched set
                            // replaces any partial contents; an IOException is only printed.
                            FileUtils.deleteRecursively(new File(ResourceManager.getResourceDir(ResourceManager.Category.FILTER)));
                            ResourceManager.fetchConfigAndDownload(ResourceManager.Category.FILTER);
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // Thrown even when the refetch has just been started, so this call still fails.
            throw new FileNotFoundException();
        }
        return BitmapFactory.decodeFile(exp.getAbsolutePath());
    }

    /**
     * Static and shared by all filter ids, so one missing file for any filter uses up the single
     * refetch.
     */
    private static boolean resourceRequested;
}
