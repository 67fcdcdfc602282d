/*
 * A tab for one bar size of the owner's chart, holding that BarSize as userData. Clicks are
 * ignored while the graph loads data. The context menu offers configure, removal of this size from
 * the stored selector, and next or previous bar size.
 */
package app.ui;

import app.settings.PreferencesDialog;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.Tab2;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.sdk.common.BarSize;

import javafx.scene.control.ContextMenu;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.MouseEvent;

/** Class that represents a bar size tab. */
class BarSizeTab extends Tab2
{
  final ArrowComponent owner;

  public BarSizeTab(ArrowComponent owner, BarSize bs) { super(bs.toString()); this.owner = owner; getStyleClass().add("bar-size-tab"); userData = bs; }

  @Override
  protected void handleMouseClick(MouseEvent e)
  {
    com.melsanex.platform.ui.draw.graph.CompositeGraph m = owner.chart.getGraph();
    // Dropping the click here keeps the selected bar size unchanged until loading finishes.
    if (m != null && m.isDataLoading()) return;
    super.handleMouseClick(e);
  }

  @Override
  protected void handleContextMenu(ContextMenuEvent e)
  {
    ContextMenu menu = new ContextMenu();
    owner.addMenuItem(menu, "LBL_CONFIGURE", evt -> PreferencesDialog.showBarSizeSelector());

    owner.addMenuItem(menu, "REMOVE_BAR_SIZE", evt -> {
      // The stored list is read, this tab's BarSize is removed by equality, and the list is
      // written back.
      java.util.List<BarSize> barSizes = AppConfig.getBarSizeSelector(null);
      barSizes.remove(userData);
      AppConfig.setBarSizeSelector(barSizes);
    });

    owner.getActionManager().addToContextMenu(menu, Action.NEXT_BAR_SIZE);
    owner.getActionManager().addToContextMenu(menu, Action.PREV_BAR_SIZE);

    UIUtil.showContextMenu(menu, e);
  }
}
