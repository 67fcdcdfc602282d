/*
 * Declares a curved arrow tool with id curve1, an undo icon, and the quadratic arrow type.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;

import app.icons.PathIcon;

public class CurvedArrowComponent extends ArrowDescriptor {

  public CurvedArrowComponent() { super("curve1", "CMP_CURVED_ARROW", PathIcon.undo); }

  @Override public Enums.ArrowType getArrowType() { return Enums.ArrowType.QUAD; }
}
