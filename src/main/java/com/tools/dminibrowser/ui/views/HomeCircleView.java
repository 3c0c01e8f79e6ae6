/*
 * Builds its two children in code, an icon over a title, and lets callers swap what they show. The
 * two badge flags are fields that dispatchDraw paints after the children, so each setter only
 * stores its flag and asks for a redraw.
 */
package com.tools.dminibrowser.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tools.dminibrowser.R;

import app.ui.MiscUtils;

/**
 * One cell of the home shortcut grid: a round icon with the site title under it. In edit mode a
 * delete badge (a red dot) sits on the icon's top right corner; a locked site shows a lock badge
 * (a grey dot) in the same place.
 */
public class HomeCircleView extends LinearLayout {
    private ImageView iconView;
    private TextView titleView;
    private Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean deleteVisible = false;
    private boolean lockVisible = false;

    public HomeCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The badges are drawn over the children.
        setWillNotDraw(false);
        // The icon box is 48 dp square with 8 dp padding on each side, which leaves 32 dp for the
        // picture; CENTER_INSIDE shrinks a larger picture to fit and centres a smaller one
        // unscaled.
        int iconSize = MiscUtils.dpToPx(getContext(), 48);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int padding = MiscUtils.dpToPx(getContext(), 8);
        iconView.setPadding(padding, padding, padding, padding);
        // The oval is the view's background, so it fills the whole 48 dp box behind the padded
        // picture.
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor("#F0F0F0"));
        iconView.setBackground(circle);
        addView(iconView, new LayoutParams(iconSize, iconSize));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // A single line with an end ellipsis keeps a long title from making the cell taller.
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = MiscUtils.dpToPx(getContext(), 4);
        addView(titleView, titleParams);
    }

    /**
     * Shows a built-in icon with its title.
     */
    public void setIconAndText(int resId, String text) {
        iconView.setImageResource(resId);
        titleView.setText(text);
    }

    /**
     * Shows a stored favicon with its title. Missing or undecodable bytes show the generic page
     * icon.
     */
    public void setImageBytesAndText(byte[] bytes, String text) {
        // BitmapFactory returns null for bytes it cannot decode, so that case joins null bytes in
        // the fallback below.
        Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap != null) {
            iconView.setImageBitmap(bitmap);
        } else {
            iconView.setImageResource(R.mipmap.preload_web);
        }
        titleView.setText(text);
    }

    /**
     * Replaces the icon only; the title stays as it is.
     */
    public void setImageDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setDeleteVisible(boolean visible) {
        deleteVisible = visible;
        // The badge is not a child view, so only a redraw shows or hides it.
        invalidate();
    }

    public void setLockVisible(boolean visible) {
        lockVisible = visible;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // When both flags are set the delete badge wins, because the colour test checks
        // deleteVisible first.
        if (deleteVisible || lockVisible) {
            badgePaint.setColor(deleteVisible ? Color.RED : Color.GRAY);
            float radius = MiscUtils.dpToPx(getContext(), 8);
            // The centre sits one radius in from the icon's top and right edges, so the 16 dp dot
            // touches both edges from inside. At 3x density, an icon spanning 0–144 px gives
            // radius 24 and centre (120, 24).
            canvas.drawCircle(iconView.getRight() - radius, iconView.getTop() + radius, radius, badgePaint);
        }
    }
}
