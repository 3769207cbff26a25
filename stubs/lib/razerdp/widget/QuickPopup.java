/* Stand-in for the unserved BasePopup 2.x library (razerdp.widget): a BasePopupWindow showing one layout. */
package razerdp.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import razerdp.basepopup.BasePopupWindow;

public class QuickPopup extends BasePopupWindow {
    private final Animation showAnimation;
    private final Animation dismissAnimation;
    private FrameLayout holder;

    public QuickPopup(Context context, int layoutId, Animation showAnimation, Animation dismissAnimation) {
        super(context);
        holder.addView(createPopupById(layoutId));
        this.showAnimation = showAnimation;
        this.dismissAnimation = dismissAnimation;
    }

    @Override
    public View onCreateContentView() {
        holder = new FrameLayout(getContext());
        return holder;
    }

    @Override
    public Animation onCreateShowAnimation() {
        return showAnimation;
    }

    @Override
    public Animation onCreateDismissAnimation() {
        return dismissAnimation;
    }
}
