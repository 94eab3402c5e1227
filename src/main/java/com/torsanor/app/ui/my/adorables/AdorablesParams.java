/*
 * Mutable request parameters shared by the fragment and the presenter; page starts at 1 and the
 * fragment changes it before each load.
 */
package com.torsanor.app.ui.my.adorables;

public class AdorablesParams {
    public String modelId;
    public int modelType;
    public int page = 1;
    public int pageSize = 10;
}
