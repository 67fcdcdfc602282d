/*
 * Gann-category line tool that reports itself repeatable, allows extension and starts with the ARC
 * ratio type; all other behaviour comes from BaseLineComponent.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import app.icons.PathIcon;

public class GannArcComponent extends BaseLineComponent {
	public GannArcComponent() {
		super("gann_arc", "CMP_GANN_ARC", PathIcon.smileIcon, Enums.ComponentCategory.GANN);
	}
	
	@Override
	public boolean isRepeatable() { return true; }

	@Override
	public boolean allowsExtension() { return true; }

	@Override
	public Enums.RatioType getDefaultRatioType() { return Enums.RatioType.ARC; }
}
