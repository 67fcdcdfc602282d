/*
 * Declares the plain regression line tool, setting nothing beyond its key, label key and icon.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;

public class RegressionLine extends RegressionComponent {
    public RegressionLine() {
        super("regression", "CMP_REGRESSION_LINE", PathIcon.SIGNAL_MUTED);
    }
}
