/* Stand-in for the unserved BasePopup 2.x library (razerdp.basepopup): builds a QuickPopup from a layout and a config. */
package razerdp.basepopup;

import android.content.Context;
import android.view.View;
import java.util.Map;
import razerdp.widget.QuickPopup;

public class QuickPopupBuilder {
    private final Context context;
    private int layoutId;
    private QuickPopupConfig config = QuickPopupConfig.generateDefault();

    private QuickPopupBuilder(Context context) {
        this.context = context;
    }

    public static QuickPopupBuilder with(Context context) {
        return new QuickPopupBuilder(context);
    }

    public static QuickPopupBuilder with(androidx.fragment.app.Fragment fragment) {
        return new QuickPopupBuilder(fragment.requireContext());
    }

    public QuickPopupBuilder contentView(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public QuickPopupBuilder config(QuickPopupConfig config) {
        this.config = config;
        return this;
    }

    public QuickPopup build() {
        QuickPopup popup = new QuickPopup(context, layoutId, config.showAnimation, config.dismissAnimation);
        popup.setPopupGravity(config.gravity);
        popup.setBackPressEnable(config.backpressEnable);
        popup.setOutSideDismiss(config.outSideDismiss);
        for (Map.Entry<Integer, View.OnClickListener> click : config.clicks.entrySet()) {
            popup.findViewById(click.getKey()).setOnClickListener(click.getValue());
        }
        return popup;
    }

    public QuickPopup show() {
        QuickPopup popup = build();
        popup.showPopupWindow();
        return popup;
    }
}
