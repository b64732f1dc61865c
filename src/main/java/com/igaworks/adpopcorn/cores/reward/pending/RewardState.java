/*
 * Mutable status record for one reward: display texts, a code, a completion flag, a URL and an
 * attempt count, each set and read through plain accessors with no checks.
 */
package com.igaworks.adpopcorn.cores.reward.pending;

public class RewardState {
    private String title;
    private String message;
    private String label;
    private String code;
    /**
     * False until setCompleted(true) is called.
     */
    private boolean completed;
    private String url;
    /**
     * Starts at 0; setAttempts replaces the count rather than adding to it.
     */
    private int attempts;

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isCompleted() {
        return completed;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }



}
