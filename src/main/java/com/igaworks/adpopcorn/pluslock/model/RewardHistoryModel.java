/*
 * Mutable holder for a reward history answer: the gauge with its presence flag, and the saved
 * points with their unit, all set and read without checks.
 */
package com.igaworks.adpopcorn.pluslock.model;

/**
 * The user's reward history: the gauge and the points saved, with their unit.
 */
public class RewardHistoryModel {
    private int gauge;
    /**
     * Points kept as text, so no numeric parsing or rounding happens here.
     */
    private String point;
    private String unit;
    private boolean hasGauge;

    public int getGauge() {
        return gauge;
    }

    public void setGauge(int gauge) {
        this.gauge = gauge;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public boolean hasGauge() {
        return hasGauge;
    }

    public void setHasGauge(boolean hasGauge) {
        this.hasGauge = hasGauge;
    }
}
