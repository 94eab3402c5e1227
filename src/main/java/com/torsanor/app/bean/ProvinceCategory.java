/*
 * Two public lists of timeline categories, one local and one for the city.
 */
package com.torsanor.app.bean;

import java.util.List;

public class ProvinceCategory extends BaseBean {
    public List<TimelineCategory> localCategoryList;
    public List<TimelineCategory> cityCategoryList;
}
