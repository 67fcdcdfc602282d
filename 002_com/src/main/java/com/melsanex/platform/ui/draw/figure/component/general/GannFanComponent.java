/*
 * Gann-category line tool that reports itself repeatable, allows extension and starts with the
 * GANN_FAN ratio type; all other behaviour comes from BaseLineComponent.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import app.icons.PathIcon;

public class GannFanComponent extends BaseLineComponent {
	public GannFanComponent() {
		super("gann_fan", "CMP_GANN_FAN", PathIcon.PenEdit, Enums.ComponentCategory.GANN);
	}

	@Override
	public boolean isRepeatable() { return true; }

	@Override
	public boolean allowsExtension() { return true; }

	@Override
	public Enums.RatioType getDefaultRatioType() { return Enums.RatioType.GANN_FAN; }
}
