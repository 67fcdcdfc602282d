/*
 * Declares a FIBONACCI-category regression tool that allows extension and uses extension ratios by
 * default.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.Enums.RatioType;
import app.icons.PathIcon;

/**
 * Like RegressionCircle, it keeps RegressionComponent's regression type; only the icon, the keys
 * and the default ratio set it apart.
 */
public class RegressionExtension extends RegressionComponent {
    public RegressionExtension() {
        super("regression_extension", "CMP_REG_EXTENSION", PathIcon.pencil, ComponentCategory.FIBONACCI);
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
