/*
 * Single-method contract that a screen implements; callers branch on its boolean answer.
 */
package app.ui;

/**
 * A screen's answer to whether its optional behaviour is on; BaseActivity says no.
 */
public interface ActivityCallback {
    public boolean isCallbackEnabled();
}
