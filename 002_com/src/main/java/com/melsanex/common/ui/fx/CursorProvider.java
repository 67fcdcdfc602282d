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

  /** Other names under which callers take the cursor for the current theme (see getCursor). */
  default Cursor getFxCursor() { return getCursor(); }
  default Cursor toFxCursor() { return getCursor(); }
  default Cursor toCursor() { return getCursor(); }

  Cursor get(boolean dark);
}
