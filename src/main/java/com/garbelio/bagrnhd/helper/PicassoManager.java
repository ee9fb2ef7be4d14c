/*
 * Hands out one lazily created instance through a synchronized getInstance.
 */
package com.garbelio.bagrnhd.helper;

public class PicassoManager {

    private static PicassoManager manager;

    public static synchronized PicassoManager getInstance() {
        if (manager == null) manager = new PicassoManager();
        return manager;
    }
}
