/*
 * Animates one rain or snow particle: the caller calls nextFrame once per frame and draws the
 * drawable using x, y and the matrix. Each frame y grows by speed and jumps back to top once it
 * passes bottom. After stopFalling, the next pass below bottom sets finished instead. From then on
 * y stays fixed and isVisible is false for good.
 */
package com.miui.weather2map.tools;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * One falling drop or flake: it falls from its start to the bottom and starts over at the top,
 * until it is told to stop; then it finishes at the bottom.
 */
public class RainParticle {

    private final Drawable drawable;
    private final float x;
    private final float top;
    private final float bottom;
    private final float speed;
    private final Matrix matrix = new Matrix();
    private float y;
    private boolean falling = true;
    private boolean finished;

    public RainParticle(Drawable drawable, float x, float y, float top, float bottom, float speed, float angle) {
        this.drawable = drawable;
        this.x = x;
        this.y = y;
        this.top = top;
        this.bottom = bottom;
        this.speed = speed;
        // The rotation pivots on the start point and is set only here, so it does not follow y as
        // the particle falls.
        matrix.setRotate(angle, x, y);
    }

    public void nextFrame() {
        if (finished) {
            return;
        }
        y += speed;
        if (y > bottom) {
            if (falling) {
                y = top;
            } else {
                finished = true;
            }
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public void stopFalling() {
        falling = false;
    }

    public boolean isVisible() {
        // A start y smaller than top keeps the particle hidden until it falls into range.
        return !finished && y >= top;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
