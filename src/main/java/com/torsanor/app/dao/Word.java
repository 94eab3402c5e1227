/*
 * Holds one search-history row (id, text and time) plus a filter built lazily from the text;
 * WordDao stores only the first three.
 */
package com.torsanor.app.dao;

import com.torsanor.app.ui.charging.FilterItem;

import java.io.Serializable;

/**
 * A search word (table WORD): the latest ones are offered again as search history. The text is
 * unique in the table, so saving a word again only moves its time forward. The filter settings
 * travel with the word to the search screens but are not stored.
 */
public class Word implements Serializable {

    /**
     * Null until WordDao inserts the row and sets the new row id.
     */
    private Long id;
    private String text;
    private long time;
    /**
     * Not stored. It is built on the first getFilterItem call, so its keyword is the text at that
     * moment, and a later setText does not change it.
     */
    private FilterItem filterItem;

    public Word(String text) {
        this.text = text;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Created on first use with the word as its keyword, so a word read back from the history
     * starts with no other filter set.
     */
    public FilterItem getFilterItem() {
        if (filterItem == null) {
            filterItem = new FilterItem();
            filterItem.setKeyWord(text);
        }
        return filterItem;
    }
}
