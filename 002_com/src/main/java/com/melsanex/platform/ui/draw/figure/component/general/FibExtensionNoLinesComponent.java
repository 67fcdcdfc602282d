/*
 * Fibonacci extension tool like the one with id "fib_extension", using the EXT ratio type and
 * allowing extension, but returning false from showSourceLinesByDefault; it shares the
 * CMP_EXTENSION label.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import app.icons.PathIcon;

public class FibExtensionNoLinesComponent extends BaseLineComponent {
	public FibExtensionNoLinesComponent() {
		super("fib_extension_no_lines", "CMP_EXTENSION", PathIcon.diagonalStripesIcon, Enums.ComponentCategory.FIBONACCI);
	}
	
	@Override
	public boolean showSourceLinesByDefault() { return false; }
	
	@Override
	public boolean allowsExtension() { return true; }

	@Override
	public Enums.RatioType getDefaultRatioType() { return Enums.RatioType.EXT; }
}
