/*
 * Horizontal line tool extended both left and right by default, with an extended-line style built
 * from a {3, 3} float array; the HORIZONTAL type also makes LineDrawHandler place it with one
 * click.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;
import app.icons.PathIcon;

public class ExtHorizontalLineComponent extends BaseLineComponent {
	public ExtHorizontalLineComponent() {
		super("ext_horizontal_line", "CMP_EXT_HORIZONTAL_LINE", PathIcon.DashedLine);
	}
	
	@Override
	public Enums.LineType getLineType() { return Enums.LineType.HORIZONTAL; }

	@Override
	public LineInfo getDefaultLine() { return new LineInfo(new float[] { 3, 3 }); }

	@Override
	public boolean isExtendRight() { return true; }
	
	@Override
	public boolean isExtendLeft() { return true; }
}
