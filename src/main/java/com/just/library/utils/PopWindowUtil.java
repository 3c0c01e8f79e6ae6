/*
 * Keeps at most one bottom popup open at a time. A popup still held in the static field is
 * dismissed and dropped first. A new focusable popup that wraps contentView, at full width and
 * wrapped height, is created only while the activity exists and is not finishing. It is then shown
 * at the bottom of rootView.
 */
package com.just.library.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹窗工具类
 */

public class PopWindowUtil {

    private static PopupWindow sPopupWindow;

    public static PopupWindow downloadPop(Activity activity , View rootView,View contentView){
        if (sPopupWindow != null){
            if (sPopupWindow.isShowing()){
                sPopupWindow.dismiss();
            }
            sPopupWindow = null;
        }

        if(!(null==activity || activity.isFinishing())){
            sPopupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        }
        try {
            sPopupWindow.showAtLocation(rootView, Gravity.BOTTOM,0,0);
        }catch (Exception e){
            e.printStackTrace();
        }
        return sPopupWindow;
    }

}
