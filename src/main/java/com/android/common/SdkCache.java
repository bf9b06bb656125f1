package com.android.common;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;

/**
 * Files of the SDK: the cache folder (downloaded media and saved objects) and the app's assets.
 * The last boolean of has, openCache, makeUri and readText picks the assets over the cache folder.
 */
public class SdkCache {
    private static SdkCache cache;
    private final Context context;
    private final File dir;

    private SdkCache(Context context, File dir) {
        this.context = context;
        this.dir = dir;
    }

    static void init(Context context, String cacheDir) {
        File dir = new File(context.getFilesDir(), cacheDir);
        dir.mkdirs();
        cache = new SdkCache(context, dir);
    }

    public static SdkCache cache() {
        return cache;
    }

    public boolean has(String name, boolean asset) {
        if (!asset) {
            return new File(dir, name).isFile();
        }
        InputStream in = openAsset(name);
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return in != null;
    }

    public InputStream openCache(String name, boolean asset) {
        try {
            return asset ? context.getAssets().open(name) : new FileInputStream(new File(dir, name));
        } catch (IOException e) {
            SdkLog.log("cache: no " + name);
            return null;
        }
    }

    public InputStream openAsset(String name) {
        return openCache(name, true);
    }

    public String makeUri(String name, boolean asset) {
        return asset ? "file:///android_asset/" + name : Uri.fromFile(new File(dir, name)).toString();
    }

    /**
     * Reads a text file from the assets or the cache folder; with fallback, a missing file is
     * looked for in the other place. Null when it is nowhere.
     */
    public String readText(String name, boolean fallback, boolean asset) {
        InputStream in = has(name, asset) ? openCache(name, asset)
                : fallback && has(name, !asset) ? openCache(name, !asset) : null;
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void saveObject(String key, Object value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, "obj_" + key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean hasObject(String key) {
        return new File(dir, "obj_" + key).isFile();
    }
}
