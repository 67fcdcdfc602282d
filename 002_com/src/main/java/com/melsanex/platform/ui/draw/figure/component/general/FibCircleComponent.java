/*
 * Fibonacci-category line tool that allows extension and starts with the CIRCLE ratio type;
 * everything else comes from BaseLineComponent.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import app.icons.PathIcon;

public class FibCircleComponent extends BaseLineComponent {
	public FibCircleComponent() {
		super("fib_circle", "CMP_RATIO_CIRCLES", PathIcon.ringIcon, Enums.ComponentCategory.FIBONACCI);
	}
	
	@Override
	public boolean allowsExtension() { return true; }

	@Override
	public Enums.RatioType getDefaultRatioType() { return Enums.RatioType.CIRCLE; }
}
