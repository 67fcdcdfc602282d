/*
 * A styleable Paint property named textFill. It reports the given OverflowIcon as its bean, and it
 * reports the icon's shared cssMetaData for CSS lookup.
 */
package com.melsanex.common.ui.dock;

import javafx.css.CssMetaData;
import javafx.css.StyleableObjectProperty;
import javafx.scene.paint.Paint;

class TextFillProperty
extends StyleableObjectProperty {

  TextFillProperty(OverflowIcon overflowIcon, Paint paint) {
    super(paint);
    this.owner = overflowIcon;
  }


  public CssMetaData getCssMetaData() {
    return OverflowIcon.cssMetaData;
  }

  public Object getBean() {
    return this.owner;
  }

  public String getName() {
    return "textFill";
  }


  private final OverflowIcon owner;
}
