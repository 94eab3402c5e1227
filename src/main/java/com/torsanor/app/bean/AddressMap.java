/*
 * A read-only tree node with getters only, so its fields are filled from outside; sub nests nodes
 * of this same type to form a recursive tree.
 */
package com.torsanor.app.bean;

import java.util.List;

/**
 * A node of the address tree: its name, level (leave) and sub-nodes.
 */
public class AddressMap extends BaseBean {
    private String name;
    private int leave;
    private List<AddressMap> sub;

    public String getName() {
        return name;
    }

    public int getLeave() {
        return leave;
    }

    public List<AddressMap> getSub() {
        return sub;
    }
}
