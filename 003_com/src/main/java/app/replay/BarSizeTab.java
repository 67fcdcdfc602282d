/*
 * Shows one bar size as a tab for its host. It ignores mouse events while the chart's graph is
 * interactive, and its context menu configures, removes or steps through bar sizes.
 */
package app.replay;

import app.prefs.PreferencesDialog;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.FXTab;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.util.List;

import javafx.event.EventHandler;
import javafx.scene.control.ContextMenu;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.MouseEvent;

class BarSizeTab extends FXTab {
  private final BarSizeTabHost owner;

  public BarSizeTab(BarSizeTabHost host, BarSize barSize) {
    super(barSize.toString());
    this.owner = host;
    getStyleClass().add("bar-size-tab");
  	value = barSize;
  }

  @Override
  protected void onMouseEvent(MouseEvent e) {
    CompositeGraph g = this.owner.chart.getGraph();
    // Returning without calling super stops the tab from reacting to clicks while the graph is
    // interactive.
    if (g != null && g.isInteractive()) return;
    super.onMouseEvent(e);
  }

  @Override
  protected void onContextMenu(ContextMenuEvent e) {
    ContextMenu m = new ContextMenu();
    this.owner.addMenuItem(m, "LBL_CONFIGURE", (EventHandler) ev -> PreferencesDialog.showTitleBarSizeSelector());
    this.owner.addMenuItem(m, "REMOVE_BAR_SIZE", ev -> {
          // Removal rewrites the stored list: fetch it with null, drop this tab's bar size, save
          // it back through setBarSizes.
          List<BarSize> barSizes = PlatformSettings.getBarSizesFor(null);
          barSizes.remove(this.value);
          PlatformSettings.setBarSizes(barSizes);
        });
    this.owner.getActions().addMenuAction(m, Action.NEXT_BAR_SIZE);
    this.owner.getActions().addMenuAction(m, Action.PREV_BAR_SIZE);
    UIUtil.showContextMenu(m, e);
  }
}
