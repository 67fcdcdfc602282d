/*
 * Gann-category line tool that reports itself repeatable, allows extension and starts with the
 * RETRACE ratio type; all other behaviour is inherited from BaseLineComponent.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import app.icons.PathIcon;

public class GannRetracementComponent extends BaseLineComponent {
	public GannRetracementComponent() {
		super("gann_retrace", "CMP_GANN_RETRACEMENT", PathIcon.disabledGridIcon, Enums.ComponentCategory.GANN);
	}
	
	@Override
	public boolean isRepeatable() { return true; }

	@Override
	public boolean allowsExtension() { return true; }

	@Override
	public Enums.RatioType getDefaultRatioType() { return Enums.RatioType.RETRACE; }
}
