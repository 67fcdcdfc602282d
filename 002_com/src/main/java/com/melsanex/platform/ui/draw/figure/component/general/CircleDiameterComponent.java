/*
 * Shape-category line tool whose circleDiameter setting starts switched on; everything else comes
 * from BaseLineComponent.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import app.icons.PathIcon;

public class CircleDiameterComponent extends BaseLineComponent {
	public CircleDiameterComponent() {
		super("circle_diameter", "LBL_CIRCLE_DIAMETER", PathIcon.NoEntry, Enums.ComponentCategory.SHAPES);
	}
	
	@Override
	public boolean showsCircleDiameter() { return true; }
}
