/*
 * Shows popups of several kinds through one static PopupWindow, so at most one is open at a time.
 * Every show method first dismisses and drops the current popup, then builds a new one around the
 * given content view, places it and returns it; dismissPopup closes whatever is open.
 * showDimmedPopup and showMenuPopup also shade the activity window while open and undo the shading
 * on dismiss. Most show methods print exceptions from showing and swallow OutOfMemoryError, so the
 * returned popup may not be on screen.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.just.library.R;

public class PopupHelper {

    /**
     * Holds the popup currently shown or last built; it is null after dismissPopup or when a show
     * method returns early.
     */
    private static PopupWindow sPopupWindow;

    /**
     * Returns null when the activity is null or finishing, since the old popup has already been
     * cleared; otherwise shows a focusable wrap-content popup at the bottom of contentRoot.
     */
    public static PopupWindow showBookmarkAddedPopup(Activity activity, View contentRoot) {
        try {
            if (sPopupWindow != null) {
                if (sPopupWindow.isShowing()) {
                    sPopupWindow.dismiss();
                }
                sPopupWindow = null;
            }

            if (activity == null || activity.isFinishing()) {
                return sPopupWindow;
            }

            View contentView = LayoutInflater.from(activity).inflate(R.layout.add_bookmark_completed_layout, null);
            sPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            try {
                // An empty background drawable, together with outside-touchable and focusable,
                // lets a touch outside the popup or the back key close it.
                sPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                sPopupWindow.setOutsideTouchable(true);
                sPopupWindow.setFocusable(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            sPopupWindow.showAtLocation(contentRoot, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            // ignore
        }
        return sPopupWindow;
    }

    /**
     * Does nothing when no popup exists.
     */
    public static void dismissPopup() {
        if (sPopupWindow != null) {
            if (sPopupWindow.isShowing()) {
                sPopupWindow.dismiss();
            }
            sPopupWindow = null;
        }
    }

    /**
     * The popup is 260 dp wide and opens directly below the anchor view.
     */
    public static PopupWindow showDropDownPopup(Context context, View view, View contentView) {
        if (sPopupWindow != null) {
            if (sPopupWindow.isShowing()) {
                sPopupWindow.dismiss();
            }
            sPopupWindow = null;
        }

        sPopupWindow = new PopupWindow(contentView, MiscUtils.dpToPx(context, 260), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        try {
            sPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            sPopupWindow.setOutsideTouchable(true);
            sPopupWindow.setFocusable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sPopupWindow.showAsDropDown(view);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            // ignore
        }

        return sPopupWindow;
    }

    /**
     * A full-width, 50 dp tall popup placed at the anchor view's screen position moved down 25 dp;
     * no background drawable is set.
     */
    public static PopupWindow showBottomPopup(Context context, View view, View contentView) {
        if (sPopupWindow != null) {
            if (sPopupWindow.isShowing()) {
                sPopupWindow.dismiss();
            }
            sPopupWindow = null;
        }

        sPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, MiscUtils.dpToPx(context, 50), true);
        try {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // NO_GRAVITY treats x and y as screen coordinates from the top left. Example: a view
            // top at y 300 on a 3x density screen gives y = 300 + 75 = 375.
            sPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] + MiscUtils.dpToPx(context, 25));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            // ignore
        }
        return sPopupWindow;
    }

    /**
     * Shades the activity while the popup is open, restores it on dismiss, and then calls
     * listener.close if a listener was given. The dismiss listener is set only after showing
     * succeeds.
     */
    public static PopupWindow showDimmedPopup(final Activity activity, View view, View contentView, final CloseListener listener) {
        if (sPopupWindow != null) {
            if (sPopupWindow.isShowing()) {
                sPopupWindow.dismiss();
            }
            sPopupWindow = null;
        }

        sPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        try {
            sPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            sPopupWindow.setOutsideTouchable(true);
            sPopupWindow.setFocusable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing is shown, so nothing is dimmed.
            return sPopupWindow;
        } catch (OutOfMemoryError e) {
            // ignore
        }

        try {
            // View.setForeground is missing on older platform levels and throws NoSuchMethodError
            // there; the fallback lowers the whole window's alpha to 0.8 instead.
            activity.getWindow().getDecorView().setForeground(activity.getResources().getDrawable(com.tools.dminibrowser.R.drawable.shape_pop_foreground));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 0.8f;
            activity.getWindow().setAttributes(lp);
            e.printStackTrace();
        }

        // Undoes the shading the same way it was applied: the foreground is cleared, or the window
        // alpha goes back to 1.0 when setForeground is missing.
        sPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                try {
                    activity.getWindow().getDecorView().setForeground(null);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (NoSuchMethodError e) {
                    e.printStackTrace();
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    activity.getWindow().setAttributes(lp);
                }
                if (listener != null) {
                    listener.close();
                }
            }
        });

        return sPopupWindow;
    }

    /**
     * A full-width popup at the bottom of the view's window, returning null when the activity is
     * null or finishing; no background drawable or outside-touch settings are applied here.
     */
    public static PopupWindow downloadPop(final Activity activity, View view, View contentView) {
        if (sPopupWindow != null) {
            if (sPopupWindow.isShowing()) {
                sPopupWindow.dismiss();
            }
            sPopupWindow = null;
        }
        if (activity == null || activity.isFinishing()) {
            return sPopupWindow;
        }
        sPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        try {
            sPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sPopupWindow;
    }

    /**
     * A 230 dp wide popup shown 10 px below the anchor view, with the same shading as
     * showDimmedPopup but a lighter alpha fallback of 0.9 and no close callback.
     */
    public static PopupWindow showMenuPopup(final Activity activity, View view, View contentView) {
        if (sPopupWindow != null) {
            if (sPopupWindow.isShowing()) {
                sPopupWindow.dismiss();
            }
            sPopupWindow = null;
        }

        sPopupWindow = new PopupWindow(contentView, MiscUtils.dpToPx(activity, 230), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        try {
            sPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            sPopupWindow.setOutsideTouchable(true);
            sPopupWindow.setFocusable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sPopupWindow.showAsDropDown(view, 0, 10);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            // ignore
        }
        try {
            activity.getWindow().getDecorView().setForeground(activity.getResources().getDrawable(com.tools.dminibrowser.R.drawable.shape_pop_foreground));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 0.9f;
            activity.getWindow().setAttributes(lp);
            e.printStackTrace();
        }

        sPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                try {
                    activity.getWindow().getDecorView().setForeground(null);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (NoSuchMethodError e) {
                    e.printStackTrace();
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    activity.getWindow().setAttributes(lp);
                }
            }
        });

        return sPopupWindow;
    }

    /**
     * show popup window at the left edge, {@param anchorYInRoot} below the top of {@param contentRoot}
     *
     * @param activity       activity
     * @param contentRoot    root view for popup window
     * @param contentView    content view of popup
     * @param anchorYInRoot  y of anchor, it is relative to {@param contentRoot} top.
     * @return popup window
     */
    public static PopupWindow showAnchoredPopup(Activity activity, View contentRoot, View contentView, int anchorYInRoot) {
        if (sPopupWindow != null) {
            if (sPopupWindow.isShowing()) {
                sPopupWindow.dismiss();
            }
            sPopupWindow = null;
        }

        try {
            if (activity == null || activity.isFinishing()) {
                return sPopupWindow;
            }
            sPopupWindow
                = new PopupWindow(contentView, MiscUtils.dpToPx(activity, 165), MiscUtils.dpToPx(activity, 100), true);
            try {
                sPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                sPopupWindow.setOutsideTouchable(true);
                sPopupWindow.setFocusable(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            int[] location = new int[2];
            contentRoot.getLocationOnScreen(location);
            // NO_GRAVITY makes x and y screen coordinates, so x 0 is the left edge and y is the
            // root's screen top plus anchorYInRoot. Example: a root top at 200 and an
            // anchorYInRoot of 150 give y = 350.
            sPopupWindow.showAtLocation(contentRoot, Gravity.NO_GRAVITY, 0,
                location[1] + anchorYInRoot);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            // ignore
        }
        return sPopupWindow;
    }

    /**
     * Called by showDimmedPopup's dismiss handler after the shading is undone.
     */
    public interface CloseListener {
        void close();
    }

}
