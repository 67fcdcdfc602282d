/*
 * Shape-category line tool whose circleRadius setting starts switched on; everything else comes
 * from BaseLineComponent.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import app.icons.PathIcon;

public class CircleRadiusComponent extends BaseLineComponent {
	public CircleRadiusComponent() {
		super("circle_radius", "LBL_CIRCLE_RADIUS", PathIcon.Disabled, Enums.ComponentCategory.SHAPES);
	}
	
	@Override
	public boolean showsCircleRadius() { return true; }
}
