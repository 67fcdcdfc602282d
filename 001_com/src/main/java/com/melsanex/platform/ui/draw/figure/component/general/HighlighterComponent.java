/*
 * Sets up the highlighter tool as an OrderFill with yellow component colors, whose default line is
 * yellow at alpha 100 and 12 units wide.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.LineInfo;

import component.ComponentType;

import java.awt.Color;

public class HighlighterComponent extends OrderFill {
  public HighlighterComponent() {
    super("highlighter", "CMP_HIGHLIGHTER", ComponentType.HIGHLIGHTER.withColors(new Color[] {Colors.yellow}));
  }

  @Override
  LineInfo getDefaultLine() {
    return new LineInfo(UIUtil.withAlpha(Colors.yellow, 100), 12.0f, true);
  }
}
