/*
 * Animation that uses a Camera to turn a view about the horizontal axis through its pivot point,
 * moving from one angle to another as interpolated time goes from 0 to 1.
 */
package com.talberex.www.widget.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
    private final float fromDegrees;
    private final float pivotX;
    private final float pivotY;
    private final float toDegrees;
    private Camera camera;

    public FlipAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // For example, going from 0 to 90 at t 0.5 gives 45 degrees.
        float degrees = this.fromDegrees + (this.toDegrees - this.fromDegrees) * interpolatedTime;

        Matrix matrix = transformation.getMatrix();
        // The camera is created in initialize, which the framework runs before any frame is
        // applied; save and restore keep one frame's rotation from adding to the next.
        camera.save();

        camera.rotateX(degrees);

        camera.getMatrix(matrix);
        camera.restore();

        // Moving the pivot to the origin first and back afterwards makes the turn happen about the
        // pivot rather than the top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }

    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.camera = new Camera();
    }
}
