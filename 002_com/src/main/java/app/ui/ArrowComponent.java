package app.ui;

import app.action.ActionControl;
import app.ui3.ChartActions;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.Tab2;
import com.melsanex.common.ui.fx.TabBar;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ConfigListener;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.ui.util.Refreshable;

import java.util.List;

/**
 * The bar size selector of a chart, written from BarSizeTab, which names it as the owner of its
 * tabs: shown above the chart while View > Show Bar Size Selector is on (ChartContext.updateLayout),
 * a BarSizeTab for each bar size of Preferences > Bar Size Selector with the chart's own one chosen,
 * then the actions set for the selector in Preferences > Toolbar. Choosing a tab sets the chart's
 * bar size. The tabs call chart, addMenuItem (Refreshable's) and getActionManager.
 */
class ArrowComponent extends TabBar implements Refreshable, ConfigListener
{
  final ChartContext chart;

  ArrowComponent(ChartContext chart)
  {
    this.chart = chart;
    setShowCloseButtons(false);
    for (BarSize bs : (List<BarSize>)AppConfig.getBarSizeSelector(chart.getInstrument()))
      tabs.add(new BarSizeTab(this, bs));
    if (AppConfig.isBsSelectorEnabled())
      for (Action a : (List<Action>)AppConfig.getBsSelectorActions())
      {
        ActionControl ac = getActionManager().getActionMap().getActionControl(a);
        if (ac != null && a.isAllowed())
          rightToolBar.getItems().add(ac.createControl(this));
      }
    setSelectedTab(findTab(chart.getGraph().getGraphContext().getBarSize()));
    selectedTabProperty().addListener((v, o, n) -> {
      if (n != null) FxUiUtil.setChartBarSize(chart.getGraph(), (BarSize)((Tab2)n).getData(), false);
    });
    AppConfig.addListener(this);
  }

  ChartActions getActionManager() { return chart.getActions(); }

  /** A bar size removed from a tab or set in the preferences, or the selector's actions changed. */
  @Override
  public void updated(ConfigOption opt)
  {
    if (opt == ConfigOption.BAR_SELECTOR || opt == ConfigOption.TOOLBAR)
      UIUtil.runOnFxThread(() -> chart.updateLayout());
  }

  @Override
  public void destroy()
  {
    super.destroy();
    AppConfig.removeListener(this);
  }
}
