/*
 * Listener told the new enabled state whenever a toggle changes.
 */
package app.ui;

public interface ToggleListener {
    public void onChanged(boolean enabled);
}
