/* Stand-in for the unserved BasePopup 2.x library (razerdp.basepopup): a content view from onCreateContentView()
   shown full width in an android.widget.PopupWindow over a coloured backdrop. */
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import razerdp.util.SimpleAnimationUtils;

public abstract class BasePopupWindow {
    public enum GravityMode { RELATIVE_TO_ANCHOR, ALIGN_TO_ANCHOR_SIDE }

    /**
     * Unlike the BasePopup library, whose OnDismissListener also has an onBeforeDismiss hook that
     * can veto a dismissal, this stub adds nothing to PopupWindow.OnDismissListener.
     */
    public abstract static class OnDismissListener implements PopupWindow.OnDismissListener {
    }

    private final Context context;
    private final FrameLayout root;
    private final Popup window;
    private final View contentView;
    private int gravity = Gravity.CENTER;
    private GravityMode gravityMode = GravityMode.RELATIVE_TO_ANCHOR;
    private boolean backPressEnable = true;
    private boolean outSideDismiss = true;
    private boolean dismissing;

    public BasePopupWindow(Context context) {
        this.context = context;
        root = new FrameLayout(context);
        root.setBackgroundColor(0x88000000);
        root.setOnClickListener(v -> {
            if (outSideDismiss) dismiss();
        });
        window = new Popup();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setTouchInterceptor((v, e) -> {
            boolean outside = e.getAction() == MotionEvent.ACTION_OUTSIDE
                    || (e.getAction() == MotionEvent.ACTION_DOWN && e.getY() < 0);
            if (outside && outSideDismiss) dismiss();
            return outside;
        });
        contentView = onCreateContentView();
        root.addView(contentView);
        contentView.setClickable(true);
        onViewCreated(contentView);
    }

    private class Popup extends PopupWindow {
        Popup() {
            super(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }

        @Override
        public void dismiss() {
            if (backPressEnable) BasePopupWindow.this.dismiss();
        }

        void close() {
            super.dismiss();
        }
    }

    public abstract View onCreateContentView();

    public void onViewCreated(View contentView) {
    }

    public Animation onCreateShowAnimation() {
        return null;
    }

    public Animation onCreateShowAnimation(int width, int height) {
        return onCreateShowAnimation();
    }

    public Animation onCreateDismissAnimation() {
        return null;
    }

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, root, false);
    }

    public <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }

    public Context getContext() {
        return context;
    }

    public Animation getTranslateVerticalAnimation(float fromY, float toY, int durationMillis) {
        return SimpleAnimationUtils.getTranslateVerticalAnimation(fromY, toY, durationMillis);
    }

    public void setBackgroundColor(int color) {
        root.setBackgroundColor(color);
    }

    public int getPopupGravity() {
        return gravity;
    }

    public void setPopupGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setPopupGravity(GravityMode mode, int gravity) {
        gravityMode = mode;
        this.gravity = gravity;
    }

    public GravityMode getPopupGravityMode() {
        return gravityMode;
    }

    public void setPopupGravityMode(GravityMode mode) {
        gravityMode = mode;
    }

    public boolean isBackPressEnable() {
        return backPressEnable;
    }

    public void setBackPressEnable(boolean enable) {
        backPressEnable = enable;
    }

    public boolean isOutSideDismiss() {
        return outSideDismiss;
    }

    public void setOutSideDismiss(boolean dismiss) {
        outSideDismiss = dismiss;
    }

    public void setOutSideTouchable(boolean touchable) {
        window.setOutsideTouchable(touchable);
    }

    public BasePopupWindow setOnDismissListener(OnDismissListener listener) {
        window.setOnDismissListener(listener);
        return this;
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void showPopupWindow() {
        Context c = context;
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        show(((Activity) c).getWindow().getDecorView(), gravity, 0);
    }

    public void showPopupWindow(View anchor) {
        int[] a = new int[2];
        int[] r = new int[2];
        View rootView = anchor.getRootView();
        anchor.getLocationOnScreen(a);
        rootView.getLocationOnScreen(r);
        boolean alignTop = gravityMode == GravityMode.ALIGN_TO_ANCHOR_SIDE
                && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP;
        int top = alignTop ? a[1] : a[1] + anchor.getHeight();
        window.setHeight(r[1] + rootView.getHeight() - top);
        show(anchor, Gravity.TOP | (gravity & Gravity.HORIZONTAL_GRAVITY_MASK), top);
    }

    private void show(View parent, int contentGravity, int y) {
        if (window.isShowing()) return;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        lp.gravity = contentGravity;
        contentView.setLayoutParams(lp);
        dismissing = false;
        contentView.clearAnimation();
        window.showAtLocation(parent, Gravity.NO_GRAVITY, 0, y);
        Animation animation = onCreateShowAnimation(contentView.getWidth(), contentView.getHeight());
        if (animation != null) contentView.startAnimation(animation);
    }

    public void dismiss() {
        if (!window.isShowing() || dismissing) return;
        Animation animation = onCreateDismissAnimation();
        if (animation == null) {
            window.close();
            return;
        }
        dismissing = true;
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                contentView.post(window::close);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        contentView.startAnimation(animation);
    }
}
