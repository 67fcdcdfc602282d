/*
 * Plain rectangle variant of the box tool, registered under the id box with a rectangle icon and
 * the RECTANGLE type.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums.BoxType;
import app.icons.PathIcon;

import static com.melsanex.platform.common.Enums.BoxType.RECTANGLE;

public class RectangleComponent extends AbstractBoxComponent
{
  public RectangleComponent()
  {
    super("box", "CMP_BOX", PathIcon.Rectangle);
  }

  @Override
  BoxType getBoxType()
  {
    return RECTANGLE;
  }
}
