/*
 * A recursive node like AddressMap but keyed by a code string; sub holds children of the same
 * type.
 */
package com.torsanor.app.bean;

import java.util.List;

/**
 * A province or city of the config's city tree, with its sub-areas.
 */
public class ConfigCityInfo extends BaseBean {
    private String code;
    private String name;
    private List<ConfigCityInfo> sub;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<ConfigCityInfo> getSub() {
        return sub;
    }
}
