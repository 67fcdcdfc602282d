/*
 * Fibonacci-category line tool that allows extension and starts with the HALF_ARC ratio type;
 * everything else comes from BaseLineComponent.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import app.icons.PathIcon;

public class FibHalfArcComponent extends BaseLineComponent {
	public FibHalfArcComponent() {
		super("fib_half_arc", "CMP_HALF_ARCS", PathIcon.smileArcIcon, Enums.ComponentCategory.FIBONACCI);
	}
	
	@Override
	public boolean allowsExtension() { return true; }

	@Override
	public Enums.RatioType getDefaultRatioType() { return Enums.RatioType.HALF_ARC; }
}
