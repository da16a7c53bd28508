/*
 * Pairs a bitmap with a rotation angle and gives its upright drawing size and the matrix that
 * draws it turned about its centre.
 */
package com.dorlario.gulamchor;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Keep track of the bitmap and its rotation angle.
 */
class RotateBitmap {
    RotateBitmap(Bitmap bitmap, int rotation) {
        if (bitmap != null) this.bitmap = bitmap;
        // Java's % keeps the sign, so 450 becomes 90 and -450 becomes -90; a null bitmap leaves
        // the field null.
        this.rotation = rotation % 360;
    }

    private Bitmap bitmap;

    void setRotation(int rotation) {
        this.rotation = rotation;
    }

    int getRotation() {
        return rotation;
    }

    Bitmap getBitmap() {
        return bitmap;
    }

    void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private int rotation;

    /**
     * Rotation matrix for drawing the bitmap
     */
    Matrix getMatrix() {
        Matrix matrix = new Matrix();

        if (bitmap != null && rotation != 0) {
            // The centre moves to the origin, is rotated, then moves to the centre of the rotated
            // bounds: a 100×50 bitmap at 90 degrees ends centred at (25, 50).
            matrix.preTranslate(- bitmap.getWidth() / 2, - bitmap.getHeight() / 2);
            matrix.postRotate(rotation);
            matrix.postTranslate(getWidth() / 2, getHeight() / 2);
        }
        return matrix;
    }

    private boolean isSideways() {
        // 90 and 270 give odd quotients 1 and 3 and count as sideways, so width and height swap; 0
        // and 180 do not.
        return (rotation / 90 % 2 != 0);
    }

    public int getHeight() {
        if (bitmap == null) {
            return 0;
        }
        return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
    }

    public int getWidth() {
        if (bitmap == null) {
            return 0;
        }
        return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
    }

    void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
