/*
 * Mutable holder for two limits, CPH as an int and RPL as a long, each with a getter and setter.
 */
package com.igaworks.adpopcorn.pluslock.model;

/**
 * The reward caps: CPH and RPL.
 */
public class RewardLimitModel {
    private int cph;
    private long rpl;

    public int getCph() {
        return cph;
    }

    public void setCph(int cph) {
        this.cph = cph;
    }

    public long getRpl() {
        return rpl;
    }

    public void setRpl(long rpl) {
        this.rpl = rpl;
    }
}
