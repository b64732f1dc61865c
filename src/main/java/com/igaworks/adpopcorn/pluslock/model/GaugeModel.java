/*
 * Mutable holder for the gauge answer: the gauge value and whether there is one, the contents and
 * their rolling order as raw strings, a validity tick count, the RPL cap, the maximum reward with
 * its unit, and a default image. Every field has a plain getter and setter with no checks.
 */
package com.igaworks.adpopcorn.pluslock.model;

/**
 * The reward gauge of the lock screen and the contents it rolls through.
 */
public class GaugeModel {
    /**
     * Contents kept as one unparsed string; any splitting happens outside this class.
     */
    private String contents;
    private String contentsRollingOrder;
    /**
     * Gauge level as an int with no range enforced; hasGauge is stored separately, so a 0 here
     * does not by itself mean the gauge is absent.
     */
    private int gauge;
    private boolean hasGauge;
    private long validDateTimeTicks;
    private long rpl;
    /**
     * Maximum reward held as text rather than as a number.
     */
    private String maxGaugeReward;
    private String rewardUnit;
    private String defaultImg;

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getContentsRollingOrder() {
        return contentsRollingOrder;
    }

    public void setContentsRollingOrder(String contentsRollingOrder) {
        this.contentsRollingOrder = contentsRollingOrder;
    }

    public int getGauge() {
        return gauge;
    }

    public void setGauge(int gauge) {
        this.gauge = gauge;
    }

    public boolean hasGauge() {
        return hasGauge;
    }

    public void setHasGauge(boolean hasGauge) {
        this.hasGauge = hasGauge;
    }

    public long getValidDateTimeTicks() {
        return validDateTimeTicks;
    }

    public void setValidDateTimeTicks(long validDateTimeTicks) {
        this.validDateTimeTicks = validDateTimeTicks;
    }

    public long getRpl() {
        return rpl;
    }

    public void setRpl(long rpl) {
        this.rpl = rpl;
    }

    public String getMaxGaugeReward() {
        return maxGaugeReward;
    }

    public void setMaxGaugeReward(String maxGaugeReward) {
        this.maxGaugeReward = maxGaugeReward;
    }

    public String getRewardUnit() {
        return rewardUnit;
    }

    public void setRewardUnit(String rewardUnit) {
        this.rewardUnit = rewardUnit;
    }

    public String getDefaultImg() {
        return defaultImg;
    }

    public void setDefaultImg(String defaultImg) {
        this.defaultImg = defaultImg;
    }
}
