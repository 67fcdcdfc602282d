/*
 * Gann-category line tool that reports itself repeatable, allows extension and starts with the
 * HALF_ARC ratio type; all other behaviour is inherited from BaseLineComponent.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import app.icons.PathIcon;

public class GannHalfArcComponent extends BaseLineComponent {
	public GannHalfArcComponent() {
		super("gann_half_arc", "CMP_GANN_HALF_ARC", PathIcon.smileArcIcon, Enums.ComponentCategory.GANN);
	}
	
	@Override
	public boolean isRepeatable() { return true; }

	@Override
	public boolean allowsExtension() { return true; }

	@Override
	public Enums.RatioType getDefaultRatioType() { return Enums.RatioType.HALF_ARC; }
}
