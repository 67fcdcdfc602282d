/*
 * Pairs an integer index with a JavaFX colour.
 */
package com.melsanex.common.ui.util;

import javafx.scene.paint.Color;

class IndexedColor {
  IndexedColor(int i, Color c) {
    index = i;
    color = c;
  }
  int index;
  Color color;
}
