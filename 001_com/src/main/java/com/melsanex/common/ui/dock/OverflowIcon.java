/*
 * Draws an arrow glyph with a count near its lower-right corner and exposes a CSS-styleable text
 * fill. The fill pairs a TextFillProperty with a TextFillCssMetaData entry added to Region's CSS
 * metadata, so "-fx-text-fill" in a style sheet reaches it. setCount changes only the count text,
 * and layoutChildren puts the arrow at the top-left and the count against the bottom-right edges.
 */
package com.melsanex.common.ui.dock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.css.CssMetaData;
import javafx.css.converter.PaintConverter;
import javafx.geometry.Bounds;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.text.Text;

public class OverflowIcon extends Pane {
  final static CssMetaData TEXT_FILL_META_DATA = new TextFillCssMetaData("-fx-text-fill", PaintConverter.getInstance(), Color.BLACK);
  private static final List CSS_META_DATA;
  static {
    // Copies Region's metadata, appends the text fill entry and freezes the result, so every
    // instance returns this same list.
    List styleables = new ArrayList(Region.getClassCssMetaData());
    Collections.addAll(styleables, new CssMetaData[] { TEXT_FILL_META_DATA });
    CSS_META_DATA = Collections.unmodifiableList(styleables);
  }

  public static List getClassCssMetaData() {
    return CSS_META_DATA;
  }

  @Override
  public List getCssMetaData() {
    return getClassCssMetaData();
  }

  ObjectProperty textFill = new TextFillProperty(this, Color.BLACK);

  public final void setTextFill(Paint value) {
    textFill.set(value);
  }
  public final Paint getTextFill() {
    // Falls back to black if the property field has not been set yet.
    return textFill == null ? Color.BLACK : (Paint)textFill.get();
  }
  public final ObjectProperty textFillProperty() {
    return textFill;
  }

  public OverflowIcon() {
    getStyleClass().add("overflow-icon");
    arrowText = new Text(">>");
    arrowText.getStyleClass().add("overflow-icon");
    arrowText.setFocusTraversable(false);

    countText = new Text("1");
    countText.setFocusTraversable(false);
    countText.getStyleClass().add("overflow-icon");

    getChildren().addAll(arrowText, countText);
    // The minimum width is the arrow width plus half the count width plus 2, measured with the
    // initial text "1". It is not recomputed when setCount changes the text.
    setMinWidth(arrowText.getLayoutBounds().getWidth() + countText.getLayoutBounds().getWidth() / 2.0 + 2);
  }

  public void setCount(int count) {
    overflowCount = count;
    countText.setText(count + "");
  }

  @Override
  protected void layoutChildren() {
    super.layoutChildren();

    arrowText.relocate(0.0, 0.0);
    Bounds bounds = countText.getLayoutBounds();
    // Places the count 1 pixel from the right edge and 2 from the bottom; for example, a 30 by 20
    // icon with count text 7 by 14 puts it at (22, 4).
    countText.relocate(getWidth() - bounds.getWidth() - 1, getHeight() - bounds.getHeight() - 2);
  }

  /**
   * Holds the last value passed to setCount.
   */
  int overflowCount = 0;
  Text arrowText;
  Text countText;
}
