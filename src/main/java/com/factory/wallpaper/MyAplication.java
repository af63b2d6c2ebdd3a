/*
 * Application subclass that implements LifecycleObserver and holds one static flag that a static
 * initializer sets to zero.
 */
package com.factory.wallpaper;

import android.app.Application;

import androidx.lifecycle.LifecycleObserver;

public class MyAplication extends Application implements LifecycleObserver
{
    public static final int DEFAULT_FLAG;

    static
    {
        DEFAULT_FLAG = 0;
    }
}
