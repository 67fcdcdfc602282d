/*
 * A brush registered as the pen tool, whose default line uses LineInfo's no-argument settings.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.sdk.common.LineInfo;
import app.icons.PathIcon;

public class PenComponent extends BrushComponent {

	public PenComponent() {
		super("pen", "CMP_PEN", PathIcon.ICON_EDIT_PEN);
	}

	@Override
	LineInfo getDefaultLine() {
		return new LineInfo();
	}
}
