/*
 * Builds the docking layout of a console page. applyLayout2 clears the page, then for the chosen
 * layout builds a tree of JavaFX SplitPanes whose leaves are dock stations holding charts, watch
 * lists, account panels, scanners, option chains, news or strategy analysis. Each station factory
 * takes the next instrument or watch list from the shared SymbolStack, so the left-to-right order
 * of factory calls in a layout decides which symbol lands in which pane. The split helpers only
 * wrap two to four nodes with an orientation and divider fractions. Once the tree is set, each
 * station is linked back to the page, and the first chart station is brought to front and
 * activated.
 */
package com.melsanex.platform.ui.console;

import app.ui.ChartContext;

import com.melsanex.common.Util;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockStation;
import com.melsanex.common.ui.dock.EmptyDockItem;
import com.melsanex.common.ui.dock.Page;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.WatchListType;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.console.dock.AccountsPanel;
import com.melsanex.platform.ui.console.dock.AlertsDock;
import com.melsanex.platform.ui.console.dock.BalancesDock;
import com.melsanex.platform.ui.console.dock.ScannerDock;
import com.melsanex.platform.ui.console.dock.ConsoleDockStation;
import com.melsanex.platform.ui.console.dock.NewsPanel;
import com.melsanex.platform.ui.console.dock.DockableStrategyAnalysis;
import com.melsanex.platform.ui.console.dock.DockableOptionChain;
import com.melsanex.platform.ui.console.dock.OrderPanel;
import com.melsanex.platform.ui.console.dock.PositionsPanel;
import com.melsanex.platform.ui.console.dock.DockableWatchList;
import com.melsanex.platform.ui.console.dock.ExecutionsDock;
import com.melsanex.platform.ui.console.dock.ChartDock;
import com.melsanex.platform.ui.draw.settings.ChartTemplate;
import com.melsanex.platform.ui.draw.settings.ChartTemplateManager;

import java.util.List;

import javafx.geometry.Dimension2D;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.SplitPane;

/**
 * Holds only static helpers and keeps no state between calls. Everything that changes lives in the
 * Page, the ConsoleWindow and the SymbolStack passed in.
 */
public class DockLayouts {

  /**
   * Places two nodes side by side. The divider is the share of the width given to the left node,
   * so 0.85 leaves 15% for the right one.
   */
  static SplitPane horizontalSplit(Node n1, Node n2, double divider) {
    SplitPane sp = new SplitPane(n1, n2);
    sp.setOrientation(Orientation.HORIZONTAL);
    sp.setDividerPositions(divider);
    return sp;
  }

  /**
   * Places three nodes side by side. The two dividers are cumulative fractions of the width, so
   * 0.33 and 0.66 give roughly three equal thirds. They are passed in increasing order, as
   * SplitPane positions are laid out left to right.
   */
  static SplitPane horizontalSplit(Node n1, Node n2, Node n3, double d1, double d2) {
    SplitPane sp = new SplitPane(n1, n2, n3);
    sp.setOrientation(Orientation.HORIZONTAL);
    sp.setDividerPositions(d1,d2);
    return sp;
  }

  /**
   * Places four nodes side by side with three cumulative dividers. For example, 0.25, 0.5 and 0.75
   * give four equal quarters, as used by CHART12 and CHART4_TOP_BOTTOM_RIGHT.
   */
  static SplitPane horizontalSplit(Node n1, Node n2, Node n3, Node n4, double d1, double d2, double d3) { 
    SplitPane sp = new SplitPane(n1, n2, n3, n4);
    sp.setOrientation(Orientation.HORIZONTAL);
    sp.setDividerPositions(d1,d2,d3);
    return sp;
  }

  /**
   * Stacks two nodes top to bottom. The divider is the share of the height given to the top node,
   * so 0.2 gives a short strip above an 80% body.
   */
  static SplitPane verticalSplit(Node n1, Node n2, double divider) {
    SplitPane sp = new SplitPane(n1, n2);
    sp.setOrientation(Orientation.VERTICAL);
    sp.setDividerPositions(divider);
    return sp;
  }
  
  /**
   * Stacks three nodes with cumulative dividers. For example, 0.4 and 0.8 give heights of 40%, 40%
   * and 20%, while 0.15 and 0.58 give 15%, 43% and 42%.
   */
  static SplitPane verticalSplit(Node n1, Node n2, Node n3, double d1, double d2) {
    SplitPane sp = new SplitPane(n1, n2, n3);
    sp.setOrientation(Orientation.VERTICAL);
    sp.setDividerPositions(d1,d2);
    return sp;
  }
  
  /**
   * Stacks four nodes top to bottom, with each of the three dividers a cumulative fraction of the
   * total height.
   */
  static SplitPane verticalSplit(Node n1, Node n2, Node n3, Node n4, double d1, double d2, double d3) {
    SplitPane sp = new SplitPane(n1, n2, n3, n4);
    sp.setOrientation(Orientation.VERTICAL);
    sp.setDividerPositions(d1, d2, d3);
    return sp;
  }
  
  /**
   * Replaces the page's content with the arrangement named by layout. Most cases build their whole
   * tree inside page.setContent; FLOATING instead adds free stations at coordinates. Java
   * evaluates arguments left to right, so in each case stations are created in the order they
   * appear and take symbols from the stack in that order. Any exception is printed and swallowed,
   * so the page keeps whatever was applied before the failure.
   */
  public static void applyLayout2(ConsoleWindow window, Page page, Enums.DockLayout layout, SymbolStack symbols) {
    try {
      // Old stations are removed first so that getStations after the switch reports only the
      // stations built for the new layout.
      page.clearStations();

      // station and s2 hold intermediate subtrees for the more deeply nested cases only; nothing
      // reads them after the switch.
      SplitPane station = null, s2 = null;
      switch(layout) {
        // FLOATING sets no split content. It activates the page and adds two free-standing chart
        // stations of the default page size, at offsets (40,40) and (10,10), each asking for two
        // charts.
        case FLOATING: {
          page.setActive(true);
          Dimension2D md = AppConfig.getDefaultPageSize();
          page.addStationAt(createChartStation(window, 2, symbols), 40d, 40d, md.getWidth(), md.getHeight());
          page.addStationAt(createChartStation(window, 2, symbols), 10d, 10d, md.getWidth(), md.getHeight());
          break;
        }
        // Puts a table watch list across the top 20%. Below it is an 85/15 split: on the left a
        // chart sits over the alerts-and-watch-list station at 80/20, and on the right is a
        // buy/sell watch list. Because station is built before the top strip, the chart and both
        // inner stations take from the SymbolStack before the top watch list does.
        case CHART1_TOP_BOTTOM_RIGHT: {
          station = horizontalSplit(
              verticalSplit(
                  createChartStation(window, 2, symbols), 
                  createWatchListStationWithCharts(window, 2, false, symbols),
                  .8),
              createWatchListStation(window, 2, true, symbols),
              .85);
          page.setContent(verticalSplit(createWatchListStation(window, 2, false, symbols), 
              station,
              .2));
          break;
        }
        // Uses the same frame as CHART1_TOP_BOTTOM_RIGHT with two stacked chart stations. The left
        // column splits 40/40/20 between the two charts and the alerts-and-watch-list station.
        case CHART2_TOP_BOTTOM_RIGHT: {
          station = horizontalSplit(
              verticalSplit(
                  createChartStation(window, 2, symbols), 
                  createChartStation(window, 2, symbols),
                  createWatchListStationWithCharts(window, 2, false, symbols),
                  .4, .8),
              createWatchListStation(window, 2, true, symbols),
              .85);
          page.setContent(verticalSplit(createWatchListStation(window, 2, false, symbols), station, .2));
          break;
        }
        // Places four single-chart stations in equal quarters across the top 85% of the left
        // column. Unlike the one- and two-chart variants, the right column uses a table watch list
        // rather than a buy/sell one.
        case CHART4_TOP_BOTTOM_RIGHT: {
          station = horizontalSplit(
              verticalSplit(
                  horizontalSplit( 
                      createChartStation(window, 1, symbols), 
                      createChartStation(window, 1, symbols),
                      createChartStation(window, 1, symbols),
                      createChartStation(window, 1, symbols),
                      .25, .5, .75),
                  createWatchListStationWithCharts(window, 2, false, symbols),
                  .85),
              createWatchListStation(window, 2, false, symbols),
              .8);
          page.setContent(verticalSplit(createWatchListStation(window, 2, false, symbols),
              station,
              .2));
          break;
        }
        // Left-hand variant: a buy/sell watch list takes the left 15% beside the chart column, and
        // that whole block sits under a table watch list strip taking the top 15%.
        case CHART1_TOP_BOTTOM_LEFT: { 
          station = verticalSplit(
              createChartStation(window, 2, symbols), 
              createWatchListStationWithCharts(window, 2, false, symbols),
              .8);
          s2 = horizontalSplit(
              createWatchListStation(window, 2, true, symbols),
              station, 
              .15);
          page.setContent(verticalSplit(
              createWatchListStation(window, 2, false, symbols),
              s2, 
              .15));
          break;
        }
        // Same as CHART1_TOP_BOTTOM_LEFT, but the chart column holds two chart stations and the
        // alerts-and-watch-list station at 40/40/20.
        case CHART2_TOP_BOTTOM_LEFT: {
          station = verticalSplit(
              createChartStation(window, 2, symbols), 
              createChartStation(window, 2, symbols),
              createWatchListStationWithCharts(window, 2, false, symbols),
              .4, .8);
          s2 = horizontalSplit(
              createWatchListStation(window, 2, true, symbols),
              station, 
              .15);
          page.setContent(verticalSplit(
              createWatchListStation(window, 2, false, symbols),
              s2, 
              .15));
          break;
        }
        // Stacks two rows of two single charts over the alerts-and-watch-list station at 40/40/20.
        // A buy/sell watch list takes the right 15% and a table watch list the top 20%.
        case CHART4_TOP_BOTTOM_LEFT: {
          station = verticalSplit(
              horizontalSplit( 
                  createChartStation(window, 1, symbols), 
                  createChartStation(window, 1, symbols),
                  .5),
              horizontalSplit( 
                  createChartStation(window, 1, symbols), 
                  createChartStation(window, 1, symbols),
                  .5),
              createWatchListStationWithCharts(window, 2, false, symbols),
              .4, .8);
          page.setContent(verticalSplit(createWatchListStation(window, 2, false, symbols),
              horizontalSplit(
                  station,
                  createWatchListStation(window, 2, true, symbols),
                  .85),
              .2));
          break;
        }
        // A two-chart station takes the top 75%, with read-only set and with trade visibility
        // turned on when trading is allowed. The bottom 25% splits 66/34 between the
        // alerts-and-watch-list station and a single buy/sell watch list.
        case CHART_BOTTOM2: {
          page.setContent(verticalSplit( 
              createChartStationWithOptions(window, 2, true, true, symbols), 
              horizontalSplit(
                  createWatchListStationWithCharts(window, 2, false, symbols),
                  createWatchListStation( 
                      window, 
                      1, 
                      true, 
                      symbols), 
                  .66), 
              .75));
          break;
        }
        // Starts the BOTTOM_LEFT family. A single buy/sell watch list fills the left 15%, and the
        // column on the right gives 80% to charts and 20% to the alerts-and-watch-list station.
        // Only this one-chart variant builds its chart station with the trade and read-only
        // options.
        case CHART1_BOTTOM_LEFT: {
          page.setContent(horizontalSplit(
              createWatchListStation(window, 1, true, symbols),
              verticalSplit( 
                  createChartStationWithOptions(window, 2, true, true, symbols), 
                  createWatchListStationWithCharts(window, 2, false, symbols),
                  .8), 
              .15));
          break;
        }
        // The 80% chart area is a 50/50 row of two chart stations, each asking for two charts.
        case CHART2_BOTTOM_LEFT: {
          page.setContent(horizontalSplit(
              createWatchListStation(window, 1, true, symbols),
              verticalSplit(horizontalSplit( 
                  createChartStation(window, 2, symbols), 
                  createChartStation(window, 2, symbols),
                  .5), 
                  createWatchListStationWithCharts(window, 2, false, symbols),
                  .8), 
              .15));
          break;
        }
        // One full-width chart sits above a row of two, followed by the watch list station, in
        // 40/40/20 proportions.
        case CHART3_BOTTOM_LEFT: {
          page.setContent(horizontalSplit(
              createWatchListStation(window, 1, true, symbols),
              verticalSplit( 
                  createChartStation(window, 1, symbols), 
                  horizontalSplit( 
                      createChartStation(window, 1, symbols), 
                      createChartStation(window, 1, symbols),
                      .5),  
                  createWatchListStationWithCharts(window, 2, false, symbols), 
                  .4, .8), 
              .15));
          break;
        }
        // Two rows of two single charts take 40% each above the watch list station.
        case CHART4_BOTTOM_LEFT: {
          page.setContent(horizontalSplit(
              createWatchListStation(window, 1, true, symbols),
              verticalSplit(
                  horizontalSplit( 
                      createChartStation(window, 1, symbols), 
                      createChartStation(window, 1, symbols),
                      .5),
                  horizontalSplit( 
                      createChartStation(window, 1, symbols), 
                      createChartStation(window, 1, symbols),
                      .5),
                  createWatchListStationWithCharts(window, 2, false, symbols), 
                  .4, .8), 
              .15));
          break;
        }
        // Six charts form two rows of three, with dividers at about thirds in each row.
        case CHART6_BOTTOM_LEFT: {
          page.setContent(horizontalSplit(
              createWatchListStation(window, 1, true, symbols),
              verticalSplit(
                  horizontalSplit( 
                      createChartStation(window, 1, symbols), 
                      createChartStation(window, 1, symbols),
                      createChartStation(window, 1, symbols),
                      .33, .66),
                  horizontalSplit( 
                      createChartStation(window, 1, symbols), 
                      createChartStation(window, 1, symbols),
                      createChartStation(window, 1, symbols),
                      .33, .66),
                  createWatchListStationWithCharts(window, 2, false, symbols), 
                  .4, .8), 
              .15));
          break;
        }
        // Starts the BOTTOM_RIGHT family, which mirrors the left family: the chart column takes
        // 85% and a single buy/sell watch list sits on the right.
        case CHART1_BOTTOM_RIGHT: {
          page.setContent( 
              horizontalSplit(
                  verticalSplit( 
                      createChartStation(window, 2, symbols), 
                      createWatchListStationWithCharts(window, 2, false, symbols),
                      .8),
                  createWatchListStation(window, 1, true, symbols),
                  .85));
          break;
        }
        // Two chart stations side by side take 80% of the column above the alerts-and-watch-list
        // station.
        case CHART2_BOTTOM_RIGHT: {
          page.setContent( 
              horizontalSplit(
                  verticalSplit( 
                      horizontalSplit( 
                          createChartStation(window, 2, symbols), 
                          createChartStation(window, 2, symbols),
                          .5),
                      createWatchListStationWithCharts(window, 2, false, symbols),
                      .8),
                  createWatchListStation(window, 1, true, symbols),
                  .85));
          break;
        }
        // The chart rows are nested in their own 50/50 vertical split, which then takes 80% of the
        // column above the watch list station. Here that gives one chart over two.
        case CHART3_BOTTOM_RIGHT: {
          page.setContent( 
              horizontalSplit(
                  verticalSplit( 
                      verticalSplit( 
                          createChartStation(window, 1, symbols), 
                          horizontalSplit( 
                              createChartStation(window, 1, symbols), 
                              createChartStation(window, 1, symbols),
                              .5),
                          .5),
                      createWatchListStationWithCharts(window, 2, false, symbols),
                      .8),
                  createWatchListStation(window, 1, true, symbols),
                  .85));
          break;
        }
        // Two rows of two single charts, nested 50/50, above the watch list station.
        case CHART4_BOTTOM_RIGHT: {
          page.setContent( 
              horizontalSplit(
                  verticalSplit( 
                      verticalSplit(
                          horizontalSplit( 
                              createChartStation(window, 1, symbols), 
                              createChartStation(window, 1, symbols),
                              .5),
                          horizontalSplit( 
                              createChartStation(window, 1, symbols), 
                              createChartStation(window, 1, symbols),
                              .5),
                          .5),
                      createWatchListStationWithCharts(window, 2, false, symbols),
                      .8),
                  createWatchListStation(window, 1, true, symbols),
                  .85));
          break;
        }
        // Two rows of three charts, nested 50/50, above the watch list station.
        case CHART6_BOTTOM_RIGHT: {
          page.setContent( 
              horizontalSplit(
                  verticalSplit( 
                      verticalSplit(
                          horizontalSplit( 
                              createChartStation(window, 1, symbols), 
                              createChartStation(window, 1, symbols),
                              createChartStation(window, 1, symbols),
                              .33, .66),
                          horizontalSplit( 
                              createChartStation(window, 1, symbols), 
                              createChartStation(window, 1, symbols),
                              createChartStation(window, 1, symbols),
                              .33, .66),
                          .5),
                      createWatchListStationWithCharts(window, 2, false, symbols),
                      .8),
                  createWatchListStation(window, 1, true, symbols),
                  .85));
          break;
        }
          
        // The watch list with alerts takes the top 15% and a two-chart station fills the rest.
        // Here the watch list is created before the chart.
        case CHART1_TOP: page.setContent(verticalSplit( 
                    createWatchListStationWithCharts(window, 2, false, symbols),
                    createChartStation(window, 2, symbols),
                    .15));
                break;
        // Mirror of CHART1_TOP: the chart takes 85% on top and the watch list with alerts takes
        // the bottom.
        case CHART1_BOTTOM: page.setContent(verticalSplit( 
                createChartStation(window, 2, symbols),
                createWatchListStationWithCharts(window, 2, false, symbols),
                .85));
                break;
        // Starts the account layouts. When trading is not allowed, the reduced, trade and position
        // factories each fall back to a one-watch-list station, so every pane is still filled.
        // Here a four-list buy/sell station takes 30% on the left beside accounts over orders, and
        // positions take the bottom 30%.
        case ACCOUNT_TOPLEFT:
          page.setContent(verticalSplit(
              horizontalSplit(
                  createWatchListStation(window, 4, true, symbols),
                  verticalSplit( 
                      createReducedStation(window, symbols), 
                      createTradeStation(window, symbols), 
                      .5),
                  .3), 
              createPositionStation(window, symbols), .7));
          break;
          
        // The watch list takes the left 30%. Accounts, orders and positions stack in about thirds
        // on the right.
        case ACCOUNT_LEFT: 
          page.setContent(horizontalSplit( 
              createWatchListStation(window, 4, true, symbols), 
              verticalSplit(
                  createReducedStation(window, symbols),
                  createTradeStation(window, symbols), 
                  createPositionStation(window, symbols), 
                  .33, .66), 
              .3));
          break;
          
        // Accounts, orders and positions stack in about thirds with no watch list pane. The
        // reduced station is created first, so it takes any fallback watch list first.
        case ACCOUNT:
          page.setContent(verticalSplit( 
                createReducedStation(window, symbols), 
                createTradeStation(window, symbols), 
                createPositionStation(window, symbols), 
                .33, .66));
                break;
        // Mirror of ACCOUNT_TOPLEFT: accounts over orders on the left 70%, the watch list on the
        // right, and positions across the bottom 30%.
        case ACCOUNT_TOP_RIGHT: page.setContent(verticalSplit(
                horizontalSplit(
                    verticalSplit(createReducedStation(window, symbols), createTradeStation(window, symbols), .5),
                    createWatchListStation(window, 4, true, symbols),
                    .7),
                createPositionStation(window, symbols), .7));
                break;
        // Mirror of ACCOUNT_LEFT: the stacked account panes take 70% and the watch list sits on
        // the right.
        case ACCOUNT_RIGHT: page.setContent(horizontalSplit(
                verticalSplit(
                    createReducedStation(window, symbols),
                    createTradeStation(window, symbols), 
                    createPositionStation(window, symbols), 
                    .33, .66),
                createWatchListStation(window, 4, true, symbols), 
                .7));
                break;
        // NEWS uses a single station holding the news panel, and OPTIMIZE uses one holding the
        // strategy analysis dock. Neither draws from the SymbolStack.
        case NEWS: page.setContent(createOrdersStation(window)); break;
        case OPTIMIZE: page.setContent(createBasicStation(window)); break;
        // The chart-only layouts begin here: one pane, then grids of two, three, four and six
        // single-chart stations split at halves or thirds.
        case CHART1: page.setContent(createChartStation(window, 2, symbols)); break;
        case CHART2: page.setContent(horizontalSplit( 
                createChartStation(window, 1, symbols), 
                createChartStation(window, 1, symbols),
                .5)); 
                break;
        case CHART3: page.setContent(verticalSplit( 
                createChartStation(window, 1, symbols), horizontalSplit( 
                    createChartStation(window, 1, symbols), 
                    createChartStation(window, 1, symbols),
                    .5), 
                    .5));
                break;
        case CHART4: page.setContent(verticalSplit(horizontalSplit( 
                    createChartStation(window, 1, symbols), 
                    createChartStation(window, 1, symbols),
                    .5),
                horizontalSplit(
                    createChartStation(window, 1, symbols), 
                    createChartStation(window, 1, symbols),
                    .5),
                .5)); 
                break;
        case CHART6: page.setContent(verticalSplit(
                horizontalSplit( 
                    createChartStation(window, 1, symbols), 
                    createChartStation(window, 1, symbols),
                    createChartStation(window, 1, symbols),
                    .33, .66),
                horizontalSplit( 
                    createChartStation(window, 1, symbols), 
                    createChartStation(window, 1, symbols),
                    createChartStation(window, 1, symbols),
                    .33, .66),
                .5));
                break;
        // DIAMOND builds a 2x2 grid in which every chart draws from a stack holding only the first
        // default symbol. get(0) on an empty default list throws, and the outer catch then ends
        // the layout before the activation step.
        case DIAMOND: {
          SymbolStack stack = symbols.withSymbols(Util.list(ServiceManager.getDefaultSymbols().get(0)));
          page.setContent(verticalSplit(horizontalSplit( 
              createChartStation(window, 1, stack), 
              createChartStation(window, 1, stack), .5), 
              horizontalSplit( 
                  createChartStation(window, 1, stack), 
                  createChartStation(window, 1, stack), .5),
              .5));
          // Relies on getStations listing the four new stations in grid order and on each
          // station's first dockable holding a ChartContext. If any step throws, the outer handler
          // catches it and stops the loop.
          List<DockStation> stations = page.getStations();
          // Templates are looked up by name and may be absent. Each one is applied only when
          // found, so a missing template leaves that chart's settings untouched while its bar size
          // is still set.
          ChartTemplate ddTpl1 = ChartTemplateManager.findTemplateByName("DD Tpl 1"); 
          ChartTemplate ddTpl2 = ChartTemplateManager.findTemplateByName("DD Tpl 2"); 
          ChartTemplate ddTpl3 = ChartTemplateManager.findTemplateByName("DD Tpl 3"); 
          ChartTemplate ddTpl4 = ChartTemplateManager.findTemplateByName("DD Tpl 4"); 
          // each of the four charts gets its own bar size and template
          for(int i=0; i<stations.size(); i++) {
            ChartContext chart = (ChartContext) stations.get(i).getDockables().get(0).getContent();
            // Assignments by index: chart 0 gets bar size 60 with template 4, chart 1 bar size 30
            // with template 2, chart 2 bar size 60 with template 1, and chart 3 bar size 30 with
            // template 3.
            if (i == 0) {
              chart.setBarSize(BarSize.getBarSize(60));
              // apply2 receives the chart's own settings object along with two flags, so the
              // template changes that chart in place.
              if (ddTpl4 != null) ddTpl4.apply2(chart.getSettings(), true, false);
            }
            else if (i == 1) {
              chart.setBarSize(BarSize.getBarSize(30));
              if (ddTpl2 != null) ddTpl2.apply2(chart.getSettings(), true, false);
            }
            else if (i == 2) {
              chart.setBarSize(BarSize.getBarSize(60));
              if (ddTpl1 != null) ddTpl1.apply2(chart.getSettings(), true, false);
            }
            else if (i == 3) {
              chart.setBarSize(BarSize.getBarSize(30));
              if (ddTpl3 != null) ddTpl3.apply2(chart.getSettings(), true, false);
            }
          }
  
          break;
        }
        // Nine charts form a 3x3 grid, with both row and column dividers at about thirds.
        case CHART9: 
          page.setContent(verticalSplit( 
                  horizontalSplit( 
                      createChartStation(window, 1, symbols), 
                      createChartStation(window, 1, symbols),
                      createChartStation(window, 1, symbols), 
                      .33, .66), 
                  horizontalSplit( 
                      createChartStation(window, 1, symbols), 
                      createChartStation(window, 1, symbols),
                      createChartStation(window, 1, symbols), 
                      .33, .66), 
                  horizontalSplit( 
                      createChartStation(window, 1, symbols), 
                      createChartStation(window, 1, symbols),
                      createChartStation(window, 1, symbols), 
                      .33, .66), 
                  .33, .66));
          break;
        // Twelve charts form three rows of four. Column dividers are at quarters and row dividers
        // at about thirds.
        case CHART12: 
          page.setContent(verticalSplit( 
                  horizontalSplit( 
                      createChartStation(window, 1, symbols), 
                      createChartStation(window, 1, symbols),
                      createChartStation(window, 1, symbols), 
                      createChartStation(window, 1, symbols), 
                      .25, .5, .75),
                  horizontalSplit( 
                      createChartStation(window, 1, symbols), 
                      createChartStation(window, 1, symbols),
                      createChartStation(window, 1, symbols), 
                      createChartStation(window, 1, symbols),
                      .25, .5, .75),
                  horizontalSplit( 
                      createChartStation(window, 1, symbols), 
                      createChartStation(window, 1, symbols),
                      createChartStation(window, 1, symbols), 
                      createChartStation(window, 1, symbols),
                      .25, .5, .75), 
                      .33, .66));
        break;
          
        // Starts the LEFT family. A four-list buy/sell watch list takes the left 15%, and charts
        // fill the remaining 85%.
        case CHART1_LEFT: page.setContent(
                horizontalSplit(
                    createWatchListStation(window, 4, true, symbols), 
                    createChartStation(window, 2, symbols),
                    .15));
                break;
                
        // Two two-chart stations are stacked 50/50 to the right of the watch list.
        case CHART2_LEFT: 
          page.setContent(horizontalSplit( 
                  createWatchListStation(window, 4, true, symbols), 
                  verticalSplit( 
                      createChartStation(window, 2, symbols), 
                      createChartStation(window, 2, symbols), 
                      .5), 
                  .15));
          break;
        // Two rows of two single charts sit to the right of the watch list.
        case CHART4_LEFT: 
          page.setContent(horizontalSplit(
                  createWatchListStation(window, 4, true, symbols), 
                  verticalSplit(horizontalSplit(
                      createChartStation(window, 1, symbols), 
                      createChartStation(window, 1, symbols),
                      .5), 
                      horizontalSplit( 
                          createChartStation(window, 1, symbols), 
                          createChartStation(window, 1, symbols),
                          .5), 
                      .5), 
                  .15));
          break;
        // A table watch list strip sits over one two-chart station at 15/85. This is like
        // CHART1_TOP but uses the plain watch list station, which adds no alerts dock.
        case TSU_CHARTS:
          page.setContent(verticalSplit(
                  createWatchListStation(window, 4, false, symbols), 
                  createChartStation(window, 2, symbols),
                  .15));
                break;
        // Two rows of three charts sit to the right of the watch list.
        case CHART6_LEFT: 
          page.setContent(horizontalSplit(
                  createWatchListStation(window, 4, true, symbols), 
                  verticalSplit(
                      horizontalSplit( 
                          createChartStation(window, 1, symbols), 
                          createChartStation(window, 1, symbols),
                          createChartStation(window, 1, symbols), 
                          .33, .66),
                      horizontalSplit( 
                          createChartStation(window, 1, symbols), 
                          createChartStation(window, 1, symbols),
                          createChartStation(window, 1, symbols), 
                          .33, .66),
                      .5), 
                  .15));
          break;
        // Starts the RIGHT family, which mirrors the left family with the watch list in the right
        // 15%. Here the charts are created before the watch list.
        case CHART1_RIGHT:
          page.setContent(horizontalSplit( 
                  createChartStation(window, 2, symbols), 
                  createWatchListStation(window, 4, true, symbols),
                  .85)); 
                break;
        // Two stacked two-chart stations sit left of the watch list.
        case CHART2_RIGHT: 
          page.setContent(horizontalSplit( 
                  verticalSplit( 
                      createChartStation(window, 2, symbols), 
                      createChartStation(window, 2, symbols),
                      .5), 
                      createWatchListStation(window, 4, true, symbols),
                      .85)); 
                    break;
        // A 2x2 chart grid sits left of the watch list.
        case CHART4_RIGHT: 
          page.setContent(horizontalSplit( 
                  verticalSplit(
                      horizontalSplit(
                          createChartStation(window, 1, symbols), 
                          createChartStation(window, 1, symbols), 
                          .5), 
                      horizontalSplit( 
                          createChartStation(window, 1, symbols), 
                          createChartStation(window, 1, symbols),
                          .5), 
                      .5), 
                      createWatchListStation(window, 4, true, symbols),
                      .85));
                break;
        // Two rows of three charts sit left of the watch list.
        case CHART6_RIGHT: 
          page.setContent(horizontalSplit( 
                  verticalSplit(
                      horizontalSplit( 
                          createChartStation(window, 1, symbols), 
                          createChartStation(window, 1, symbols),
                          createChartStation(window, 1, symbols), 
                          .33, .66),
                      horizontalSplit(
                          createChartStation(window, 1, symbols), 
                          createChartStation(window, 1, symbols),
                          createChartStation(window, 1, symbols), 
                          .33, .66),
                      .5), 
                      createWatchListStation(window, 4, true, symbols),
                      .85));
                break;
        // Starts the TOP family: the watch list with alerts takes the top 15%. Here two two-chart
        // stations share the rest side by side.
        case CHART2_TOP: 
          page.setContent(verticalSplit( 
                      createWatchListStationWithCharts(window, 2, false, symbols), 
                      horizontalSplit( 
                          createChartStation(window, 2, symbols), 
                          createChartStation(window, 2, symbols),
                          .5), 
                      .15));
                break;
        // With three panes, the dividers 0.15 and 0.58 give 43% to the single chart and 42% to the
        // row of two below it.
        case CHART3_TOP: 
          page.setContent(verticalSplit( 
                      createWatchListStationWithCharts(window, 2, false, symbols),
                      createChartStation(window, 1, symbols), 
                      horizontalSplit( 
                          createChartStation(window, 1, symbols), 
                          createChartStation(window, 1, symbols),
                          .5), 
                      .15, .58));
                break;
        // Two rows of two charts under the watch list strip, at 43% and 42% of the height.
        case CHART4_TOP: 
          page.setContent(verticalSplit( 
                      createWatchListStationWithCharts(window, 2, false, symbols),
                      horizontalSplit( 
                          createChartStation(window, 1, symbols),
                          createChartStation(window, 1, symbols), 
                          .5), 
                      horizontalSplit( 
                          createChartStation(window, 1, symbols),
                          createChartStation(window, 1, symbols), 
                          .5), 
                      .15, .58));
                break;
        // With six charts the second divider is 0.68, giving 53% to the first row of three and 32%
        // to the second.
        case CHART6_TOP: 
          page.setContent(verticalSplit( 
                      createWatchListStationWithCharts(window, 2, false, symbols),
                      horizontalSplit( 
                          createChartStation(window, 1, symbols), 
                          createChartStation(window, 1, symbols),
                          createChartStation(window, 1, symbols), 
                          .33, .66),
                      horizontalSplit( 
                          createChartStation(window, 1, symbols), 
                          createChartStation(window, 1, symbols),
                          createChartStation(window, 1, symbols), 
                          .33, .66),
                      .15, .68));
                break;
        // Starts the BOTTOM family: charts on top and the alerts-and-watch-list station in the
        // bottom 15%. This variant puts two two-chart stations side by side.
        case CHART2_BOTTOM: 
          page.setContent(verticalSplit( 
                  horizontalSplit( 
                      createChartStation(window, 2, symbols), 
                      createChartStation(window, 2, symbols),
                      .5), 
                      createWatchListStationWithCharts(window, 2, false, symbols),
                      .85)); 
                break;
        // The dividers 0.43 and 0.85 give 43% to the single chart, 42% to the row of two, and 15%
        // to the watch list station.
        case CHART3_BOTTOM: 
         page.setContent(verticalSplit( 
                 createChartStation(window, 1, symbols), 
                 horizontalSplit( 
                     createChartStation(window, 1, symbols), 
                     createChartStation(window, 1, symbols),
                     .5), 
                 createWatchListStationWithCharts(window, 2, false, symbols),
                 .43, .85));
                 break;
        // Two rows of two charts above the watch list station, using the same 43/42/15 split.
        case CHART4_BOTTOM: 
         page.setContent(verticalSplit( 
                 horizontalSplit( 
                     createChartStation(window, 1, symbols), 
                     createChartStation(window, 1, symbols),
                     .5), 
                 horizontalSplit( 
                     createChartStation(window, 1, symbols), 
                     createChartStation(window, 1, symbols),
                     .5), 
                 createWatchListStationWithCharts(window, 2, false, symbols),
                 .43, .85));
                 break;
        // Two rows of three charts above the watch list station, using the same 43/42/15 split.
        case CHART6_BOTTOM: 
          page.setContent(verticalSplit( 
                  horizontalSplit( 
                      createChartStation(window, 1, symbols), 
                      createChartStation(window, 1, symbols),
                      createChartStation(window, 1, symbols), 
                      .33, .66),
                  horizontalSplit( 
                      createChartStation(window, 1, symbols), 
                      createChartStation(window, 1, symbols),
                      createChartStation(window, 1, symbols), 
                      .33, .66),
                  createWatchListStationWithCharts(window, 2, false, symbols), 
                  .43, .85));
                break;
        // The scanner layouts pair one single-chart station with one or two scanner stations, each
        // split 50/50. Scanner stations take nothing from the SymbolStack, so the chart gets the
        // first symbol.
        case SCAN_CHART1: page.setContent(verticalSplit( 
                createScannerStation(window, 1), 
                createChartStation(window, 1, symbols), .5)); break;
        case SCAN2_CHART_BOTTOM: page.setContent(verticalSplit( 
                horizontalSplit( 
                    createScannerStation(window, 1), 
                    createScannerStation(window, 1), .5), 
                createChartStation(window, 1, symbols), .5)); break;
        case SCAN2_CHART_TOP: page.setContent(verticalSplit( 
                createChartStation(window, 1, symbols), horizontalSplit( 
                    createScannerStation(window, 1), 
                    createScannerStation(window, 1),.5), .5)); break;
        // The OPTION layouts tile one to four option chain stations in halves. None of them draws
        // from the SymbolStack.
        case OPTION1: page.setContent(createAiStation(window, 1)); break;
        case OPTION2A: page.setContent(verticalSplit( 
                createAiStation(window, 1), 
                createAiStation(window, 1), 
                .5)); 
                break;
        case OPTION2B: page.setContent(horizontalSplit( 
                createAiStation(window, 1), 
                createAiStation(window, 1), 
                .5)); 
                break;
        case OPTION3_TOP: page.setContent(verticalSplit( 
                createAiStation(window, 1), 
                horizontalSplit( 
                    createAiStation(window, 1), 
                    createAiStation(window, 1), .5), .5));
                break;
        case OPTION3_BOTTOM: page.setContent(verticalSplit( 
                horizontalSplit( 
                    createAiStation(window, 1), 
                    createAiStation(window, 1), .5), 
                createAiStation(window, 1), .5)); 
                break;
        case OPTION4: page.setContent(verticalSplit( 
                horizontalSplit( 
                    createAiStation(window, 1), 
                    createAiStation(window, 1), .5), 
                horizontalSplit( 
                    createAiStation(window, 1), 
                    createAiStation(window, 1), .5), .5)); 
                break;
        // An unknown layout is logged and replaced by a fallback. A watch list strip takes the top
        // 15%. Below it, a chart over an accounts station at 65/35 sits beside a buy/sell watch
        // list at 85/15.
        default: {
          Util.log.warning("DockLayoutsFX::applyLayout() unhandled layout: " + layout);
          page.setContent(verticalSplit(
              createWatchListStation(window, 2, false, symbols),
              horizontalSplit(
                  verticalSplit(
                      createChartStation(window, 2, symbols), 
                      createAccountsStation(window, symbols), 
                      .65),
                  createWatchListStation(window, 2, true, symbols),
                  .85), .15));
          break;
        }
      }
      
      // Stations are read back from the page after the content is set. If there are none, there is
      // nothing to activate, so the method logs and returns.
      List<DockStation> ss = page.getStations();
      if (Util.isEmpty(ss)) {
        Util.log.warning("DockLayoutsFX::applyLayout() no stations in page: " + page.getName());
        return;
      }
      // the first chart station becomes the active one
      DockStation primaryStation = null;
      // Every station gets its page set, including those after the primary, because the loop runs
      // to the end instead of breaking.
      for(DockStation s : ss) {
        // The test is on the station's content being a ChartDock, so watch list, account, scanner
        // or option stations are skipped when choosing the primary.
        if (primaryStation == null && s.getContent() instanceof ChartDock)
          primaryStation = s;
        s.setPage(page);
      }
      // Chart-free layouts such as NEWS, ACCOUNT or OPTION4 have no chart station, so the first
      // listed station becomes the primary.
      if (primaryStation == null)  
        primaryStation = ss.get(0);
      primaryStation.toFront();
      page.activateStation(primaryStation);
    } catch(Exception e) { e.printStackTrace(); }
  }
  
  /**
   * Builds one station of up to numWatchlists watch lists, shown as buy/sell or table views. The
   * first slot is always attempted and gets an "No WatchList" placeholder when the stack returns
   * none. Each watch list taken advances the shared stack, so later stations get later lists.
   */
  private static ConsoleDockStation createWatchListStation(ConsoleWindow window, int numWatchlists, boolean buySell, SymbolStack symbols) {
    ConsoleDockStation station = new ConsoleDockStation(window);
    DockItem watchList = null;
    int count = symbols.watchListCount();
    // Clamps the request to what the stack holds. For example, a stack with 1 watch list and a
    // request for 4 gives numWatchlists = 1, so the loop below never runs.
    if (count < numWatchlists) numWatchlists = count;

    // The first item is built apart from the loop so the placeholder can fill an empty stack. If
    // building it throws, the error is printed and watchList stays null.
    try {
      WatchList wl = symbols.nextWatchList();
      watchList = wl == null ? new EmptyDockItem("No WatchList") :
          new DockableWatchList(wl, null, buySell ? WatchListType.BUY_SELL : WatchListType.TABLE);
      station.addItem(watchList);
    } catch(Exception e) { e.printStackTrace(); }

    // Starts at 1 because the first list was taken above. It stops at the first null, so the
    // station may end with fewer lists than requested.
    for(int i=1; i<numWatchlists; i++) {
      try {
        WatchList wl = symbols.nextWatchList();
        if (wl == null) break;
        DockableWatchList dockableWl = new DockableWatchList(wl, null, buySell ? WatchListType.BUY_SELL : WatchListType.TABLE);
        station.addItem(dockableWl);
        // Assigns only when the first attempt threw, so the first list that did succeed becomes
        // the primary.
        if (watchList == null) watchList = dockableWl; 
      } catch(Exception e) { e.printStackTrace(); }
    }
    // If every attempt failed, the station is returned with no items and no primary.
    if (watchList != null)
      station.setPrimary(watchList);
    return station;
  }

  
  /**
   * Returns a station whose primary item is a fresh ScannerDock.
   */
  private static ConsoleDockStation createScannerStation(ConsoleWindow window, int numScans) {
    ConsoleDockStation station = new ConsoleDockStation(window);
    station.setPrimary(new ScannerDock());
    return station;
  }

  /**
   * Returns a station whose primary item is a fresh DockableOptionChain.
   */
  private static ConsoleDockStation createAiStation(ConsoleWindow window, int numScans) {
    ConsoleDockStation station = new ConsoleDockStation(window);
    station.setPrimary(new DockableOptionChain());
    return station;
  }
  
  /**
   * Builds a station holding up to numCharts charts, each on the next instrument from the stack,
   * with the first chart as the primary.
   */
  public static DockStation createChartStation(ConsoleWindow window, int numCharts, SymbolStack symbols) {
    ConsoleDockStation station = new ConsoleDockStation(window);
    MWInstrument instrument = symbols.nextInstrument();
    // If no instrument is available, an empty station is returned so the enclosing split still
    // receives a node.
    if (instrument == null) {
      Util.log.warning("DockLayout::createChartStation1() instrument is null!");
      return station;
    }
    ChartDock dDock = new ChartDock(ChartContext.create(window.getContainer(), instrument));
    station.addItem(dDock);
    // numCharts 1 takes no further instruments, while numCharts 2 takes one more. A chart that
    // comes back null is logged and skipped, but its instrument has already been taken from the
    // stack.
    for(int i=1; i<numCharts; i++) {
      instrument = symbols.nextInstrument();
      ChartContext chart = ChartContext.create(window.getContainer(), instrument);
      if (chart == null) {
        Util.log.warning("DockLayout::createChartStation1() chart is null for instrument: " + instrument);
        continue;
      }
      station.addItem(new ChartDock(chart));
    }
    // The first chart stays primary even when later charts are added to the same station.
    station.setPrimary(dDock);
    return station;
  }
  
  /**
   * Same as createChartStation, but each chart gets trade visibility and read-only state applied
   * before it is wrapped in a dock.
   */
  private static DockStation createChartStationWithOptions(ConsoleWindow window, int numCharts, boolean setTradeVisibile, boolean setReadOnly, SymbolStack symbols) {
    ConsoleDockStation station = new ConsoleDockStation(window);
    MWInstrument instrument = symbols.nextInstrument();
    if (instrument == null) {
      Util.log.warning("DockLayout::createChartStation2() next instrument is null!");
      return station;
    }
    ChartContext chartCtx = ChartContext.create(window.getContainer(), instrument);
    // Trade controls are turned on only when trading access is granted and the caller asks for
    // them. Otherwise the chart's trade visibility is left as created.
    if (FeatureAccess.isTrade() && setTradeVisibile)
      chartCtx.setTradeVisible(true); 
    // Read-only is set to the caller's value whether or not trading is available.
    chartCtx.setReadOnly(setReadOnly);
    ChartDock dDock = new ChartDock(chartCtx); 
    station.addItem(dDock);
    for(int i=1; i<numCharts; i++) {
      instrument = symbols.nextInstrument();
      // Unlike createChartStation, a null instrument here is skipped without creating a chart or
      // logging.
      if (instrument != null) {
        chartCtx = ChartContext.create(window.getContainer(), instrument);
        if (chartCtx == null) {
          Util.log.warning("DockLayout::createChartStation2() chart is null for instrument: " + instrument);
          continue;
        }
        if (FeatureAccess.isTrade() && setTradeVisibile)
          chartCtx.setTradeVisible(true); 
        chartCtx.setReadOnly(setReadOnly);
        station.addItem(new ChartDock(chartCtx));
      }
    }
    station.setPrimary(dDock);
    return station;
  }
  
  /**
   * Builds the full account station: accounts, orders, optional positions, executions, and
   * optional balances, added in that order.
   */
  private static ConsoleDockStation createAccountsStation(ConsoleWindow window, SymbolStack symbols) {
    ConsoleDockStation station = new ConsoleDockStation(window);
    // Without trade access, the station becomes a single watch list through addWatchList, which
    // takes one watch list from the stack.
    if (!FeatureAccess.isTrade())  
      return addWatchList(station, symbols);

    AccountsPanel accts = new AccountsPanel();
    station.addItem(accts);

    station.addItem(new OrderPanel());
    
    // Positions and balances are added only when ServiceManager reports those services enabled, so
    // the station holds three to five items.
    if (ServiceManager.isPositionsEnabled())
      station.addItem(new PositionsPanel());
    
    ExecutionsDock execs = new ExecutionsDock();
    station.addItem(execs);
    
    if (ServiceManager.isBalancesEnabled())
      station.addItem(new BalancesDock());
    
    // Accounts is made primary even though several other panels were added after it.
    station.setPrimary(accts);
    return station;
  }
  
  /**
   * Builds a smaller account station holding accounts plus balances when enabled, with accounts as
   * the primary.
   */
  private static ConsoleDockStation createReducedStation(ConsoleWindow window, SymbolStack symbols) {
    ConsoleDockStation station = new ConsoleDockStation(window);
    
    if (!FeatureAccess.isTrade())  
      return addWatchList(station, symbols);

    AccountsPanel accts = new AccountsPanel();
    station.addItem(accts);
    
    if (ServiceManager.isBalancesEnabled())
      station.addItem(new BalancesDock());

    station.setPrimary(accts);
    return station;
  }
  
  /**
   * Builds the order-entry station. Without trade access it falls back to a watch list, as the
   * other account stations do.
   */
  private static ConsoleDockStation createTradeStation(ConsoleWindow container, SymbolStack symbols) {
    ConsoleDockStation station = new ConsoleDockStation(container);
    
    if (!FeatureAccess.isTrade())  
      return addWatchList(station, symbols);
    
    OrderPanel order = new OrderPanel();
    station.setPrimary(order);
    return station;
  }
  
  /**
   * Builds the positions station. With positions enabled, executions are added as a second item
   * behind the primary positions panel; otherwise executions alone become primary.
   */
  private static ConsoleDockStation createPositionStation(ConsoleWindow window, SymbolStack symbols) {
    ConsoleDockStation station = new ConsoleDockStation(window);
    if (!FeatureAccess.isTrade())  
      return addWatchList(station, symbols);
    
    if (ServiceManager.isPositionsEnabled()) {
      PositionsPanel pos = new PositionsPanel();
      station.addItem(pos);
      station.addItem(new ExecutionsDock());
      station.setPrimary(pos);
    } else {
      ExecutionsDock execs = new ExecutionsDock();
      station.addItem(execs);
      station.setPrimary(execs);
    }
    return station;
  }
  
  /**
   * Fills a station with one watch list, or a "No WatchList" placeholder when the stack has none,
   * and makes it primary. It uses the two-argument DockableWatchList constructor with no
   * WatchListType. On an exception, the station is still returned as far as it was built.
   */
  static ConsoleDockStation addWatchList(ConsoleDockStation station, SymbolStack symbols) {
    try {
      WatchList wl = symbols.nextWatchList();
      DockItem wlDock = wl == null ? new EmptyDockItem("No WatchList") :
          new DockableWatchList(wl, null);
      station.addItem(wlDock);
      station.setPrimary(wlDock);
    } catch(Exception e) { e.printStackTrace(); }
    return station;
  }

  /**
   * Returns a station whose only and primary item is a NewsPanel. The NEWS layout uses it.
   */
  private static ConsoleDockStation createOrdersStation(ConsoleWindow window) {
    ConsoleDockStation station = new ConsoleDockStation(window);
    NewsPanel news = new NewsPanel();
    station.addItem(news);
    station.setPrimary(news);
    return station;
  }

  /**
   * Returns a station whose primary is a strategy analysis dock. The OPTIMIZE layout uses it.
   */
  private static ConsoleDockStation createBasicStation(ConsoleWindow window) {
    ConsoleDockStation station = new ConsoleDockStation(window);
    DockableStrategyAnalysis analysis = new DockableStrategyAnalysis();
    station.setPrimary(analysis);
    return station;
  }
  
  /**
   * Builds a station of up to numWatchlists watch lists, followed by an alerts dock when basic
   * alerts are enabled. The count is clamped to the stack size in the same way as
   * createWatchListStation.
   */
  private static ConsoleDockStation createWatchListStationWithCharts(ConsoleWindow window, int numWatchlists, boolean buySellOnly, SymbolStack symbols) {
    ConsoleDockStation station = new ConsoleDockStation(window);
    DockableWatchList watchList = null;
    int count = symbols.watchListCount();
    if (count < numWatchlists) numWatchlists = count;
    WatchList wl = symbols.nextWatchList();
    // Unlike createWatchListStation, no placeholder is added when the stack has no watch list. The
    // station then holds only the alerts dock, or nothing at all.
    if (wl != null) {
      watchList = new DockableWatchList(wl, null, buySellOnly ? WatchListType.BUY_SELL : WatchListType.TABLE);
      station.addItem(watchList);
      for(int i=1; i<numWatchlists; i++) {
        wl = symbols.nextWatchList();
        // Stops at the first missing list, so fewer lists than requested may be added.
        if (wl == null) break;
        station.addItem(new DockableWatchList(wl, null, buySellOnly ? WatchListType.BUY_SELL : WatchListType.TABLE));
      }
    }
    
    // The alerts dock is added after all the watch lists, so it comes last among the station's
    // items.
    if (FeatureAccess.isBasicAlerts())
      station.addItem(new AlertsDock());
    
    // The alerts dock is never made primary. When no watch list was found, the station is left
    // without a primary.
    if (watchList != null)
      station.setPrimary(watchList);
    return station;
  }
  
}
