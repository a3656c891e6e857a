package cn.udesk.udeskavssdk.utils.keyboard;

/**
 * Receives soft keyboard height changes. A height of 0 is the only value that means closed.
 */
public interface KeyboardHeightObserver {

    /**
     * Called when the keyboard height has changed, 0 means keyboard is closed,
     * >= 1 means keyboard is opened.
     *
     * @param height          The height of the keyboard in pixels if it is open or 0
     *                        if it is closed.
     * @param orientation     The orientation either: Configuration.ORIENTATION_PORTRAIT or
     *                        Configuration.ORIENTATION_LANDSCAPE
     */
    void onKeyboardHeightChanged(int height, int orientation);
}
