/*
 * Trend-category line tool of type HORIZONTAL, which LineDrawHandler places with a single click
 * and holds to the start point's y.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import app.icons.PathIcon;

public class HorizontalLineComponent extends BaseLineComponent {
	public HorizontalLineComponent() {
		super("horizontal_line", "CMP_HORIZONTAL_LINE", PathIcon.Minus);
	}

	@Override
	public Enums.LineType getLineType() { return Enums.LineType.HORIZONTAL; }
}
