/*
 * A brush whose default line is a yellow stroke with alpha 100 and width 12, wide enough to read
 * as a highlight.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.LineInfo;
import app.icons.PathIcon;

public class HighlighterComponent extends BrushComponent {

	public HighlighterComponent() {
		super("highlighter", "CMP_HIGHLIGHTER", PathIcon.ICON_TOOLS.withColors(Colors.yellow));
	}

	@Override
	LineInfo getDefaultLine() {
		return new LineInfo(UIUtil.withAlpha(Colors.yellow, 100), 12f, true);
	}
}
