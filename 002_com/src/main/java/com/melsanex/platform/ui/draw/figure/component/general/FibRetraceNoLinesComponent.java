/*
 * Fibonacci retracement tool with the RETRACE ratio type that allows extension but returns false
 * from showSourceLinesByDefault; it shares the CMP_RETRACEMENT label.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import app.icons.PathIcon;

public class FibRetraceNoLinesComponent extends BaseLineComponent {
	public FibRetraceNoLinesComponent() {
		super("fib_retrace_no_lines", "CMP_RETRACEMENT", PathIcon.horizontalLinesIcon, Enums.ComponentCategory.FIBONACCI);
	}
	
	@Override
	public boolean showSourceLinesByDefault() { return false; }
	
	@Override
	public boolean allowsExtension() { return true; }

	@Override
	public Enums.RatioType getDefaultRatioType() { return Enums.RatioType.RETRACE; }
}
