/*
 * Holds one point of a minute-rain curve, with a position, a rain flag and a precipitation
 * probability, plus copy, set and equality support.
 */
package com.miui.weather2map.structures;

public class MinuteRainPoint {

    private float mPoxX;
    private float mPoxY;
    private boolean isRain;
    private double mPrecipitationProbability;

    public MinuteRainPoint() {

    }

    /**
     * Copies all four fields, including isRain, so later changes to the source do not affect the
     * copy.
     */
    public MinuteRainPoint(MinuteRainPoint minuteRainPoint) {
        isRain = minuteRainPoint.isRain;
        mPoxX = minuteRainPoint.mPoxX;
        mPoxY = minuteRainPoint.mPoxY;
        mPrecipitationProbability = minuteRainPoint.mPrecipitationProbability;
    }

    public MinuteRainPoint(float poxX, float poxY) {
        mPoxX = poxX;
        mPoxY = poxY;
    }

    /**
     * Compares position and probability with == but ignores isRain, so two points that differ only
     * in the rain flag are equal; hashCode hashes the same three fields to match.
     */
    public boolean equals(Object minuteRain) {
        if (minuteRain == null) {
            return false;
        } else if (this == minuteRain) {
            return true;
        } else if (minuteRain instanceof MinuteRainPoint) {
            MinuteRainPoint point = (MinuteRainPoint)  minuteRain;
            if (this.mPoxY == point.mPoxY && this.mPoxX == point.mPoxX
                    && this.mPrecipitationProbability == point.mPrecipitationProbability) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(mPoxX, mPoxY, mPrecipitationProbability);
    }

    public float getPoxX() {
        return mPoxX;
    }

    public float getPoxY() {
        return mPoxY;
    }

    public double getPrecipitationProbability() {
        return mPrecipitationProbability;
    }

    public boolean isRain() {
        return isRain;
    }

    public void set(float mPoxX, float mPoxY) {
        this.mPoxX = mPoxX;
        this.mPoxY = mPoxY;
    }

    public void setPoxX(float poxX) {
        mPoxX = poxX;
    }

    public void setPoxY(float poxY) {
        mPoxY = poxY;
    }

    public void setPrecipitationProbability(double precipitationProbability) {
        mPrecipitationProbability = precipitationProbability;
    }

    public void setRain(boolean isRain) {
        this.isRain = isRain;
    }
}
