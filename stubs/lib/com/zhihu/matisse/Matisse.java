/* Stand-in for the unserved Matisse picker library (com.zhihu.matisse): launches Android's own content picker
   and reads the chosen Uris back from its result. */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.Fragment;
import com.zhihu.matisse.internal.utils.PathUtils;
import java.util.ArrayList;
import java.util.List;

public final class Matisse {
    static Context context;

    private Matisse() {
    }

    public static SelectionCreator from(Activity activity) {
        return new SelectionCreator(activity, null);
    }

    public static SelectionCreator from(Fragment fragment) {
        return new SelectionCreator(null, fragment);
    }

    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) return uris;
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        // Unlike Matisse, an entry can be the Uri's string, when PathUtils finds no file path or
        // forResult never set context.
        for (Uri uri : obtainResult(data)) paths.add(PathUtils.getPath(context, uri));
        return paths;
    }
}
