/*
 * Configures Glide for the app. Requests for GlideUrl models are fetched as InputStreams through
 * an OkHttp loader built on the client from HttpClientProvider. The memory cache and the internal
 * disk cache are each capped at the same byte size.
 */
package com.factory.wallpaper;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import imageloading.HttpClientProvider;

import java.io.InputStream;

@GlideModule
public final class MyAppGlideModule extends AppGlideModule
{
    @Override
    public final void registerComponents(Context context, Glide glide, Registry registry)
    {
        // replace, not append, so this OkHttp factory is used instead of Glide's default URL
        // loader for GlideUrl to InputStream.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(HttpClientProvider.getClient()));
    }

    @Override
    public final void applyOptions(Context context, GlideBuilder builder)
    {
            // 10485760 bytes is 10 × 1024 × 1024, i.e. 10 MiB; the disk cache below uses the same
            // limit.
            builder.setMemoryCache(new LruResourceCache(10485760L));
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 10485760L));
    }
}
