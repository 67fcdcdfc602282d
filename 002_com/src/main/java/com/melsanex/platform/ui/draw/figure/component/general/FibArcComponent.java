/*
 * Fibonacci-category line tool that allows extension and starts with the ARC ratio type;
 * everything else comes from BaseLineComponent.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import app.icons.PathIcon;

public class FibArcComponent extends BaseLineComponent {
	public FibArcComponent() {
		super("fib_arc", "CMP_ARCS", PathIcon.smileIcon, Enums.ComponentCategory.FIBONACCI);
	}
	
	@Override
	public boolean allowsExtension() { return true; }

	@Override
	public Enums.RatioType getDefaultRatioType() { return Enums.RatioType.ARC; }
}
