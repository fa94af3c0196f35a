package nara.narisoft.kuszab86.OwnListview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Bitmaps kept as PNG files by DiskLruCache in the app's cache dir, folder uniqueName, at most
 * maxBytes. Keys must suit DiskLruCache ([a-z0-9_-]{1,64}); PicassoUtil passes the decimal
 * hashCode of the path. Disk errors are thrown as UncheckedIOException.
 */
public class DiskLruImageCache {
    private interface Io<T> {
        T run() throws IOException;
    }

    private final DiskLruCache cache;

    public DiskLruImageCache(Context context, String uniqueName, int maxBytes) {
        cache = io(() -> DiskLruCache.open(new File(context.getCacheDir(), uniqueName), 1, 1, maxBytes));
    }

    private static <T> T io(Io<T> call) {
        try {
            return call.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void put(String key, Bitmap bitmap) {
        io(() -> {
            DiskLruCache.Editor editor = cache.edit(key);
            try (OutputStream out = editor.newOutputStream(0)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            editor.commit();
            return null;
        });
    }

    /** The stored bitmap, or null when key is not stored. */
    public Bitmap getBitmap(String key) {
        return io(() -> {
            DiskLruCache.Snapshot snapshot = cache.get(key);
            if (snapshot == null) {
                return null;
            }
            try (snapshot) {
                return BitmapFactory.decodeStream(snapshot.getInputStream(0));
            }
        });
    }

    public boolean containsKey(String key) {
        return io(() -> {
            DiskLruCache.Snapshot snapshot = cache.get(key);
            if (snapshot != null) {
                snapshot.close();
            }
            return snapshot != null;
        });
    }

    public void remove(String key) {
        io(() -> cache.remove(key));
    }

    /** Deletes every entry and the folder; the cache is closed afterwards. */
    public void clearCache() {
        io(() -> {
            cache.delete();
            return null;
        });
    }
}
