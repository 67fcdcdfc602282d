/*
 * Registers the curve component under id "curve" in the shapes category, reports a quad arrow
 * type, and returns a new medium-size default arrow with its flag cleared.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums$Size;

public class CurveComponentDescriptor extends ComponentDescriptor {
  public CurveComponentDescriptor() {
    super("curve", "CMP_CURVE", framework.ComponentIcons.CURVE, Enums.ComponentCategory.SHAPES);
  }

  @Override
  public Enums.ArrowType getArrowType() {
    return Enums.ArrowType.QUAD;
  }

  @Override
  public values.ArrowInfo getDefaultArrow() {
    return new values.ArrowInfo(Enums$Size.MEDIUM, false);
  }
}
