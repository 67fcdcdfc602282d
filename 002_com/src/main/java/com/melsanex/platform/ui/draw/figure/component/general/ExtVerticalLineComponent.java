/*
 * Vertical line tool extended both ways by default, with a {3, 3} extended-line style and an icon
 * rotated 90 degrees; the VERTICAL type makes LineDrawHandler place it with one click.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;
import app.icons.PathIcon;

public class ExtVerticalLineComponent extends BaseLineComponent {
	public ExtVerticalLineComponent() {
		super("ext_vertical_line", "CMP_EXT_VERTICAL_LINE", PathIcon.DashedLine.withOperation(FXIcon.Operation.ROTATE_90));
	}

	@Override
	public Enums.LineType getLineType() { return Enums.LineType.VERTICAL; }

	@Override
	public LineInfo getDefaultLine() { return new LineInfo(new float[] { 3, 3 }); }

	@Override
	public boolean isExtendRight() { return true; }
	
	@Override
	public boolean isExtendLeft() { return true; }
}
