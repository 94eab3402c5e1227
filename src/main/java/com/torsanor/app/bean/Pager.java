/*
 * Tells where a paged list reply stands and whether the next page exists.
 */
package com.torsanor.app.bean;

/**
 * Paging of a list reply: the page just sent (from 1), the page size and the total count.
 */
public class Pager extends BaseBean {
    private int page;
    private int pageSize;
    private int total;

    public int getPage() {
        return page;
    }

    public int getTotal() {
        return total;
    }

    public boolean hasMore() {
        // Page 2 of size 20 with total 45 gives 40 < 45, so there is more. Page 3 gives 60, which
        // is not below 45, so the list ends. Page size 0 always gives false for a non-negative
        // total.
        return page * pageSize < total;
    }
}
