/*
 * Square bracket tool: a BraceComponent titled "bracket" whose default "type" setting is SQUARE,
 * shown with PathIcon.pause.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;
import com.melsanex.platform.common.Enums.BraceType;

public class SquareBracketComponent extends BraceComponent {

  public SquareBracketComponent() {
    super("bracket", "CMP_SQUARE_BRACE", PathIcon.pause);
  }

  @Override
  BraceType getBraceType() { return BraceType.SQUARE; }
}
