// Stand-in for the component runtime's MediaUtil: loads a picture from an asset, a file or a URL.
package com.google.appinventor.components.runtime.util;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import com.google.appinventor.components.runtime.Form;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class MediaUtil {
  private MediaUtil() {
  }

  /** Null for an empty path; an IOException when the picture can't be read. */
  public static BitmapDrawable getBitmapDrawable(Form form, String path) throws IOException {
    if (path == null || path.isEmpty()) {
      return null;
    }
    InputStream in;
    if (path.startsWith("/")) {
      in = new FileInputStream(path);
    } else if (path.contains("://")) {
      in = new URL(path).openStream();
    } else {
      in = form.getAssets().open(path);
    }
    try {
      BitmapDrawable drawable = new BitmapDrawable(form.getResources(), BitmapFactory.decodeStream(in));
      if (drawable.getBitmap() == null) {
        throw new IOException("Not a picture: " + path);
      }
      return drawable;
    } finally {
      in.close();
    }
  }
}
