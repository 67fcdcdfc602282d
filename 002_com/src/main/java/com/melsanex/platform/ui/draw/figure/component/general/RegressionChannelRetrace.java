/*
 * Declares the retrace form of the regression channel. It has the same CHANNEL regression type and
 * the same extension support as the extension form, but uses retrace ratios by default.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.Enums.RatioType;
import com.melsanex.platform.common.Enums.RegressionType;
import app.icons.PathIcon;

public class RegressionChannelRetrace extends RegressionComponent {
    public RegressionChannelRetrace() {
        // Uses the multi-shape icon unrotated, while the extension channel shows it turned 180
        // degrees.
        super("reg_channel_retrace", "CMP_REGRESSION_CHANNEL_RETRACE", PathIcon.ICON_MULTI_SHAPE, ComponentCategory.FIBONACCI);
    }

    @Override
    RegressionType getRegressionType() {
        return RegressionType.CHANNEL;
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
