/*
 * Resizes each tab of a TabLayout to the width of its title text and spaces the tabs with equal
 * side margins. The work is posted to the layout so it runs after the current pass. It reads each
 * tab's title view by reflection and rewrites the tab's layout params.
 */
package app.ui;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

public class TabLayoutUtil {
    public static void equalizeTabs(final TabLayout tabLayout) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The strip holding the tab views is expected to be the first child of the
                    // TabLayout.
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    int tabMarginDp = MiscUtils.dpToPx(tabLayout.getContext(), 10.0f);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        final View tabView = mTabStrip.getChildAt(i);
                        // Reads each tab's private textView by reflection. If the field is
                        // missing, the catch below ends the whole loop.
                        Field mTextViewField = tabView.getClass().getDeclaredField("textView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        tabView.setPadding(0, 0, 0, 0);
                        int width = 0;
                        width = mTextView.getWidth();
                        // Before layout the width is 0; measure(0, 0) passes UNSPECIFIED specs, so
                        // the text measures to its natural width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        // The margin is 1.3 times 10 dp, truncated: if 10 dp is 30 px, each side
                        // gets 39 px.
                        params.leftMargin = (int) (tabMarginDp * 1.3);
                        params.rightMargin = (int) (tabMarginDp * 1.3);
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
