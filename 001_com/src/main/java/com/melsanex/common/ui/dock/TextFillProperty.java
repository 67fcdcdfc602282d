/*
 * Styleable property behind OverflowIcon's text fill. It reports its owner as its bean, "textFill"
 * as its name, and the shared metadata entry, which ties CSS values to the right node.
 */
package com.melsanex.common.ui.dock;

import java.util.Objects;

import javafx.css.CssMetaData;
import javafx.css.StyleableObjectProperty;
import javafx.scene.paint.Paint;

class TextFillProperty extends StyleableObjectProperty {
  TextFillProperty(OverflowIcon owner, Paint value) {
    super(value);
    // A null owner fails here rather than later in getBean.
    Objects.requireNonNull(owner);
    this.owner = owner;
  }

  @Override
  public CssMetaData getCssMetaData() {
    return OverflowIcon.TEXT_FILL_META_DATA;
  }

  @Override
  public Object getBean() {
    return owner;
  }

  @Override
  public String getName() {
    return "textFill";
  }

  final OverflowIcon owner;
}
