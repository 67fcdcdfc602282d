/*
 * Rounded-rectangle variant of the box tool, whose ROUNDED type shows the corner radius setting
 * and uses it when painting.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums.BoxType;
import app.icons.PathIcon;

import static com.melsanex.platform.common.Enums.BoxType.ROUNDED;

public class RoundedBoxComponent extends AbstractBoxComponent
{
  public RoundedBoxComponent()
  {
    super("rounded_box", "CMP_ROUNDED_BOX", PathIcon.RoundedRect);
  }

  @Override
  BoxType getBoxType()
  {
    return ROUNDED;
  }
}
