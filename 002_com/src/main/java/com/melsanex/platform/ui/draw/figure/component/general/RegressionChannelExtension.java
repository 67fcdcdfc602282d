/*
 * Declares a regression channel tool in the FIBONACCI category that allows extension and uses
 * extension ratios by default. It only supplies constructor arguments and overrides to
 * RegressionComponent.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.ui.util.FXIcon.Operation;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.Enums.RatioType;
import com.melsanex.platform.common.Enums.RegressionType;
import app.icons.PathIcon;

public class RegressionChannelExtension extends RegressionComponent {
    public RegressionChannelExtension() {
        // The icon is turned 180 degrees, which sets this tool apart from the retrace channel;
        // that one uses the same multi-shape icon unrotated.
        super("reg_channel_ext", "CMP_REGRESSION_CHANNEL_EXT", PathIcon.ICON_MULTI_SHAPE.withOperation(Operation.ROTATE_180), ComponentCategory.FIBONACCI);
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
        return RatioType.EXT;
    }
}
