/*
 * A toggle on a chart graph that flips whether the graph shows its labels, and shows a count
 * beside an arrow while the labels are hidden. Clicking re-inits the graph and lays it out again.
 * Refresh sizes the button and sets its colours from the chart theme.
 */
package app.draw.button;

import app.cloud.AppSettings;
import app.ui3.TextLabel;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.Color;

public class NumberedToggleButton extends IconButton {
  private TextLabel countLabel;
  /**
   * Holds the same graph as the inherited owner, typed as ChartGraph for the label and chart
   * window calls.
   */
  private ChartGraph owner;
  /**
   * Starts at -1 so that the setCount(0) in the constructor is not skipped and a label is built.
   */
  private int count = -1;

  public NumberedToggleButton(ChartGraph owner) {
    super(owner);
    this.owner = owner;
    setCount(0);
    this.clickAction = p -> {
      owner.setShowLabels(!owner.isShowLabels());
      owner.onInit();
      owner.onSizeChanged();
    };
  }

  public void setCount(int count) {
    if (count == this.count) return;
    this.count = count;
    // A count of zero gives an empty label, and the button can be dragged only while the count is
    // above zero.
    countLabel = new TextLabel(count == 0 ? "" : count + "", AppSettings.getLegendTextStyle());
    setDragging(count > 0);
  }

  public int getCount() { return count; }

  /** Laid out by its graph before it is placed (layoutLabels): it takes its size and colours. */
  @Override
  public void updateLayout() {
    super.updateLayout();
    refresh();
  }

  @Override
  public void refresh() {
    // Width is 30 while labels show, otherwise 30 plus the count text width, so a 14 wide label
    // gives 44. Height is always 22.
    setSize(owner.isShowLabels() ? 30 : 30 + countLabel.getTextWidth(), 22);
    var theme = owner.getChartWindow().getTheme();
    setFillColor(theme.BACKGROUND);
    setHoverColor(grayLevel(theme.isDark() ? 80 : 205));
    setPressedColor(grayLevel(theme.isDark() ? 50 : 195));
  }

  @Override
  public void paint(FXGraphics2D g) {
    if (owner.getChartWindow().isBusy()) return;
    var theme = owner.getChartWindow().getTheme();
    // Laid out only when its graph lays its labels out: it takes the chart theme's background at each paint.
    setFillColor(theme.BACKGROUND);
    g.setColor(getCurrentFill());
    g.fill(toScreenShape(bounds));
    g.setColor(theme.AXIS_LINE);
    double x = bounds.getX();
    double y = bounds.getY();
    g.translate(x, y);
    Color c = grayLevel(theme.isDark() ? 230 : 80);
    g.setColor(c);
    g.setStroke(LineStrokes.SOLID_LINE_2PT);
    double arrowWidth = 6;
    x = 12d;
    double y1 = bounds.getHeight()/2 - 3;
    double y2 = bounds.getHeight()/2 + 3;
    // When labels show, the arrow is centred with its apex on top. Otherwise the apex is at the
    // bottom at x 12, and the count is drawn from x 23.
    if (owner.isShowLabels()) {
      x = bounds.getWidth()/2;
      g.strokeLine(x, y1, x + arrowWidth, y2);
      g.strokeLine(x, y1, x - arrowWidth, y2);
    }
    else {
      g.strokeLine(x, y2, x + arrowWidth, y1);
      g.strokeLine(x, y2, x - arrowWidth, y1);
      countLabel.draw(g, 23, (bounds.getHeight() - countLabel.getTextHeight())/2, c, null);
    }
    
    g.translate(-bounds.getX(), -bounds.getY());
  }
}
