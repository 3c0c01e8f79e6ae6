/*
 * Rotates a view in 3D about the Y or X axis with a Camera, while moving it along Z by a share of
 * depth. The camera is created in initialize, which the animation framework calls before
 * applyTransformation.
 */
package app.ui;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {

    float density = 1.0f;
    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depth;
    private final boolean reverse;
    private Camera camera;
    private boolean rotateY = true;

    public Rotate3dAnimation(Context context, float fromDegrees, float toDegrees, float centerX, float centerY, float depth, boolean reverse, boolean rotateY) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depth = depth;
        this.reverse = reverse;
        this.rotateY = rotateY;
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = this.fromDegrees;
        // The angle is linear in time: from 0 to 90 at interpolatedTime 0.5 it gives 45.
        float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);

        final float centerX = this.centerX;
        final float centerY = this.centerY;
        final Camera camera = this.camera;

        final Matrix matrix = t.getMatrix();
        camera.save();

        // With depth 300 at time 0.25, reverse gives 75 and the forward case gives 225. One moves
        // away over time and the other comes closer.
        if (reverse) {
            camera.translate(0.0f, 0.0f, depth * interpolatedTime);
        } else {
            camera.translate(0.0f, 0.0f, depth * (1 - interpolatedTime));
        }

        if (rotateY) {
            camera.rotateY(degrees);
        } else {
            camera.rotateX(degrees);
        }

        camera.getMatrix(matrix);
        // Restoring the saved state keeps rotations and translations from piling up across frames.
        camera.restore();

        // 透视分量按屏幕密度缩放
        float[] mValues = new float[9];
        matrix.getValues(mValues);
        // Entries 6 and 7 are the perspective terms. Dividing them by a density of 3 cuts the
        // perspective to a third.
        mValues[6] /= density;
        mValues[7] /= density;
        // 设置矩阵的值到matrix
        matrix.setValues(mValues);

        // Moves the pivot to the origin before the camera transform and back afterwards, so the
        // rotation turns about (centerX, centerY).
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);


    }
}
