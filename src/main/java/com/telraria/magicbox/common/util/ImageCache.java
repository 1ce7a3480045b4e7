/*
 * Keeps one static, process-wide LruCache of bitmaps whose budget is an eighth of the VM's maximum
 * heap, counted in bytes. Drawables are keyed "res:" plus their id, and files by their path. On a
 * miss the bitmap is decoded and, when decoding worked, stored before it is returned.
 */
package com.telraria.magicbox.common.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * Keeps decoded bitmaps (drawables by id, files by path) in memory so that lists and screens do
 * not decode them again.
 */
public class ImageCache {
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Counting bytes matches the byte budget; for example, a 100x100 ARGB_8888 bitmap
            // counts 40000.
            return bitmap.getByteCount();
        }
    };

    public static Bitmap getImage(int resId, Resources resources) {
        String key = "res:" + resId;
        Bitmap bitmap = cache.get(key);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(resources, resId);
            if (bitmap != null) {
                cache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    public static Bitmap getImageBitmap(String path) {
        Bitmap bitmap = cache.get(path);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                cache.put(path, bitmap);
            }
        }
        return bitmap;
    }

    public static void deleteImage(String path) {
        // Only path keys can be removed here, so call this after a file changes or its old bitmap
        // keeps being returned.
        cache.remove(path);
    }
}
