/* Stand-in for the unserved BasePopup 2.x library (razerdp.basepopup): settings for QuickPopupBuilder. */
package razerdp.basepopup;

import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import java.util.LinkedHashMap;
import java.util.Map;

public class QuickPopupConfig {
    int gravity = Gravity.CENTER;
    boolean backpressEnable = true;
    boolean outSideDismiss = true;
    Animation showAnimation;
    Animation dismissAnimation;
    final Map<Integer, View.OnClickListener> clicks = new LinkedHashMap<>();

    /**
     * No animations by default here; BasePopup's default config sets scale show and dismiss
     * animations.
     */
    public static QuickPopupConfig generateDefault() {
        return new QuickPopupConfig();
    }

    public QuickPopupConfig withClick(int id, View.OnClickListener listener) {
        clicks.put(id, listener);
        return this;
    }

    public QuickPopupConfig withShowAnimation(Animation animation) {
        showAnimation = animation;
        return this;
    }

    public QuickPopupConfig withDismissAnimation(Animation animation) {
        dismissAnimation = animation;
        return this;
    }

    public QuickPopupConfig backpressEnable(boolean enable) {
        backpressEnable = enable;
        return this;
    }

    public QuickPopupConfig outSideDismiss(boolean dismiss) {
        outSideDismiss = dismiss;
        return this;
    }

    public QuickPopupConfig gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }
}
