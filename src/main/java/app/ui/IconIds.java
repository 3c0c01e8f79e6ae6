/*
 * Five drawable resource ids; valid indices run from 0 to 4.
 */
package app.ui;

import com.tools.dminibrowser.R;

public class IconIds {
    public static int[] ids = new int[]{R.drawable.default_image, R.drawable.default_image1, R.drawable.default_image2, R.drawable.default_image3, R.drawable.default_image5};
}
