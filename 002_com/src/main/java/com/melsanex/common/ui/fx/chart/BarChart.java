package com.melsanex.common.ui.fx.chart;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.animation.FadeTransition;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.chart.Axis;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.util.Duration;

/**
 * Simple JavaFX chart for rendering bar plots.
 */
public class BarChart extends XYChart {

  /**
   * A value of 0 or less means the width is derived from the x axis scale on each layout.
   */
  private int barWidth = -1;
  private Object referenceValue = null;

  /**
   * Constructs a BarChart given the two axes. The vertical axis must be a number axis.
   *
   */
  public BarChart(Axis xAxis, Axis yAxis) {
    super(xAxis, yAxis);
    setAnimated(false); // don't animate by default
    xAxis.setAnimated(false); // don't animate by default
    yAxis.setAnimated(false); // don't animate by default
  }

  /**
   * Construct a new BarChart given the axis and data.
   *
   */
  public BarChart(Axis xAxis, Axis yAxis, ObservableList data) {
    this(xAxis, yAxis);
    setData(data);
  }

  /**
   * Called to update and layout the content for the plot
   */
  @Override
  protected void layoutPlotChildren() {
    if (getData() == null) return;

    Axis xAxis = getXAxis();
    Axis yAxis = getYAxis();
    int dashSize = barWidth;
    if (dashSize <= 0) {
      // calculate the bar dash length based upon the current x axis scale
      double defaultSize = 12;
      // On a number axis the display position of the reference value, by default 1, is taken as
      // the width; this only matches one unit when the axis starts at 0.
      if (xAxis instanceof NumberAxis) defaultSize = ((NumberAxis) xAxis).getDisplayPosition(referenceValue == null ? 1 : (Number) referenceValue);
      else if (xAxis instanceof CategoryAxis && ((CategoryAxis) xAxis).getCategories().size() > 1) defaultSize = ((CategoryAxis) xAxis).getDisplayPosition(((CategoryAxis) xAxis).getCategories().get(1)) - ((CategoryAxis) xAxis).getDisplayPosition(((CategoryAxis) xAxis).getCategories().get(0));
      else if (xAxis instanceof DateAxis && referenceValue != null) defaultSize = ((DateAxis) xAxis).getDisplayWidth((LocalDateTime) referenceValue);
      // The bar fills 90% of one unit, leaving a gap; for example 20 px becomes 18 px, and any
      // result under 1 becomes 2 px.
      dashSize = (int) (defaultSize * 0.90);
      if (dashSize <= 0) dashSize = 2;
    }

    for (int seriesIndex = 0; seriesIndex < getData().size(); seriesIndex++) {
      XYChart.Series series = (XYChart.Series) getData().get(seriesIndex);
      Iterator iter = getDisplayedDataIterator(series);

      while (iter.hasNext()) {
        XYChart.Data item = (XYChart.Data) iter.next();
        if (item.getNode() instanceof ChartBar) {
          ChartBar bar = (ChartBar) item.getNode();

          double y = yAxis.getDisplayPosition((Number) item.getYValue());
          // Bars grow from the y = 0 line rather than from the bottom of the axis.
          double zeroPos = yAxis.getDisplayPosition(0);

          bar.layoutBar(y, zeroPos, dashSize);
          bar.setLayoutX(xAxis.getDisplayPosition(getCurrentDisplayedXValue(item)));
          // The bar is anchored at its value; layoutBar positions the body relative to that point.
          bar.setLayoutY(yAxis.getDisplayPosition((Number) getCurrentDisplayedYValue(item)));
        }
      }
    }
  }

  /**
   * Called when a data item has changed.
   */
  @Override
  protected void dataItemChanged(XYChart.Data data) {
  }

  /**
   * Called when data is added to series. <code>item</code> has already been added to the data.
   */
  @Override
  protected void dataItemAdded(XYChart.Series series, int itemIndex, XYChart.Data data) {
    // create the bar
    Node bar = createNode(getData().indexOf(series), data, itemIndex);
    if (shouldAnimate()) {
      // fade in new bar
      bar.setOpacity(0.0);
      getPlotChildren().add(bar);
      FadeTransition ft = new FadeTransition(Duration.millis(500), bar);
      ft.setToValue(1);
      ft.play();
    }
    else {
      getPlotChildren().add(bar);
    }
  }

  /**
   * Called when data is removed from series and the item has been removed. Remove bar node from plot.
   */
  @Override
  protected void dataItemRemoved(XYChart.Data data, XYChart.Series series) {
    final Node bar = data.getNode();

    if (shouldAnimate()) {
      // fade out old bar
      FadeTransition ft = new FadeTransition(Duration.millis(500), bar);
      ft.setToValue(0);
      // The node is removed only once the fade ends, so it stays visible while fading out.
      ft.setOnFinished(event -> getPlotChildren().remove(bar));
      ft.play();
    }
    else {
      getPlotChildren().remove(bar);
    }
  }

  /**
   * Called when a series is added with data already in it. This adds all the bars for the series.
   */
  @Override
  protected void seriesAdded(XYChart.Series series, int seriesIndex) {
    // add all bars for series
    for (int j = 0; j < series.getData().size(); j++) {
      XYChart.Data item = (XYChart.Data) series.getData().get(j);
      Node bar = createNode(seriesIndex, item, j);
      if (shouldAnimate()) {
        // fade in new bar
        bar.setOpacity(0.0);
        getPlotChildren().add(bar);
        FadeTransition ft = new FadeTransition(Duration.millis(500), bar);
        ft.setToValue(1);
        ft.play();
      }
      else {
        getPlotChildren().add(bar);
      }
    }
  }

  /**
   * Called when a series is removed with data already in it. This removes all bars belonging to series.
   */
  @Override
  protected void seriesRemoved(XYChart.Series series) {
    // remove all bar nodes
    for (Iterator it = series.getData().iterator(); it.hasNext();) {
      XYChart.Data item = (XYChart.Data) it.next();
      final Node bar = item.getNode();
      if (shouldAnimate()) {
        // fade out old bar
        FadeTransition ft = new FadeTransition(Duration.millis(500), bar);
        ft.setToValue(0);
        ft.setOnFinished(event -> getPlotChildren().remove(bar));
        ft.play();
      }
      else {
        getPlotChildren().remove(bar);
      }
    }
  }

  private Node createNode(int seriesIndex, XYChart.Data item, int itemIndex) {
    Node bar = item.getNode();
    // An existing ChartBar is reused and restyled with its new series and item indices.
    if (bar instanceof ChartBar) ((ChartBar) bar).setStyles("series" + seriesIndex, "data" + itemIndex);
    else {
      bar = new ChartBar("series" + seriesIndex, "data" + itemIndex);
      item.setNode(bar);
    }
    return bar;
  }

  /**
   * This is called when the range has been invalidated and we need to update it. If the axis are auto ranging then we compile a list of
   * all data that the given axis has to plot and call invalidateRange() on the axis passing it that data.
   */
  @Override
  protected void updateAxisRange() {
    Axis xa = getXAxis();
    Axis ya = getYAxis();
    List xData = null;
    List yData = null;
    if (xa.isAutoRanging()) xData = new ArrayList();
    if (ya.isAutoRanging()) yData = new ArrayList();
    if (xData != null || yData != null) {
      for (Iterator it = getData().iterator(); it.hasNext(); ) {
        XYChart.Series series = (XYChart.Series) it.next();
        for (Iterator itemIt = series.getData().iterator(); itemIt.hasNext();) {
          XYChart.Data item = (XYChart.Data) itemIt.next();
          if (xData != null) {
            xData.add(item.getXValue());
          }
          if (yData != null) {
            // The cast requires numeric y values; any other type throws here.
            yData.add((Number) item.getYValue());
          }
        }
      }
      if (xData != null) {
        xa.invalidateRange(xData);
      }
      if (yData != null) {
        ya.invalidateRange(yData);
      }
    }
  }

  public void setBarWidth(int barWidth) {
    this.barWidth = barWidth;
  }

  public int getBarWidth() {
    return barWidth;
  }

  public void setReferenceValue(Object referenceValue) {
    this.referenceValue = referenceValue;
  }

  public Object getReferenceValue() {
    return referenceValue;
  }
}
