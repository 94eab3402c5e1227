/*
 * Mutable filter and paging values for one load. The defaults are lastTime 0, ten items per page
 * and sort type 0.
 */
package com.torsanor.app.ui.community.dynamic.category;

public class DynamicQuery {
    public String brandId;
    public String categoryId;
    public String provinceId;
    public String cityId;
    public long lastTime = 0L;
    public int pageSize = 10;
    public int sortType = 0;
}
