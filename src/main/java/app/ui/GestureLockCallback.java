/*
 * Gesture lock callbacks: a cell availability check, plus success and error notifications.
 */
package app.ui;

public interface GestureLockCallback {
    public boolean isCellAvailable(int number);

    public void onSuccess();

    public void onError();
}
