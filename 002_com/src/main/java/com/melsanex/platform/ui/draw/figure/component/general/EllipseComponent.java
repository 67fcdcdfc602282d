/*
 * Ellipse variant of the box tool, registered under the id ellipse with a ring icon; BoxComponent
 * hides its corner handles.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums.BoxType;
import app.icons.PathIcon;

import static com.melsanex.platform.common.Enums.BoxType.ELLIPSE;

public class EllipseComponent extends AbstractBoxComponent
{
  public EllipseComponent()
  {
    super("ellipse", "CMP_ELLIPSE", PathIcon.Ring);
  }

  @Override
  BoxType getBoxType()
  {
    return ELLIPSE;
  }
}
