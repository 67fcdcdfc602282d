/*
 * Declares the standard-deviation regression channel tool by selecting the CHANNEL_STD regression
 * type.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums.RegressionType;
import app.icons.PathIcon;

public class RegressionChannelStd extends RegressionComponent {
    public RegressionChannelStd() {
        // No category is passed here, unlike the FIBONACCI regression variants.
        super("regression_channel_std", "CMP_REGRESSION_CHANNEL_STD", PathIcon.CLOSE_BARS);
    }

    @Override
    RegressionType getRegressionType() {
        return RegressionType.CHANNEL_STD;
    }
}
