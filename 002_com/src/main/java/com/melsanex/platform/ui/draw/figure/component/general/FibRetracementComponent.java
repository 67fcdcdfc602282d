/*
 * Fibonacci-category line tool that allows extension and starts with the RETRACE ratio type;
 * everything else is inherited from BaseLineComponent.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import app.icons.PathIcon;

public class FibRetracementComponent extends BaseLineComponent {
	public FibRetracementComponent() {
		super("fib_retrace", "CMP_RETRACEMENT", PathIcon.disabledGridIcon, Enums.ComponentCategory.FIBONACCI);
	}
	
	@Override
	public boolean allowsExtension() { return true; }

	@Override
	public Enums.RatioType getDefaultRatioType() { return Enums.RatioType.RETRACE; }
}
