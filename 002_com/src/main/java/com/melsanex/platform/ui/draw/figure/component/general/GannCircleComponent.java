/*
 * Gann-category line tool that reports itself repeatable, allows extension and starts with the
 * CIRCLE ratio type; all other behaviour comes from BaseLineComponent.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import app.icons.PathIcon;

public class GannCircleComponent extends BaseLineComponent {
	public GannCircleComponent() {
		super("gann_circle", "CMP_GANN_CIRCLE", PathIcon.ringIcon, Enums.ComponentCategory.GANN);
	}
	
	@Override
	public boolean isRepeatable() { return true; }

	@Override
	public boolean allowsExtension() { return true; }

	@Override
	public Enums.RatioType getDefaultRatioType() { return Enums.RatioType.CIRCLE; }
}
