/*
 * Mutable holder for the fields shared by answers: success flag, numeric code, message, test flag
 * and gauge, each with a plain getter and setter.
 */
package com.igaworks.adpopcorn.pluslock.model;

/**
 * The common part of every PlusLock answer: its result, code and message, the test mode and the
 * gauge.
 */
public class ResultModel {
    /**
     * Success flag, read through isResult; it is set independently of resultCode, so the two are
     * not kept consistent here.
     */
    private boolean result;
    private int resultCode;
    private String resultMsg;
    private boolean test;
    private int gauge;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public boolean isTest() {
        return test;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    public int getGauge() {
        return gauge;
    }

    public void setGauge(int gauge) {
        this.gauge = gauge;
    }
}
