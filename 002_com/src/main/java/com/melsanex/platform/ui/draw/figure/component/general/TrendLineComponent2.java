/*
 * Plain trend line with id "line" that changes nothing in BaseLineComponent.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;

public class TrendLineComponent2 extends BaseLineComponent {
	public TrendLineComponent2() {
		super("line", "CMP_TREND_LINE", PathIcon.Slash);
	}
}
