/*
 * Callback through which a brand picker hands back the chosen vehicle brand.
 */
package com.torsanor.app.ui.community;

import com.torsanor.app.bean.VehicleBrand;

/**
 * Receives the vehicle brand picked in the brand grid or the brand drop-down.
 */
public interface BrandSelectListener {

    void onBrandSelected(VehicleBrand brand);
}
