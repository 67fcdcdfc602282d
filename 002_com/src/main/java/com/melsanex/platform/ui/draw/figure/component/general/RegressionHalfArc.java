/*
 * Declares a FIBONACCI-category regression tool for half arcs, which allows extension and uses
 * HALF_ARC ratios by default.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.Enums.RatioType;
import app.icons.PathIcon;

/**
 * No getRegressionType override is given, so the regression type comes from RegressionComponent.
 */
public class RegressionHalfArc extends RegressionComponent {
    public RegressionHalfArc() {
        super("regression_half_arc", "CMP_REG_HALF_ARC", PathIcon.checkmarkCurve, ComponentCategory.FIBONACCI);
    }

    @Override
    public boolean allowsExtension() {
        return true;
    }

    @Override
    public RatioType getDefaultRatioType() {
        return RatioType.HALF_ARC;
    }
}
