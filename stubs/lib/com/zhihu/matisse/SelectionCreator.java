/* Stand-in for the unserved Matisse picker library (com.zhihu.matisse): the option chain; forResult starts
   ACTION_GET_CONTENT for the asked MIME types. */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionCreator {
    private final Activity activity;
    private final Fragment fragment;
    private Set<MimeType> mimeTypes;
    private final List<Filter> filters = new ArrayList<>();
    private boolean showSingleMediaType, showPreview = true, capture, countable;
    private CaptureStrategy captureStrategy;
    private int spanCount = 3, maxSelectable = 1;
    private ImageEngine imageEngine;

    SelectionCreator(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) { this.mimeTypes = mimeTypes; return this; }
    public SelectionCreator addFilter(Filter filter) { filters.add(filter); return this; }
    public SelectionCreator showSingleMediaType(boolean b) { showSingleMediaType = b; return this; }
    public SelectionCreator showPreview(boolean b) { showPreview = b; return this; }
    public SelectionCreator capture(boolean b) { capture = b; return this; }
    public SelectionCreator captureStrategy(CaptureStrategy s) { captureStrategy = s; return this; }
    public SelectionCreator countable(boolean b) { countable = b; return this; }
    public SelectionCreator spanCount(int n) { spanCount = n; return this; }
    public SelectionCreator maxSelectable(int n) { maxSelectable = n; return this; }
    public SelectionCreator imageEngine(ImageEngine engine) { imageEngine = engine; return this; }

    /**
     * Only the MIME types, and whether maxSelectable is above 1, reach the system picker. Filters,
     * capture, capture strategy, preview, counting, span count, single media type and the image
     * engine are stored but never used, and no upper limit on the selection count is enforced,
     * unlike Matisse's own picker.
     */
    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
        List<String> types = new ArrayList<>();
        boolean images = true, videos = true;
        for (MimeType t : mimeTypes) {
            types.add(t.type);
            images &= t.type.startsWith("image/");
            videos &= t.type.startsWith("video/");
        }
        if (images) {
            intent.setType("image/*");
        } else if (videos) {
            intent.setType("video/*");
        } else {
            intent.setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        }
        if (maxSelectable > 1) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        if (fragment != null) {
            Matisse.context = fragment.requireContext().getApplicationContext();
            fragment.startActivityForResult(intent, requestCode);
        } else {
            Matisse.context = activity.getApplicationContext();
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
