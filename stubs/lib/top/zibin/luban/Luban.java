/* Stand-in for the unserved Luban image compressor (top.zibin.luban): synchronous downscale (longer side at most
   ~1280 px) and re-encode of images larger than ignoreBy KB. */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<File> files = new ArrayList<>();
        private int ignoreBy = 100;
        private String targetDir;
        private boolean focusAlpha;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) { files.add(new File(path)); return this; }
        public Builder load(File file) { files.add(file); return this; }
        public Builder ignoreBy(int kb) { ignoreBy = kb; return this; }
        public Builder setTargetDir(String dir) { targetDir = dir; return this; }
        public Builder setFocusAlpha(boolean focusAlpha) { this.focusAlpha = focusAlpha; return this; }

        public List<File> get() throws IOException {
            List<File> out = new ArrayList<>();
            for (File f : files) out.add(compress(f));
            return out;
        }

        private File compress(File src) throws IOException {
            if (src.length() <= ignoreBy * 1024L) return src;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(src.getPath(), opts);
            int longer = Math.max(opts.outWidth, opts.outHeight);
            if (longer <= 0) return src;
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = 1;
            while (longer / opts.inSampleSize > 1280) opts.inSampleSize *= 2;
            Bitmap bitmap = BitmapFactory.decodeFile(src.getPath(), opts);
            if (bitmap == null) return src;
            File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
            dir.mkdirs();
            File dst = new File(dir, System.nanoTime() + (focusAlpha ? ".png" : ".jpg"));
            try (OutputStream os = new FileOutputStream(dst)) {
                // Luban itself encodes at quality 60 and turns JPEGs upright from their EXIF
                // orientation, while this stub uses quality 80 and writes the decoded pixels
                // unrotated.
                bitmap.compress(focusAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, os);
            } finally {
                bitmap.recycle();
            }
            return dst;
        }
    }
}
