package com.igaworks.adpopcorn.cores.model;
/**
 * The summary shown above an offer list: a title and a description.
 */
public class OfferInfo {
    /**
     * Both fields are null until set; no constructor takes them.
     */
    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
