/*
 * Describes the double-curve drawing tool as an arrow variant in the shapes category, drawn with
 * the cubic arrow type and a medium default size.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import com.melsanex.common.Enums.Size;

import app.icons.PathIcon;
import settings.EnumValue;

public class DoubleCurveDescriptor extends ArrowDescriptor {

  public DoubleCurveDescriptor() {
    super("double_curve", "CMP_DOUBLE_CURVE", PathIcon.Wave, Enums.ComponentCategory.SHAPES);
  }

  @Override
  public Enums.ArrowType getArrowType() {
    return Enums.ArrowType.CUBIC;
  }

  @Override
  public EnumValue getDefaultSize() {
    return new EnumValue(Size.MEDIUM, false);
  }
}
