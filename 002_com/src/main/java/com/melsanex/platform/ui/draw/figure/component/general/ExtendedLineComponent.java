/*
 * Trend line that extends right by default and uses a {3, 3} float array for its extended-line
 * style; it does not extend left.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.sdk.common.LineInfo;
import app.icons.PathIcon;

public class ExtendedLineComponent extends BaseLineComponent {
	public ExtendedLineComponent() {
		super("extended_line", "CMP_EXTENDED_LINE", PathIcon.SlashEdit);
	}
	
	@Override
	public boolean isExtendRight() { return true; }

	@Override
	public LineInfo getDefaultLine() { return new LineInfo(new float[] { 3, 3 }); }
}
