/*
 * Listener interface with a single no-argument reset notification.
 */
package app.ui;

public interface ResetListener {
    public void onReset();
}
