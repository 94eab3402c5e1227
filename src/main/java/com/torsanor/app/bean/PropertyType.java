/*
 * A choosable property type with an id, a display name and a selection flag that code can toggle.
 * Data wraps the list in the form a reply sends it.
 */
package com.torsanor.app.bean;

import java.util.List;

/**
 * A kind of property a station stands on (mall, residential, ...), and whether the user picked it.
 */
public class PropertyType extends BaseBean {
    private String propertyTypeId;
    private String propertyTypeName;
    /**
     * App-side selection state and the only field with a setter, so toggling it leaves id and name
     * untouched.
     */
    private boolean isSelected;

    public String getPropertyTypeId() {
        return propertyTypeId;
    }

    public String getPropertyTypeName() {
        return propertyTypeName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Wrapper for a payload that is an object holding the list, not the bare list. The list is
     * null when the field is absent.
     */
    public static class Data extends BaseBean {
        private List<PropertyType> propertyTypes;

        public List<PropertyType> getPropertyTypes() {
            return propertyTypes;
        }
    }
}
