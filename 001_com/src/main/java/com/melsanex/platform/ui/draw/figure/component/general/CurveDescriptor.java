/*
 * Supplies the fixed settings for the curve drawing component: its name keys, component type and
 * shapes category, a QUAD arrow type, and a medium size setting.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums$Size;

import component.ComponentType;
import settings.EnumValueSetting;

public class CurveDescriptor extends CurveBaseDescriptor
{
  public CurveDescriptor()
  {
    super("curve", "CMP_CURVE", ComponentType.CURVE, Enums.ComponentCategory.SHAPES);
  }

  @Override
  public Enums.ArrowType getArrowType()
  {
    return Enums.ArrowType.QUAD;
  }

  @Override
  public EnumValueSetting getSizeSetting()
  {
    // A new setting object is built on every call, starting at MEDIUM with the flag passed as
    // false.
    return new EnumValueSetting(Enums$Size.MEDIUM, false);
  }
}
