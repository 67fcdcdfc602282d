/*
 * Declares a FIBONACCI-category regression fan tool that allows extension and uses fan retrace
 * ratios by default.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.Enums.RatioType;
import app.icons.PathIcon;

public class RegressionFan extends RegressionComponent {
    public RegressionFan() {
        super("regression_fan", "CMP_REG_FAN", PathIcon.eyedropper, ComponentCategory.FIBONACCI);
    }

    @Override
    public boolean allowsExtension() {
        return true;
    }

    @Override
    public RatioType getDefaultRatioType() {
        // Uses FAN_RETRACE rather than the RETRACE type that RegressionRetrace returns.
        return RatioType.FAN_RETRACE;
    }
}
