package com.melsanex.common.ui.fx.chart;

import javafx.scene.Group;
import javafx.scene.layout.Region;

/**
 * Simple JavaFX chart bar that is drawn as a vertical rectangle.
 */
public class ChartBar extends Group {

  private Region bodyRegion = new Region();
  private String seriesStyle;
  private String dataStyle;
  private boolean up = true;

  ChartBar(String seriesStyle, String dataStyle){
    // The child is sized by layoutBar, so automatic resizing would undo that sizing.
    setAutoSizeChildren(false);
    getChildren().addAll(bodyRegion);
    this.seriesStyle = seriesStyle;
    this.dataStyle = dataStyle;
    applyStyleClasses();
  }

  public void setStyles(String seriesStyle, String dataStyle){
    this.seriesStyle = seriesStyle;
    this.dataStyle = dataStyle;
    applyStyleClasses();
  }

  /**
   * Update the position and shape of the Bar given the series value and the x and y scales.
   *
   * @param y to display.
   * @param zeroPos the zero position of the Y axis.
   * @param dashSize The width of the bar.
   */

  public void layoutBar(double y, double zeroPos, double dashSize) {
    // Screen Y grows downward, so a display position above zero means a positive value.
    up = (y < zeroPos);
    double barHeight = Math.abs(y - zeroPos);
    if(up) bodyRegion.resizeRelocate(-dashSize / 2, 0, dashSize, barHeight);
    else bodyRegion.resizeRelocate(-dashSize / 2, -barHeight + 1, dashSize, barHeight);
    applyStyleClasses();
  }

  /**
   * Does nothing for this bar.
   */
  public void updateLayoutHints(double xOffset, double yOpen, double yClose, double axisZero) {}

  private void applyStyleClasses(){
    getStyleClass().setAll(seriesStyle, dataStyle);
    // Style classes are reapplied after each layout so that "up" or "down" follows the latest
    // value.
    bodyRegion.getStyleClass().setAll("mw-bar", seriesStyle, dataStyle, up ? "up" : "down");
  }
}
