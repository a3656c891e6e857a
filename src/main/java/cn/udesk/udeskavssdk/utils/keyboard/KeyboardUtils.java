/*
 * Static helpers that show, hide or toggle the soft keyboard through the system
 * InputMethodManager. The Activity variants act on the view that currently has focus. The Context
 * variants first change the focus and cursor of the view they are given. Every method returns
 * quietly when the input method service is unavailable.
 */
package cn.udesk.udeskavssdk.utils.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class KeyboardUtils {

    private KeyboardUtils() {

    }

    public static void showSoftInput(Activity act) {
        View v = act.getCurrentFocus();
        // When nothing has focus, a new View stands in so the call still has a non-null target.
        if (v == null) {
            v = new View(act);
        }
        InputMethodManager imm =
                (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Makes the view focusable and focused before asking for the keyboard, because the input
     * method serves the focused view; an EditText also gets its cursor shown.
     */
    public static void showSoftInput(Context context,View v) {
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.requestFocusFromTouch();
        if(v instanceof EditText){
            ((EditText)v).setCursorVisible(true);
        }
        final InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    public static void hideSoftInput(Activity act) {
        View v = act.getCurrentFocus();
        if (v == null) {
            v = new View(act);
        }
        InputMethodManager imm =
                (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // The keyboard is hidden by the window token of the focused view; flag 0 adds no
        // conditions.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Counterpart of the Context showSoftInput: it hides an EditText's cursor, then hides the
     * keyboard for the view's window.
     */
    public static void hideSoftInput(Context context,View v) {
        if(v instanceof EditText){
            ((EditText)v).setCursorVisible(false);
        }
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void toggleSoftInput(Context contxt) {
        InputMethodManager imm =
                (InputMethodManager) contxt.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

}
