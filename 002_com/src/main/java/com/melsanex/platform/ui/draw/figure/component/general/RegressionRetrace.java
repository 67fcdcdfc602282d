/*
 * Declares a FIBONACCI-category regression tool that allows extension and uses retrace ratios by
 * default.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.Enums.RatioType;
import app.icons.PathIcon;

/**
 * Has the same ratio type as RegressionChannelRetrace, but keeps RegressionComponent's regression
 * type instead of CHANNEL.
 */
public class RegressionRetrace extends RegressionComponent {
    public RegressionRetrace() {
        super("regression_retrace", "CMP_REG_RETRACE", PathIcon.paintbrush, ComponentCategory.FIBONACCI);
    }

    @Override
    public boolean allowsExtension() {
        return true;
    }

    @Override
    public RatioType getDefaultRatioType() {
        return RatioType.RETRACE;
    }
}
