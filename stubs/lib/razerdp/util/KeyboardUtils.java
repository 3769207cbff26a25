/* Stand-in for the unserved BasePopup 2.x library (razerdp.util): soft keyboard helpers on InputMethodManager. */
package razerdp.util;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    public static boolean isOpen() {
        return imm(ActivityThread.currentApplication()).isActive();
    }

    public static void close(Activity activity) {
        View focus = activity.getCurrentFocus();
        close(focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void close(View view) {
        imm(view.getContext()).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
