/*
 * Attaches a zero-width, full-height popup to the activity's content view with adjust-resize input
 * mode, so the popup's visible frame shrinks when the soft keyboard appears. Each global layout of
 * the popup recomputes the keyboard height from that frame and notifies the observer only when the
 * value changes. Call start once the content view is attached to a window, and close when done.
 */
package cn.udesk.udeskavssdk.utils.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 用一个不可见的 PopupWindow 测量软键盘高度，0 表示键盘已收起
 */
public class KeyboardHeightProvider extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {

    public final Activity activity;
    public final View popupView;
    public final View parentView;
    public KeyboardHeightObserver observer;
    public int keyboardHeight;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        popupView = new View(activity);
        setContentView(popupView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        parentView = activity.findViewById(android.R.id.content);
        // The layout listener is registered once, here; close removes it, so a closed instance
        // reports nothing more.
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void start() {
        try {
            // Showing needs a window token, so calls before the activity window is attached do
            // nothing; the isShowing check makes repeated calls harmless.
            if (!isShowing() && parentView != null && parentView.getWindowToken() != null) {
                showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void close() {
        // The observer is dropped before dismissing so no height change is delivered during
        // teardown.
        observer = null;
        popupView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        dismiss();
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);
        // Height is screen height minus the bottom of the visible frame. Example: heightPixels
        // 2340 and rect.bottom 1500 give 840; a frame reaching past heightPixels is clamped to 0.
        int height = Math.max(0, activity.getResources().getDisplayMetrics().heightPixels - rect.bottom);
        if (height != keyboardHeight) {
            keyboardHeight = height;
            if (observer != null) {
                observer.onKeyboardHeightChanged(height, activity.getResources().getConfiguration().orientation);
            }
        }
    }
}
