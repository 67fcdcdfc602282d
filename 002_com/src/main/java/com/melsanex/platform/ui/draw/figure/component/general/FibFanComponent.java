/*
 * Fibonacci-category line tool that allows extension and starts with the FAN_RETRACE ratio type;
 * everything else comes from BaseLineComponent.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import app.icons.PathIcon;

public class FibFanComponent extends BaseLineComponent {
	public FibFanComponent() {
		super("fib_fan", "CMP_FAN", PathIcon.PenEdit, Enums.ComponentCategory.FIBONACCI);
	}
	
	@Override
	public boolean allowsExtension() { return true; }

	@Override
	public Enums.RatioType getDefaultRatioType() { return Enums.RatioType.FAN_RETRACE; }
}
