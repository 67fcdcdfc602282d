/*
 * Trend-category line tool of type VERTICAL, which LineDrawHandler places with a single click and
 * holds to the start point's x.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums;
import app.icons.PathIcon;

public class VerticalLineComponent extends BaseLineComponent {
	public VerticalLineComponent() {
		super("vertical_line", "CMP_VERTICAL_LINE", PathIcon.Minus.withOperation(FXIcon.Operation.ROTATE_90));
	}

	@Override
	public Enums.LineType getLineType() { return Enums.LineType.VERTICAL; }
}
