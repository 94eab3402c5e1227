/*
 * Gson target for the JSON given to showSingleChoice: a preselected key plus a list of
 * key-to-label maps.
 */
package com.torsanor.app.ui.browse;

import java.util.List;
import java.util.Map;

public class SingleChoiceData {
    private String selectedKey;
    private List<Map<String, String>> items;

    public String getSelectedKey() {
        return selectedKey;
    }

    public List<Map<String, String>> getItems() {
        return items;
    }

}
