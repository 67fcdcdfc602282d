/*
 * Curly brace tool: a BraceComponent titled "brace" whose default "type" setting is CURLY, shown
 * with PathIcon.logout.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;
import com.melsanex.platform.common.Enums.BraceType;

public class CurlyBraceComponent extends BraceComponent {

  public CurlyBraceComponent() {
    super("brace", "CMP_CURLY_BRACE", PathIcon.logout);
  }

  @Override
  BraceType getBraceType() { return BraceType.CURLY; }
}
