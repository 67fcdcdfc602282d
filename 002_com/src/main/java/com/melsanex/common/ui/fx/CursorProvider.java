package com.melsanex.common.ui.fx;

import com.melsanex.common.ui.UIUtil;

import javafx.scene.Cursor;

public interface CursorProvider {
  /**
   * Picks the cursor variant for the current theme.
   */
  default Cursor getCursor() {
    return get(UIUtil.darkTheme);
  }

  Cursor get(boolean dark);
}
