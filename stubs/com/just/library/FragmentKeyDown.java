package com.just.library;

import android.view.KeyEvent;

/**
 * Stand-in for the web-view library's key hook, which no registry serves: a fragment holding a
 * web view takes the activity's key presses through it.
 */
public interface FragmentKeyDown {

    /**
     * @return true when the key was used, such as Back going back in the page history
     */
    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
