/*
 * CSS metadata that links the "-fx-text-fill" property to an OverflowIcon's textFill property.
 */
package com.melsanex.common.ui.dock;

import javafx.css.CssMetaData;
import javafx.css.StyleConverter;
import javafx.css.StyleableProperty;
import javafx.scene.paint.Paint;

class TextFillCssMetaData extends CssMetaData<OverflowIcon, Paint> {
  TextFillCssMetaData(String property, StyleConverter converter, Paint initial) {
    super(property, converter, initial);
  }

  @Override
  public boolean isSettable(OverflowIcon node) {
    // CSS may set the value unless the property is bound, in which case the binding keeps control.
    return node.textFill == null || !node.textFill.isBound();
  }

  @Override
  public StyleableProperty<Paint> getStyleableProperty(OverflowIcon node) {
    return (StyleableProperty<Paint>)node.textFillProperty();
  }
}
