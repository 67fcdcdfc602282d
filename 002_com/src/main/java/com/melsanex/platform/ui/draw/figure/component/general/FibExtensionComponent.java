/*
 * Fibonacci-category line tool that allows extension and starts with the EXT ratio type;
 * everything else is inherited from BaseLineComponent.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import app.icons.PathIcon;

public class FibExtensionComponent extends BaseLineComponent {
	public FibExtensionComponent() {
		super("fib_extension", "CMP_EXTENSION", PathIcon.slashedGridIcon, Enums.ComponentCategory.FIBONACCI);
	}
	
	@Override
	public boolean allowsExtension() { return true; }

	@Override
	public Enums.RatioType getDefaultRatioType() { return Enums.RatioType.EXT; }
}
