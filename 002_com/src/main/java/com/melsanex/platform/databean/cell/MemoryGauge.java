/*
 * Status-bar widget that shows JVM heap use as a coloured bar with text, next to a button that
 * calls System.gc(). The inner Gauge draws on a canvas that tracks its parent's size. It redraws
 * on each resize and every 500 ms through a task that reschedules itself via Globals.schedule and
 * UIUpdater, until destroy sets the shared destroyed flag. Each draw also refreshes the tooltip
 * with used, total and maximum memory.
 */
package com.melsanex.platform.databean.cell;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;

import javafx.geometry.Pos;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;

public class MemoryGauge extends HBox implements Refreshable {
  public MemoryGauge() {
    // The argument is the spacing between the gauge and the button.
    super(1);
    Button b = new Button("", Enums.Icon.TRASH_BIN.getIcon(14, UIUtil.getIconColor(), null, Color.ORANGE));
    b.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    b.getStyleClass().add("flat-button");
    b.setTooltip(new Tooltip(getMessage("TIP_RUN_GARBAGE_COLLECTOR", new Object[0])));
    b.setStyle("-fx-padding: 1 2 1 2;");
    // System.gc only asks the JVM to collect; any change shows on the next periodic draw.
    b.setOnAction(e -> System.gc());
    Gauge gauge = new Gauge();
    HBox.setMargin(gauge, insets(3, 0, 3, 0));
    setAlignment(Pos.CENTER_LEFT);

    getChildren().setAll(gauge, b);
  }

  @Override
  public void destroy() {
    destroyed = true;
  }

  class Gauge extends Pane {
    public Gauge() {
      // The canvas reports itself resizable and copies its parent's size on every resize so it
      // fills the Gauge; it skips drawing when either side is 10 pixels or less.
      canvas = new Canvas() {
        public boolean isResizable() { return true; }
        @Override
        public void resize(double w, double h) {
          super.resize(w, h);
          setWidth(((Region)getParent()).getWidth());
          setHeight(((Region)getParent()).getHeight());
          if (getWidth() <= 10 || getHeight() <= 10) return;

          try {
            draw();
          } catch(Exception e) {
            e.printStackTrace();
          }
        }
      };

      getChildren().addAll(canvas);
      setPrefSize(85, 18);
      Tooltip.install(this, tooltip);
      // Redraws every 500ms until the gauge is destroyed
      drawTask = () -> {
        if (destroyed) return;
        draw();
        // Each run schedules the next one 500 ms later, so once destroyed is set the early return
        // ends the chain.
        Globals.schedule(() -> UIUpdater.postAndReplace(drawTask), 500);
      };
      // Posting the task once starts the redraw chain.
      UIUpdater.post(drawTask);
    }

    public boolean isResizable() { return true; }

    @Override
    public void resize(double w, double h) {
      super.resize(w, h);
      setWidth(w);
      setHeight(h);
      if (getWidth() <= 10 || getHeight() <= 10) return;

      try {
        draw();
      } catch(Exception e) {
        e.printStackTrace();
      }
    }

    protected GraphicsContext getGC() {
      return canvas.getGraphicsContext2D();
    }

    protected void draw() {
      // Byte counts are divided by this into whole mebibytes, and integer division drops the
      // remainder.
      int MEG = 1024*1024;
      Runtime runtime = Runtime.getRuntime();
      long mem_max = runtime.maxMemory();
      long mem_total = runtime.totalMemory();
      long mem_used = mem_total - runtime.freeMemory();

      mem_max = mem_max / MEG;
      mem_total = mem_total / MEG;
      mem_used = mem_used / MEG;

      GraphicsContext gc = getGC();
      gc.setFill(Color.WHITE);
      gc.fillRect(0, 0, getWidth(), getHeight());

      // The bar colour follows the share of the maximum heap, while the bar width follows the
      // share of the currently allocated heap. Example: 700M used, 1000M total and 4000M max give
      // a bar 70% wide and percent_max 0.175, which stays yellowgreen.
      double percent_max = (double)mem_used / mem_max;
      double percent_total = (double)mem_used / mem_total;

      Color color = Color.YELLOWGREEN;
      // The thresholds rise in order, so the last one exceeded sets the colour.
      if (percent_max > 0.65) color = Color.YELLOW;
      if (percent_max > 0.80) color = Color.DARKORANGE;
      if (percent_max > 0.90) color = Color.RED;

      gc.setFill(color);
      gc.fillRect(0, 0, getWidth() * percent_total, getHeight());

      gc.setFont(font);
      String memory_used = formatMem(mem_used);
      String memory_total = formatMem(mem_total);
      String memory_max = formatMem(mem_max);
      String usage = memory_used + " of " + memory_total;
      gc.setFill(Color.BLACK);
      // y is the height minus the text height, floored at 0, so the baseline lands at text height
      // minus 2. Example: height 18 and text height 14 give y=4 and a baseline at 12.
      double y = Math.round(getHeight() - UIUtil.getTextHeight(usage, font));
      if (y < 0) y = 0;
      gc.fillText(usage,  2, getHeight() - y - 2, getWidth());

      tooltip.setText(getMessage("TIP_MEMORY_USAGE", new Object[] {memory_used, memory_total, memory_max}));
    }

    private String formatMem(long mem) {
      // Below 1000 MiB the value is shown in M; above that it is shown in G with one decimal, for
      // example 1536 becomes 1.5G.
      if (mem < 1000) return mem + "M";
      return Util.formatDouble(mem/1024., 1) + "G";
    }

    private Font font = UIUtil.toFXFont(AppFonts.getFont("Inter", 0, 11.0f, "Default", 0, 11.0f));
    private Canvas canvas;
    private UIUpdater.Task drawTask;
    private Tooltip tooltip = new Tooltip();
  }

  /**
   * Shared between the outer destroy and the Gauge's draw task.
   */
  boolean destroyed = false;
}
