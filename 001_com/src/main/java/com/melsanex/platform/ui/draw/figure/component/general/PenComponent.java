/*
 * Sets up the pen tool as an OrderFill whose default line is a LineInfo built with no arguments.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.sdk.common.LineInfo;

import component.ComponentType;

public class PenComponent extends OrderFill {
  public PenComponent() {
    super("pen", "CMP_PEN", ComponentType.PEN);
  }

  @Override
  LineInfo getDefaultLine() { return new LineInfo(); }
}
