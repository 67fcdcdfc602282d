/*
 * Declares a FIBONACCI-category regression tool that allows extension and uses circle ratios by
 * default.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.Enums.RatioType;
import app.icons.PathIcon;

/**
 * getRegressionType is not overridden here, so the regression type is whatever RegressionComponent
 * supplies.
 */
public class RegressionCircle extends RegressionComponent {
    public RegressionCircle() {
        super("regression_circle", "CMP_REG_CIRCLE", PathIcon.clockDial, ComponentCategory.FIBONACCI);
    }

    @Override
    public boolean allowsExtension() {
        return true;
    }

    @Override
    public RatioType getDefaultRatioType() {
        return RatioType.CIRCLE;
    }
}
