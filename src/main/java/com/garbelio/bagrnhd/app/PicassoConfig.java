package com.garbelio.bagrnhd.app;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.File;
import java.io.InputStream;

import me.jessyan.progressmanager.ProgressManager;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class PicassoConfig {
    
    private static Cache diskCache;
    /**
     * 250 MiB of on-disk HTTP cache, stored under the app's cache directory.
     */
    private static long mDiskCacheSize = 250L*1024L*1024L;


    private static int mMemoryCacheSize = 50*1024*1024;

    
    /**
     * Creates the cache folder if needed. The client routes requests through
     * ProgressManager so that download progress can be observed, and Glide loads through it.
     */
    public static void build(Context context) {
        File cache = new File(context.getCacheDir(), "picasso_cache");
        if (!cache.exists()) {
            cache.mkdirs();
        }
        diskCache = new Cache(cache, mDiskCacheSize);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cache(diskCache);
        builder = ProgressManager.getInstance().with(builder);
        OkHttpClient client = builder.build();
        Glide.get(context).register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }
}
