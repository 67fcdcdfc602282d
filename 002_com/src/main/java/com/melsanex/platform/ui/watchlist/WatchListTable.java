/*
 * Shows a watch list as a table of section rows, ticker rows and, in edit mode, a placeholder row
 * for adding tickers and sections. refresh rebuilds the shown rows (sortData) from the panel's
 * watch list, applying the panel's filter and hiding tickers under sections that the panel reports
 * as expanded. It then calls onLayoutDone, which fills sorter and sorts tickers within each
 * section when a sort key is active. Clicks, context menus and paint share fixed pixel zones for
 * the row buttons, so changing a width constant moves both the drawn button and its hit area.
 * Custom columns are subscribed per LiveTicker with this table as subscriber, and destroy undoes
 * that and every listener the constructor registered.
 */
package com.melsanex.platform.ui.watchlist;

import app.cloud.AppSettings;
import app.dialogs.BulkImportDataDialog;
import app.dialogs.DataExportDialog;
import app.dialogs.ImportTickDataDialog;
import settings.FontSetting;
import app.ui3.ChartLinkable;
import app.ui3.InstrumentSelector;
import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.ConfigListener;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.databean.DirectoryListener;
import com.melsanex.platform.databean.Flag;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.databean.WLEntry;
import com.melsanex.platform.databean.WLSection;
import com.melsanex.platform.databean.WLTicker;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.ui.console.ConsoleWindow;
import com.melsanex.platform.ui.console.dock.DockableWatchList;
import com.melsanex.platform.ui.table.ActionHandler;
import com.melsanex.platform.ui.table.ArrowCell;
import com.melsanex.platform.ui.table.ClickHandler;
import com.melsanex.platform.ui.table.ColumnTable;
import com.melsanex.platform.ui.table.ContextMenuHandler;
import com.melsanex.platform.ui.table.TableColumn2;
import com.melsanex.platform.ui.table.TableSettings;
import com.melsanex.platform.ui.table.ThresholdColumn;

import java.awt.Color;
import java.awt.Image;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import com.melsanex.common.ui.util.FXIcon;
import javafx.scene.input.MouseEvent;

public class WatchListTable extends ColumnTable implements Refreshable
{
  /**
   * Pixel widths shared by the click handler and paint so hit zones match what is drawn: the
   * search-add box of the placeholder row, the add-section box at its right, and the one- and
   * two-button strips at the right edge of a section row.
   */
  static final int ADD_TICKER_WIDTH = 140;
  static final int ADD_SECTION_WIDTH = 110;
  static final int TWO_BUTTON_WIDTH = 66;
  static final int BUTTON_WIDTH = 33;

  /**
   * Small triangle drawn at each section row's left; paint rotates it a quarter turn when the
   * section is expanded.
   */
  static final Path2D SECTION_ARROW = GeometryUtil.createTriangle(0, 0, 3, 5);

  /**
   * Both listeners are kept in fields so destroy can remove the same instances; either an entry
   * change or an edit-mode toggle rebuilds the table.
   */
  private UpdateListener entriesListener = () -> refresh();
  private ChangeListener sectionsListener = (obs, old, newV) -> refresh();
  /**
   * Set by refresh when any shown row's instrument carries a flag; it widens the content by 24 and
   * shifts the header and cells right by 20 to make room for the flag gutter.
   */
  private boolean hasFlags = false;
  private DirectoryListener columnsListener = new WatchListDirectoryListener(this);
  /**
   * Data keys of the custom columns subscribed at the last onInvalidate; null until the first
   * call, which then subscribes every custom column it finds.
   */
  private Set subscribedColumns;

  /**
   * Owning panel, which supplies the watch list, expanded state per section, edit mode, the filter
   * and the shared selected ticker.
   */
  DockableWatchList panel;

  /**
   * At most one instrument selector popup exists at a time; showTickerEditor destroys the previous
   * one before making a new one.
   */
  private InstrumentSelector tickerEditor;

  /**
   * Builds the column set from the service's column info, using the lambda to pick a cell class by
   * property name and returning null for all other properties.
   */
  static List createDefaultColumns()
  {
    List columns = createColumns(ServiceManager.getColumnInfoList(), ci -> {
      // Price properties get arrow cells, change values get change cells, and percentages and P&L
      // get threshold cells that treat magnitudes under 0.00001 as zero.
      if (Util.inIgnoreCase(ci.getProperty(), "bidPrice", "askPrice", "lastPrice", "midpoint"))
        return new ArrowCell(ci);
      else if (Util.inIgnoreCase(ci.getProperty(), "change", "invChange"))
        return new ChangeColumn(ci);
      else if (Util.inIgnoreCase(ci.getProperty(), "changePer", "invChangePer", "percentOffOpen", "percentOffAvgVolume",
          "unrealizedPnL", "realizedPnL", "pnl"))
        return new ThresholdColumn(ci, 0.00001);
      else if (Util.inIgnoreCase(ci.getProperty(), "notes"))
        return new NotesCell(ci);
      return null;
    });
    // With custom columns enabled every custom column is appended; otherwise columns whose data
    // key a LiveTicker for a blank instrument lacks are dropped.
    if (FeatureAccess.isCustomColumns())
    {
      for (var c : (List<CustomColumn>) CustomColumn.getAll())
        columns.add(c.toColumn());
    }
    else
    { // Strip out properties that don't exist
      var lt = LiveTicker.get(new MWInstrument());
      // Iterates over a copy because removing from the list being iterated would throw
      // ConcurrentModificationException.
      for (var c : new ArrayList<TableColumn2>(columns))
        if (!lt.hasProperty(c.getDataKey()))
          columns.remove(c);
    }
    return columns;
  }

  /**
   * Only a system fonts change triggers a rebuild; other config options are ignored.
   */
  private ConfigListener fontListener = option -> {
    if (option != ConfigOption.SYSTEM_FONTS)
      return;
    refresh();
  };

  public WatchListTable(WatchList watchList, TableSettings tableSettings, DockableWatchList panel)
  {
    // The constructor registers handlers, runs refresh once, then attaches the watch list, custom
    // column and config listeners that destroy later removes.
    super(tableSettings, createDefaultColumns());
    this.panel = panel;

    // Dispatches by row kind and by x. On a section, x < 24 toggles expansion and 24..48 opens the
    // link menu when a link is set. The right-edge buttons react only when the section is not
    // expanded and edit mode is on. With w = 400, x in (367, 400) adds instruments after the
    // section and x in (334, 367) opens the ticker editor at offset 400 - 140 - 66 + 28 = 222.
    addClickHandler((ClickHandler) (e, o) -> {
      var row = (WLEntry) o;
      double w = viewSize.getWidth();
      if (row.isSection()) { // Expand/collapse
        WLSection section = (WLSection) row;
        boolean expanded = panel.isExpanded(row);
        boolean addButtons = !expanded && isEditing();
        // Position in the full entries list, not the shown row, so additions land directly after
        // the section even when rows above are hidden.
        int index = panel.getWatchList().getEntries().indexOf(row);
        if (e.getX() < 24) {
          panel.setExpanded(section, !expanded);
          refresh();
        }
        else if (section.getLink() != null && e.getX() < 48) { // Link clicked
          // Lists UNLINK and every available link except ALL, ticking the section's current link;
          // any choice updates the section and relayouts so the link icon is repainted.
          var menu = new ContextMenu();
          addToggleItem(menu, "UNLINK", section.getLink() == null, e2 -> {
            section.setLink(null);
            scheduleRelayout();
          });
          for(var link : Enums.ChartLink.availableLinks()) {
            if (link == Enums.ChartLink.ALL) continue;
            addToggleItem(menu, link.toString(), link.getFXIcon(), section.getLink() == link, e2 -> {
              section.setLink(link);
              scheduleRelayout();
            });
          }
          // The menu opens at x 25 in the table, just below the clicked row, converted to screen
          // coordinates.
          var pt = getNode().localToScreen(25, getRowBottomAt(e.getX(), e.getY()));
          menu.show(getStage(), pt.getX(), pt.getY());
        }
        else if (addButtons && e.getX() > w - BUTTON_WIDTH && e.getX() < w) {
          panel.addInstruments(index + 1);
        }
        else if (addButtons && e.getX() > w - TWO_BUTTON_WIDTH && e.getX() < (w - BUTTON_WIDTH)) {
          showTickerEditor(e, w - ADD_TICKER_WIDTH - TWO_BUTTON_WIDTH + 28, index, false);
        }
      }
      else if (row instanceof PlaceholderEntry) {
        // Placeholder zones: x < 140 opens the editor appending at the end of the list in lower
        // mode, 145..173 adds instruments at the shown row count, and the right 110 pixels of a
        // wide table open a new section dialog.
        if (e.getX() < ADD_TICKER_WIDTH) {
          showTickerEditor(e, 0, watchList.getEntries().size(), true);
        }
        else if (e.getX() > 145 && e.getX() < (145 + BUTTON_WIDTH - 5)) {
          panel.addInstruments(sorter.size());
        }
        else if (isWide() && e.getX() > getNode().getWidth() - ADD_SECTION_WIDTH) {
          new SectionDialog(watchList, null).showAndWait();
          // notifyUpdated fires entriesListener, which rebuilds the table to show the new section.
          watchList.notifyUpdated();
        }
      }
      else if (row instanceof WLTicker rt && panel.linkedProperty().get()) {
        if (getSelectedIndices().size() == 1 && row == panel.selectedTickerProperty().get())
          panel.linkTicker(rt);
      }
    });

    // The action key hides the popup pane that holds the ticker editor.
    addActionHandler((ActionHandler) e -> getStage().hideNodePane());

    // Empty area and placeholder get section and column items, sections get the panel's section
    // items, and tickers get the full menu with the rarer actions under More.
    addContextMenuHandler((ContextMenuHandler) (e, menu, o) -> {
      var row = (WLEntry) o;
      if (row == null || row instanceof PlaceholderEntry) {
        panel.addNewSectionMenu(menu);
        if (FeatureAccess.isCustomColumns())
          addActionItem(menu, Action.MANAGE_CUSTOM_COLUMNS, ae -> new CustomColumnsDialog().show());
        addStandardItems(menu.getItems());
      }
      else if (row.isSection()) {
        panel.addSectionMenuItems(menu, (WLSection) row);
        menu.getItems().add(new SeparatorMenuItem());
        addStandardItems(menu.getItems());
      }
      else {
        // Records that the custom column items were already added at the top so they are not
        // repeated in More.
        boolean editedCustomColumn = false;
        WLTicker rt = (WLTicker) row;
        LiveTicker ticker = row.getTicker();
        MWInstrument ins = ticker.getInstrument();
        boolean multipleSelected = getSelectedIndices().size() > 1;
        // The new-section item appears on ticker rows only while the list has no sections.
        if (Util.isEmpty(watchList.getSections()))
          panel.addNewSectionMenu(menu);
        if (FeatureAccess.isCustomColumns()) {
          // The column under the pointer decides whether the edit item for a custom column is
          // offered.
          TableColumn2 col = getColumnAt(e.getX());
          if (col != null && col.isCustom()) {
            CustomColumn cc = CustomColumn.findById(col.getDataKey());
            if (cc != null) {
              addItem(menu, localize("EDIT_CUSTOM_COLUMN", cc.getName()), ae -> new EditColumnDialog(cc).show());
              addActionItem(menu, Action.MANAGE_CUSTOM_COLUMNS, ae -> new CustomColumnsDialog().show());
              menu.getItems().add(new SeparatorMenuItem());
              editedCustomColumn = true;
            }
          }
        }
        Menu more = new Menu(localize("LBL_MORE"));
        addStandardItems(more.getItems());
        var stage = getFrame();
        // Loading into the current chart needs a ConsoleWindow frame; other frames only get the
        // open actions in More.
        if (stage instanceof ConsoleWindow) {
          addIconItem(menu, "LOAD_CHART", Icon.CHART, ae -> ((ConsoleWindow)stage).onInstrumentChanged(ins));
        }
        addIconItem(more, "OPEN_CHART", Icon.POPOUT, ae -> GlobalActions.openPrimaryAnalysis(ins));
        addIconItem(more, "OPEN_DOM", Icon.DOM, ae -> GlobalActions.openInstrumentDialog(ins));
        addIconItem(more, "OPEN_ORDER_BOOK", Icon.DOM, ae -> GlobalActions.openInstrumentOrders(ins));
        // For a non-micro future with a known next contract, the item registers that contract and
        // rekeys this ticker entry to it, then notifies so the row shows the new contract.
        if (ins.isFuture() && !SymbolUtil.isMicroFutureInstrument(ins)) {
          MWInstrument nextIns = SymbolUtil.getNextContract2(ins, false);
          if (nextIns != null) {
            addItem(menu, "REPLACE_NEXT_CONTRACT", e2 -> {
              MWInstrument.createAndRegister(nextIns);
              rt.setKey(nextIns.getKey());
              watchList.notifyUpdated();
            });
          }
        }
        // Removes every selected row plus the right-clicked row when it was not among them;
        // selection indices refer to sorter rows.
        addIconItem(menu, "LBL_REMOVE_TICKERS", Icon.DELETE, ae -> {
          var removed = new ArrayList<WLEntry>();
          for(int ix : (SortedSet<Integer>) getSelectedIndices())
            removed.add((WLEntry)sorter.get(ix));
          if (!removed.contains(rt)) removed.add(rt);
          watchList.getEntries().removeAll(removed);
          watchList.notifyUpdated();
        });
        addIconItem(more, "EDIT_INSTRUMENT", Icon.PENCIL, ae -> GlobalActions.openInstrumentWizard(ins));
        if (FeatureAccess.hasFeature(Enums.Feature.DATA_IMPORT)) {
          addActionItem(more, Action.IMPORT_DATA, ae -> new BulkImportDataDialog(ins).show());
          addActionItem(more, Action.IMPORT_TICK_DATA, ae -> new ImportTickDataDialog(ins).show());
        }
        if (FeatureAccess.hasFeature(Enums.Feature.DATA_EXPORT))
          addActionItem(more, Action.EXPORT_DATA, ae -> new DataExportDialog(ins).show());
        // One item per chart link sends this instrument to the charts of that link.
        for (var link : (List<Enums.ChartLink>) ChartLinkable.getChartLinks()) {
          addIconItem(menu, link.toString(), link.getFXIcon(), ae -> FxUiUtil.linkInstrumentToCharts(link, ins, null));
        }
        addItem(menu, "LBL_FORMAT", ae -> new TickerStyleDialog(watchList, rt).showAndWait());

        // Flag menu
        Menu mnuColor = createSubMenu("LBL_FLAG");
        menu.getItems().add(mnuColor);
        // The flag picker is embedded as a custom menu item; the true argument hides the menu
        // after a click in it.
        var colors = new CustomMenuItem(new FlagMenu(this, ticker.getInstrument()), true);
        colors.setMnemonicParsing(false);
        colors.getStyleClass().add("color-choice");
        mnuColor.getItems().add(colors);

        // Placed in More only when the top-level edit item did not already add it.
        if (FeatureAccess.isCustomColumns() && !editedCustomColumn)
          addActionItem(more, Action.MANAGE_CUSTOM_COLUMNS, ae -> new CustomColumnsDialog().show());
        // Order tickets are offered only for a tradeable instrument with a single selected row.
        if (ServiceManager.isTradeable(ins) && !multipleSelected) {
          more.getItems().add(new SeparatorMenuItem());
          addItem(more, "BUY_TICKET", ae -> OrderUtil.createDefaultOrder(ticker, Enums.OrderAction.BUY, null));
          addItem(more, "SELL_TICKET", ae -> OrderUtil.createDefaultOrder(ticker, Enums.OrderAction.SELL, null));
        }

        menu.getItems().add(more);
      }
    });

    // Double click edits the section or the ticker's style; placeholder rows and empty space do
    // nothing.
    addDoubleClickHandler((ClickHandler)(e, o) -> {
      var row = (WLEntry) o;
      if (row == null) return;
      if (row.isSection())
        new SectionDialog(watchList, (WLSection) row).showAndWait();
      else if (row instanceof WLTicker)
        new TickerStyleDialog(watchList, (WLTicker) row).showAndWait();
    });

    // A single selected ticker row is published to the panel, which syncSelection later reads back
    // and the click handler compares against; multi-selection and non-ticker rows leave the panel
    // value unchanged.
    setChangeHandler(() -> {
      SortedSet<Integer> selection = getSelectedIndices();
      if (selection.size() != 1) return;
      int ix = selection.first();
      WLEntry row = (WLEntry) getDataRows().get(ix);
      if (!(row instanceof WLTicker)) return;
      panel.selectedTickerProperty().set((WLTicker) row);
    });
    // Edit mode changes rebuild the table so the placeholder row and section buttons appear or
    // disappear.
    panel.editModeProperty().addListener(sectionsListener);
    refresh();
    hasInteractive = true;
    watchList.addListener(entriesListener);

    CustomColumn.addListener(columnsListener);
    AppConfig.addListener(fontListener);
  }

  boolean isEditing() { return panel.editModeProperty().get(); }

  /**
   * Shows an instrument selector over the clicked row, shifted by x; picked instruments are
   * inserted after entry position index. In lower mode the editor moves down a row after each
   * addition and stays open for further symbols.
   */
  void showTickerEditor(MouseEvent e, double x, int index, boolean lower)
  {
    WatchList watchList = panel.getWatchList();
    var stage = getStage();
    if (tickerEditor != null) tickerEditor.destroy();
    // The editor takes the table's row height so it covers exactly one row.
    double h = getRowHeight();
    tickerEditor = new InstrumentSelector(null, false, false, false, false);
    tickerEditor.getEditor().setPopupEnabled(false);
    tickerEditor.getEditor().getEditor().setText("");
    tickerEditor.setPrefHeight(h);
    tickerEditor.setPrefWidth(140);
    // Fires for every picked instrument; null fires when the field is cleared below, and is
    // ignored.
    tickerEditor.instrumentProperty().addListener((prop, o, n) -> {
      MWInstrument ins = n;
      if (ins == null) return;

      var entries = watchList.getEntries();
      // Appends when index is at or past the last entry, else inserts after it; with 5 entries,
      // index 4 or 5 appends and index 2 inserts at 3.
      if (index >= entries.size() - 1)
        entries.add(new WLTicker(ins.getKey()));
      else
        entries.add(index + 1, new WLTicker(ins.getKey()));
      // Looks only at the last non-placeholder shown row. If it is a section the panel reports
      // expanded, its tickers are hidden, so the editor is closed and the section toggled so the
      // new ticker becomes visible.
      var rows = getDataRows();
      for(int i=rows.size()-1; i >= 0; i--) {
        var ent = (WLEntry)rows.get(i);
        if (ent instanceof PlaceholderEntry)
          continue;
        if (ent.isSection() && panel.isExpanded(ent)) {
          var sec = (WLSection)ent;
          stage.hideNodePane();
          panel.setExpanded(sec, false);
          watchList.notifyUpdated();
          return;
        }
        break;
      }
      watchList.notifyUpdated();
      // Runs after the rebuild so the layout is current. With table bottom l = 500, h = 20 and
      // editor y 470, y becomes 490; since 510 >= 500 it is clamped to 480, keeping the editor
      // inside the table.
      Platform.runLater(() -> {
        if (lower) {
          double l = getNode().localToScene(0, 0).getY() + getNode().getHeight();
          double y = tickerEditor.getLayoutY() + h;
          if (y + h >= l) y = l - h;
          tickerEditor.relocate(tickerEditor.getLayoutX(), y);
        }
        tickerEditor.setInstrument(null); // Clear out previous symbol
        tickerEditor.getEditor().getEditor().selectAll();
      });
    });

    // Losing focus closes the editor, as does Escape; Escape defers the hide to a later pulse.
    tickerEditor.getEditor().focusedProperty().addListener((prop, old, newV) -> {
      if (!newV)
        stage.hideNodePane();
    });
    tickerEditor.getEditor().setEscapeHandler(e2 -> UIUtil.runLater(() -> stage.hideNodePane()));
    // Aligns the editor with the clicked row's top: screen y minus the pointer's distance below
    // the row top, and screen x of the table's left edge plus x.
    double y = getRowYAt(e.getX(), e.getY());
    stage.showNodeAt(tickerEditor, e.getScreenX() - e.getX() + x, e.getScreenY() - (e.getY() - y));
    UIUtil.requestFocus(tickerEditor);
  }

  @Override public boolean handleMouseClick(MouseEvent e)
  {
    return false;
  }

  @Override protected void invalidateAll()
  {
    // Removes the editor node from the stage on a later UI pulse.
    UIUtil.runLater(() -> getStage().removeNode((Node) tickerEditor));
  }

  @Override protected void onActionKey()
  {
    // Deletes all selected rows from the watch list; nothing happens when no row is selected.
    var removed = new ArrayList<WLEntry>();
    for(int ix : (SortedSet<Integer>) getSelectedIndices())
      removed.add((WLEntry)sorter.get(ix));

    if (Util.isEmpty(removed)) return;
    panel.getWatchList().getEntries().removeAll(removed);
    panel.getWatchList().notifyUpdated();
  }

  void subscribeColumns(LiveTicker ticker)
  {
    // Registers this table for every custom column key on the ticker; unsubscribeColumns is its
    // exact inverse.
    for(var c : getColumns()) {
      if (c.isCustom())
        ticker.subscribeCustomProperty(c.getDataKey(), this);
    }
  }

  void unsubscribeColumns(LiveTicker ticker)
  {
    for (var c : getColumns()) {
      if (c.isCustom())
        ticker.unsubscribeCustomProperty(c.getDataKey(), this);
    }
  }

  /**
   * Syncs subscriptions with the current custom columns. With {a, b} subscribed and columns now
   * {b, c}, c is subscribed on every shown row, a is unsubscribed from them, and the set becomes
   * {b, c}.
   */
  @Override protected void onInvalidate()
  {
    super.onInvalidate();
    var columns = new HashSet<String>();
    for(var c : getColumns()) {
      if (c.isCustom()) {
        columns.add(c.getDataKey());
        // Already-subscribed keys are skipped so a ticker is not registered twice for the same
        // column.
        if (subscribedColumns != null && subscribedColumns.contains(c.getDataKey()))
          continue; // already subscribed
        for(var ent : (List<WLEntry>) (List) sortData)
          if (ent.getTicker() != null)
            ent.getTicker().subscribeCustomProperty(c.getDataKey(), this);
      }
    }
    if (subscribedColumns == null)
      subscribedColumns = columns;
    else {
      for(var prop : (Set<String>) subscribedColumns) {
        if (columns.contains(prop)) continue;
        for(var ent : (List<WLEntry>) (List) sortData)
          if (ent.getTicker() != null)
            ent.getTicker().unsubscribeCustomProperty(prop, this);
      }
      subscribedColumns = columns;
    }
  }

  @Override public void destroy()
  {
    // Removes every listener registered in the constructor and releases subscriptions inside one
    // service batch.
    super.destroy();
    if (tickerEditor != null)
      tickerEditor.destroy();
    tickerEditor = null;
    panel.getWatchList().removeListener(entriesListener);

    panel.editModeProperty().removeListener(sectionsListener);
    CustomColumn.removeListener(columnsListener);
    AppConfig.removeListener(fontListener);
    // endBatch sits in finally so the batch is closed even when unsubscribing throws.
    ServiceManager.beginBatch();
    try {
      for(var ent : (List<WLEntry>) (List) sortData)
        ent.removePropertyChangeListener(propertyListener);
      // refresh subscribes every matching entry, also the tickers hidden under a section, so the
      // custom columns are unsubscribed from all tickers of the list.
      for(var ent : (List<WLEntry>) panel.getWatchList().getEntries())
        if (ent.getTicker() != null)
          unsubscribeColumns(ent.getTicker());
      // Emptying sortData and sorter leaves nothing for a later paint to draw from released
      // entries.
      sortData.clear();
      sorter.clear();
    }
    finally {
      ServiceManager.endBatch();
    }
  }

  @Override public FontSetting getHeaderStyleSet()
  {
    return AppSettings.getWatchListFontConfig();
  }

  @Override public boolean isResizable() { return true; }

  /**
   * Sections, the placeholder and the notes column are not editable; a null column allows editing
   * of ticker rows.
   */
  public boolean isEditable(WLEntry row, TableColumn2 column)
  {
    if (row.isSection() || row instanceof PlaceholderEntry) return false;
    if (column != null && column.matchesAny("notes"))
      return false;
    return true;
  }

  /**
   * Only frozen columns and the symbol column select a ticker row; sections, unknown columns and
   * nulls never do.
   */
  public boolean isSelectable(WLEntry row, TableColumn2 column)
  {
    if (row == null || column == null) return false;
    if (row.isSection()) return false;
    int ix = columnList.indexOf(column);
    if (ix < 0) return false;
    return ix < getFrozenColumnCount() || column.matchesAny("symbolDisplay");
  }

  @Override public boolean supportsRowDrag()
  {
    // Rows cannot be dragged while a sort is active
    return Util.isEmpty(selectedKey) || !isSortEnabled();
  }

  /**
   * fromIndex and toIndex are shown-row indices. They are converted to watch list positions, then
   * rows moving down and rows moving up are handled separately. Moving selection {0} to 3 in [A,
   * B, C, D] gives [B, C, A, D]; moving {3} to 1 gives [A, D, B, C].
   */
  @Override public void onRowsMoved(int fromIndex, int toIndex)
  {
    if (fromIndex == toIndex) return;
    List entries = panel.getWatchList().getEntries();
    List<Integer> toMove = new ArrayList(selection);

    // Adjust the rows to move and toIndex to account for section entries
    for(int i=0; i < entries.size(); i++) {
      // Each section the panel reports expanded hides the entries after it, so those counts are
      // added to every later row and to toIndex to reach full-list positions.
      WLEntry s = (WLEntry)entries.get(i);
      if (!panel.isExpanded(s)) continue;
      int count = countSectionEntries(entries, i);
      for(int j=0; j < toMove.size(); j++) // Adjust rows to move
        if (i < toMove.get(j)) toMove.set(j, toMove.get(j) + count);
      if (i < toIndex) toIndex += count;
    }
    // Now move rows
    int adjust = 0;
    // Downward moves go from the highest row so earlier moves do not shift rows still to be moved.
    // The row is copied to toIndex before the original is removed, then toIndex drops by one as
    // the removal shifted it.
    for(int row : toMove.reversed()) {
      if (toIndex <= row) continue;
      if (toIndex < entries.size())
        entries.add(toIndex, (WLEntry)entries.get(row));
      else
        entries.add((WLEntry)entries.get(row));
      entries.remove(row);
      toIndex--;
      adjust++;
    }

    // After the downward moves, toIndex is raised by the number of rows moved so the upward moves
    // land just after the rows already placed rather than in front of them.
    toIndex += adjust;
    // Upward moves go in ascending order, each removed then inserted at toIndex; raising toIndex
    // keeps them in their original order.
    for(int row : toMove) {
      if (toIndex >= row) continue;
      var ent = (WLEntry)entries.remove(row);
      if (toIndex < entries.size())
        entries.add(toIndex, ent);
      else
        entries.add(ent);
      toIndex++;
    }
    panel.getWatchList().notifyUpdated();
  }

  /**
   * Counts the entries after index up to the next section or the end; for [S1, a, b, S2, c] and
   * index 0 it returns 2.
   */
  private int countSectionEntries(List entries, int index)
  {
    int count = 0;
    for(int i=index + 1; i < entries.size(); i++) {
      WLEntry ent = (WLEntry)entries.get(i);
      if (ent.isSection()) break;
      count++;
    }
    return count;
  }

  /**
   * Rebuilds sorter from sortData. With a sort key, tickers are sorted within each run between
   * sections while sections keep their places. The placeholder is dropped and re-added at the end
   * when editing; without a sort sortData is copied as is.
   */
  @Override public void onLayoutDone()
  {
    String sort = selectedKey;
    sorter.clear();
    if (sort != null && isSortEnabled()) {
      List<WLEntry> list = new ArrayList<>();
      for(WLEntry ent : (List<WLEntry>) (List) sortData) {
        if (ent.isSection()) {
          // Sorts and flushes the tickers gathered since the previous section before adding this
          // section, so a section's tickers stay beneath it.
          list.sort(createPropertyComparator(sort, ascending));
          sorter.addRows(list);
          sorter.addRow(ent);
          list.clear();
        }
        else if (!(ent instanceof PlaceholderEntry)) // Add it later
          list.add(ent);
      }
      if (!list.isEmpty()) {
        list.sort(createPropertyComparator(sort, ascending));
        sorter.addRows(list);
      }
      if (isEditing())
        sorter.addRow(new PlaceholderEntry(this));
    }
    else
      sorter.addRows(sortData);
  }

  @Override public double getContentWidth()
  {
    // 50 pixels are reserved beyond the columns, plus 24 for the flag gutter when any shown row
    // has a flag.
    double wd = getTotalColumnsWidth() + 50;
    if (hasFlags)
      wd += 24;
    return wd;
  }

  /**
   * Selects the row of the panel's selected ticker, which another view of the list may have set,
   * unless several rows are selected.
   */
  private void syncSelection()
  {
    int ix = sortData.indexOf(panel.selectedTickerProperty().get());
    // Gives -1 when no selected ticker is set or it is not among the shown rows; a multi-row
    // selection is left alone.
    if (ix < 0 || selectedItems.size() > 1) return;
    selectedItems.clear();
    selectedItems.add(ix);
  }

  /** Takes the columns anew (the custom columns changed) and keeps the given row in view. */
  void reload(int lastRow)
  {
    setColumns(createDefaultColumns());
    if (lastRow <= getLastVisibleRow()) return;
    // Scrolls so lastRow's bottom meets the view's bottom; with rows of 20, lastRow 29 and a view
    // 400 high, scroll becomes 30 * 20 - 400 = 200.
    setVerticalScroll(Math.max(0, (lastRow + 1) * getRowHeight() - bounds.getHeight()));
  }

  @Override
  public void refresh()
  {
    try {
      // Runs before the rebuild so the remembered selection below includes the panel's selected
      // ticker.
      syncSelection();
      ServiceManager.beginBatch();

      // When the entry count differs from the shown rows, old indices may point at other entries,
      // so they are dropped unless exactly one row is selected.
      if (panel.getWatchList().getEntries().size() != sortData.size() && selectedItems.size() != 1)
        selectedItems.clear();
      // Selection is remembered as entries rather than indices so it survives the rebuild and is
      // found again by indexOf.
      List<WLEntry> selRows = new ArrayList<>();
      for (int ix : selectedItems) {
        if (ix >= 0 && ix < sortData.size())
          selRows.add((WLEntry)sortData.get(ix));
      }
      // Distinct tickers of the old rows; each one still shown is taken out of this list below,
      // and the rest lose their custom column subscriptions.
      List<LiveTicker> oldTickers = new ArrayList<>();
      for (WLEntry ent : (List<WLEntry>) (List) sortData) {
        ent.removePropertyChangeListener(propertyListener);
        if (ent.getTicker() != null && !oldTickers.contains(ent.getTicker()))
          oldTickers.add(ent.getTicker());
      }

      // Apply filter and add placeholder row
      List<WLEntry> newEntries = new ArrayList<>();
      // Tracks the most recent section's expanded state, so tickers before any section are always
      // shown.
      boolean expanded = false;
      for (WLEntry ent : new ArrayList<WLEntry>(panel.getWatchList().getEntries())) {
        if (!panel.matchesEntry(ent)) continue;
        // Every entry passing the filter is listened to and subscribed, including tickers hidden
        // under a section, which destroy relies on when unsubscribing.
        ent.addPropertyChangeListener(propertyListener);
        if (ent.getTicker() != null) {
          oldTickers.remove(ent.getTicker());
          subscribeColumns(ent.getTicker());
        }
        if (ent.isSection()) {
          newEntries.add(ent);
          expanded = panel.isExpanded(ent);
        }
        else {
          if (!expanded) {
            newEntries.add(ent);
          }
        }
      }

      for (LiveTicker ticker : oldTickers)
        unsubscribeColumns(ticker);
      // The placeholder row appears only in edit mode with no active filter.
      if (!panel.hasFilter() && panel.editModeProperty().get())
        newEntries.add(new PlaceholderEntry(this));
      sortData.clear();
      sortData.addAll(newEntries);
      sorter.setRows(newEntries);

      // Re-select rows that were previously selected
      selectedItems.clear();
      // Re-selects the remembered entries at their new positions; entries no longer shown drop out
      // of the selection.
      for (WLEntry selRow : selRows) {
        int ix = sortData.indexOf(selRow);
        if (ix < 0) continue;
        selectedItems.add(ix);
      }

      // Update has flags
      hasFlags = false;
      // Scans the shown rows so hasFlags reflects only what is displayed.
      for (WLEntry ent : (List<WLEntry>) sorter.getRows()) {
        if (ent.getTicker() != null && ent.getTicker().getInstrument().getFlag() != null) {
          hasFlags = true;
          break;
        }
      }

      onLayoutDone();
      // If entire list fits in view, set scroll to 0
      double h = (sorter.size() + 1) * getRowHeight();
      // One extra row height is counted; with 10 rows of 20 and a 300-high view, 220 fits and
      // scroll resets to 0.
      if (h <= getViewSize().getHeight())
        setVerticalScroll(0);
      resetRowCache();
      scheduleRelayout();
    }
    catch(Exception ex) {
      // Errors are printed rather than thrown, and endBatch still runs in finally.
      ex.printStackTrace();
    }
    finally {
      ServiceManager.endBatch();
    }
  }

  @Override public double getHeaderLeadingOffset()
  {
    return hasFlags ? 20 : 0;
  }

  /**
   * True once the view is wider than 140 + 110 + 5 = 255 pixels, leaving room for the add-section
   * box beside the search box.
   */
  private boolean isWide() { return viewSize.getWidth() > (ADD_TICKER_WIDTH + ADD_SECTION_WIDTH + 5); }

  /**
   * Over placeholder or section rows the hover state is marked and a repaint scheduled, so the
   * button highlights follow the pointer.
   */
  @Override protected boolean consumeMouse(MouseEvent e)
  {
    // Repaint when hovering rows that show buttons
    var ent = (WLEntry) getObjectAt(e.getX(), e.getY());
    if (ent instanceof PlaceholderEntry || ent instanceof WLSection) {
      hoverHandled = true;
      scheduleRelayout();
      return true;
    }
    return false;
  }

  /**
   * Paints in passes: ticker rows with scrolling then frozen columns, then sections and the
   * placeholder over their rows, then the drag line and scroll bars, then the hover overlay of the
   * editable column under the pointer, then header and footer.
   */
  @Override public void paint(FXGraphics2D g)
  {
    final double rw = getTotalColumnsWidth();
    int sr = getFirstVisibleRow();
    int er = getLastVisibleRow();
    Color sel = getBackgroundColor();
    Color alt = getAlternateRowColor();
    var borderLine = getBorderLine();
    var footerLine = getFooterLine();
    int fc = getFrozenColumnCount();
    var selection = getSelectedIndices();
    final double rh = getRowHeight();
    final double fw = getFrozenColumnsWidth();
    // Fill rectangle for the scrolling part of a row, from the frozen columns' right edge to the
    // visible right edge in scrolled coordinates.
    final Rectangle2D sbB = rect(fw, 0, (viewSize.getWidth() + horizontalScroll) - fw, rh);
    // hoverHandled is a three-state Boolean; its state at entry decides the reset at the end of
    // paint.
    boolean hh = hoverHandled == Boolean.TRUE;

    // -- Fill background
    g.setColor(sel);
    g.fill(bounds);
    needsRepaint = false;

    g.translate(-horizontalScroll, 0);
    g.translate(0, bounds.getY());
    // th is the frozen columns' total width; a scrolling column that ends left of it is hidden
    // behind them and skipped.
    double th = 0; // Width of fixed columns
    for(int i=0; i < fc; i++)
      th += ((TableColumn2)columnList.get(i)).getWidth();
    {
      double ty = bounds.getY();
      double xo = getHeaderLeadingOffset();
      // yp is the top of the first visible row relative to the scroll position.
      double yp = sr * rh - verticalScroll;
      var entries = sorter;
      for(int rowIndex = sr; rowIndex <= er && rowIndex < entries.size(); rowIndex++) {
        var entry = (WLEntry)entries.get(rowIndex);
        // Sections are skipped here; the placeholder is painted here too and then painted over in
        // the second pass.
        if (!entry.isSection()) {
          g.translate(0, yp);

          // -- Fill in row background & color
          Color bg = entry.getBg() == null ? (rowIndex % 2 == 0 ? sel : alt) : entry.getBg();
          // Rows without their own background alternate, even rows in the base color and odd ones
          // in the alternate. A selected row with its own background gets that fill plus a
          // highlight at alpha 120 so both show; otherwise the highlight is solid.
          boolean selected = selection.contains(rowIndex);
          if (selected) {
            if (entry.getBg() != null) {
              g.setColor(bg);
              g.fill(sbB);
              bg = UIUtil.withAlpha(AppConfig.getColorScheme().getHighlightColor(), 120);
            }
            else
              bg = AppConfig.getColorScheme().getHighlightColor();
          }
          g.setColor(bg);
          g.fill(sbB);
          if (entry.getFg() == null)
            UIUtil.contrastColor(Colors.white, bg);
          // -- End of fill rect

          // -- Paint scrolling columns
          double x = xo;
          // Skips frozen columns, columns starting past the right edge, and those ending under the
          // frozen area. With th 100, a column 80 wide at x 150 and scroll 200, sx is -50 and -50
          // + 80 = 30 < 100, so it is skipped.
          for(int i=0; i < columnList.size(); i++) {
            var col = (TableColumn2)columnList.get(i);
            double sx = x - horizontalScroll;
            if (i < fc || sx >= bounds.getWidth() || sx + col.getWidth() < th) {
              x += col.getWidth();
              continue;
            }
            g.translate(x, 0);
            col.paintCell(g, col.createEvent(lastMouseEvent, sx, ty, col.getWidth(), rh, entry, entry.getTextStyle(), bg, i));
            g.translate(-x, 0);
            x += col.getWidth();
          }
          // -- Paint flags
          double xf = xo;
          // The flag gutter is drawn only when xo > 0, shifted by the scroll amount so it stays at
          // the left while columns scroll.
          g.setColor(bg);
          if (xo > 0) {
            g.translate(horizontalScroll, 0);
            g.fill(rect(0, 0, xo, rh));
            LiveTicker lt = entry.getTicker();
            if (lt != null) {
              Flag f = lt.getInstrument().getFlag();
              if (f != null)
                f.drawTo(g, xo, rh);
            }
            g.translate(-horizontalScroll, 0);
          }
          // -- Paint frozen columns
          for(int i=0; i < fc; i++) {
            // Frozen columns are drawn after the scrolling ones and offset by the scroll amount,
            // so they stay fixed and cover any cells scrolled beneath them.
            var col = (TableColumn2)columnList.get(i);
            g.translate(horizontalScroll + xf, 0);
            if (selected && entry.getBg() != null) {
              g.setColor(entry.getBg());
              g.fill(rect(0, 0, col.getWidth(), rh));
            }
            g.setColor(bg);
            g.fill(rect(0, 0, col.getWidth(), rh));
            col.paintCell(g, col.createEvent(lastMouseEvent, xf, ty, col.getWidth(), rh, entry, entry.getTextStyle(), bg, i));

            g.translate(-(horizontalScroll + xf), 0);
            xf += col.getWidth();
          }

          // -- Draw row line
          if (borderLine.isEnabled()) {
            // Row separator spans from the frozen width to the total columns width at the row's
            // bottom.
            g.setColor(borderLine.getLineColor());
            g.draw(UIUtil.line(fw, rh, rw, rh));
          }

          g.translate(0, -yp);
        }

        ty += rh;
        yp += rh;
      }
      if (footerLine.isEnabled()) {
        // Vertical separators run down to the bottom of the last painted row: scrolling columns at
        // their cumulative x, and frozen columns shifted by the scroll amount so they stay fixed.
        double x = 0;
        g.setColor(footerLine.getLineColor());
        for (int i = 0; i < columnList.size(); i++) {
          x += ((TableColumn2)columnList.get(i)).getWidth();
          if (i >= fc)
            g.draw(UIUtil.line(x, -1, x, yp));
        }
        x = 0;
        for(int i=0; i < fc; i++) {
          var c = (TableColumn2)columnList.get(i);
          g.translate(horizontalScroll + x, 0);
          g.draw(UIUtil.line(c.getWidth(), -1, c.getWidth(), yp));
          g.translate(-(horizontalScroll + x), 0);
          x += c.getWidth();
        }
      }
    }
    // Paint sections, placeholder row and drag line
    double mx = lastMouseEvent == null ? -1 : lastMouseEvent.getX();
    {
      // Second pass over the same visible rows, restarting yp at the first visible row.
      double yp = sr * rh - verticalScroll;
      double y2p = 0;

      double vw = viewSize.getWidth();
      // The row under the pointer decides which section or placeholder shows hover highlights; mx
      // is -1 without a mouse event, so no x zone matches.
      WLEntry row = lastMouseEvent == null ? null : (WLEntry) getObjectAt(lastMouseEvent.getX(), lastMouseEvent.getY());

      for(int rowIndex = sr; rowIndex <= er && rowIndex < sorter.size(); rowIndex++) {
        var entry = (WLEntry)sorter.get(rowIndex);
        var hovering = row == entry;
        // -- Paint the sections and placeholder row
        if (entry.isSection()) {
          g.translate(0, yp);
          WLSection section = (WLSection) entry;
          g.translate(horizontalScroll, 0);
          // Sections default to the group row color, with the text color chosen to contrast with
          // it unless the section sets its own.
          Color bg = section.getBg() == null ? Colors.groupRow : section.getBg();
          g.setColor(bg);
          g.fill(rect(0, 0, viewSize.getWidth() + horizontalScroll, rh));
          Color fg = section.getFg() != null ? section.getFg() : UIUtil.contrastColor(Colors.white, bg);
          boolean expanded = panel.isExpanded(entry);
          g.setColor(fg);
          // Moves to the arrow's center at x 12 so the rotation turns it in place, then restores
          // both transforms.
          g.translate(12, rh / 2f);
          if (expanded) g.rotate(-Math.PI / 2);
          g.fill(SECTION_ARROW);
          if (expanded) g.rotate(Math.PI / 2);
          g.translate(-12, -rh / 2f);

          // Text starts after the arrow at 24 and moves a further 24 when a link icon is drawn.
          int textPad = 24;
          if (section.getLink() != null) {
            Image img = section.getLink().getImage(true);
            g.drawImage(img, textPad, (int)(rh - img.getHeight(null)) / 2, null);
            textPad += 24;
          }
          TextStyle ts = section.getTextStyle();
          if (ts == null)
            ts = AppSettings.getGroupTextStyle().withColor(fg);
          if (ts.getFont() == null)
            ts = ts.withFont(AppSettings.getGroupFont());
          var label = ChartUtil.createTextLabel(section.getName(), ts);
          label.draw(g, textPad, (rh - label.getHeight()) / 2f, null);
          // Buttons are drawn under the same condition the click handler uses: section not
          // expanded and edit mode on.
          if (!expanded && isEditing()) {
            getTheme().getCtrlBg();
            // Sum of the RGB channels, 0..765. Above 400 the hover highlight is darkened,
            // otherwise brightened; pure black uses a fixed gray. For (200, 200, 200) the sum is
            // 600, so it darkens.
            final int gr = bg.getBlue() + bg.getRed() + bg.getGreen();
            Color hi = gr > 400 ? bg.darker() : bg.brighter();
            if (gr == 0) hi = UIUtil.gray(50);

            // Draw highlight for add row button
            if (hovering && mx > vw - BUTTON_WIDTH && mx < (vw-1)) {
              // Highlight zones match the click handler's ranges, stopping a pixel short of each
              // zone's right end.
              g.setColor(hi);
              g.fill(roundRect(vw - BUTTON_WIDTH, 0, BUTTON_WIDTH - 5, rh, 4));
            }

            // Draw highlight for 2nd button
            if (hovering && mx > vw - TWO_BUTTON_WIDTH && mx < (vw - BUTTON_WIDTH - 1)) {
              g.setColor(hi);
              g.fill(roundRect(vw - TWO_BUTTON_WIDTH, 0, BUTTON_WIDTH - 5, rh, 4));
            }

            // Icon color: fixed gray on very light backgrounds (sum over 600), white on dark ones
            // (under 250), else a contrast of the control background.
            Color c = UIUtil.contrastColor(getTheme().getCtrlBg(), bg);
            if (gr > 600) c = UIUtil.gray(50);
            if (gr < 250) c = Colors.white;
            Color accent = UIUtil.darkTheme ? UIUtil.getIconAccentColor() : UIUtil.rgba(235, 107, 86, 150);
            Icon.SEARCH_ADD.draw(g, vw - BUTTON_WIDTH + 6, (rh - 16) / 2, 16, c, null, accent);
            Icon.PLUS.draw(g, vw - TWO_BUTTON_WIDTH + 6, (rh - 16) / 2, 16, c, null, accent);
          }

          if (borderLine.isEnabled()) {
            g.setStroke(LineStrokes.SOLID_LINE);
            g.setColor(borderLine.getLineColor());
            g.drawLine(0, rh, rw, rh);
          }
          g.translate(-horizontalScroll, 0);

          g.translate(0, -yp);
        }
        else if (entry instanceof PlaceholderEntry) {
          // Placeholder row: the search box spans 0..140 with a drop arrow at 120, the add button
          // 145..173, and, on wide views, the add-section box at the right, all matching the click
          // zones.
          g.translate(0, yp);
          g.translate(horizontalScroll, 0);
          g.setColor(sel);
          g.fill(rect(0, 0, viewSize.getWidth() + horizontalScroll, rh));
          Color bg = getTheme().getCtrlBg();
          Color hi = getTheme().getCtrlHover();
          if (hovering && mx > 0 && mx < ADD_TICKER_WIDTH)
            g.setColor(hi);
          else
            g.setColor(bg);
          g.fill(roundRect(0, 0, ADD_TICKER_WIDTH, rh, 4));
          if (hovering && mx > 145 && mx < (145 + BUTTON_WIDTH - 5))
            g.setColor(hi);
          else
            g.setColor(bg);
          g.fill(roundRect(145, 0, BUTTON_WIDTH - 5, rh, 4));
          var l = ChartUtil.createTextLabel(localize("LBL_SEARCH_ADD"), getHeaderStyleSet().getTextStyle().withColor(UIUtil.withAlpha(UIUtil.contrastColor(Colors.white, sel), 100)));
          l.draw(g, 6, (rh - l.getHeight()) / 2);
          g.translate(120, (rh - 16f) / 2);
          g.fill(UIUtil.DROP_ARROW);
          g.translate(-120, -((rh - 16f) / 2));

          Icon.SEARCH_ADD.draw(g, 145 + 7, (rh - 16) / 2, 16, UIUtil.convert(UIUtil.getIconColor()), null, UIUtil.getIconAccentColor());

          if (isWide()) {
            if (hovering && mx > vw - ADD_SECTION_WIDTH - 5)
              g.setColor(hi);
            else
              g.setColor(bg);
            g.fill(roundRect(vw - ADD_SECTION_WIDTH - 5, 0, ADD_SECTION_WIDTH, rh, 4));

            l = ChartUtil.createTextLabel(localize("LBL_ADD_SECTION"), getHeaderStyleSet().getTextStyle().withColor(UIUtil.withAlpha(UIUtil.contrastColor(Colors.white, sel), 100)));
            l.draw(g, vw - ADD_SECTION_WIDTH + 1, (rh - l.getHeight())/2);
            g.translate(vw - 25, (rh - 16f) / 2);
            g.fill(UIUtil.DROP_ARROW);
            g.translate(-(vw - 25), -((rh - 16f) / 2));
          }
          g.translate(-horizontalScroll, 0);
          g.translate(0, -yp);
        }
        y2p += rh;
        yp += rh;
      }

      if (hoverIndex >= 0 && anchorIndex >= 0) {
        // Drag indicator: a line at the top of the anchor row, drawn only while both hover and
        // anchor indices are set.
        double ly = sr * rh - verticalScroll + (anchorIndex - sr) * rh;
        g.setColor(UIUtil.darkTheme ? Colors.white : Colors.black);
        g.setStroke(LineStrokes.SOLID_LINE_2PT);
        g.drawLine(0, ly, rw, ly);
      }
    }
    paintScrollBars(g);

    /* Paint cells we are hovering over */ {
      // Finds the first editable column under the pointer, testing frozen columns in unscrolled x
      // and the others in scrolled x.
      TableColumn2 hcol = null;
      double cxs = 0;
      for(int i=0; i < columnList.size(); i++) {
        var col = (TableColumn2)columnList.get(i);
        if (!col.isEditable()) {
          cxs += col.getWidth();
          continue;
        }
        if (i < fc) {
          if (mx >= cxs && mx < cxs + col.getWidth()) {
            hcol = col;
            break;
          }
        }
        else if (mx >= (cxs - horizontalScroll) && mx < (cxs - horizontalScroll) + col.getWidth()) {
          hcol = col;
          break;
        }
        cxs += col.getWidth();
      }

      if (hcol != null) {
        double ty = sr * rh - verticalScroll;
        double y2p = bounds.getY();
        for (int rowIndex = sr; rowIndex <= er && rowIndex < sorter.size(); rowIndex++) {
          var entry = (WLEntry) sorter.get(rowIndex);
          // Background is recomputed as in the first pass so the overlay gets the same color the
          // cell was painted with.
          Color bg = entry.getBg() == null ? (rowIndex % 2 == 0 ? sel : alt) : entry.getBg();
          boolean selected = selection.contains(rowIndex);
          if (selected) {
            if (entry.getBg() != null) {
              g.setColor(bg);
              g.fill(sbB);
              bg = UIUtil.withAlpha(AppConfig.getColorScheme().getHighlightColor(), 120);
            }
            else
              bg = AppConfig.getColorScheme().getHighlightColor();
          }
          g.translate(0, ty);

          double x = 0;
          boolean found = false;
          for(int i=0; i < columnList.size(); i++) {
            var col = (TableColumn2)columnList.get(i);
            double sx = x - horizontalScroll;
            // Same skip rules as the first pass; a hit paints only the hovered column's cell for
            // this row.
            if (hcol != col || i < fc || sx >= bounds.getWidth() || sx + col.getWidth() < th) {
              x += col.getWidth();
              continue;
            }
            found = true;
            g.translate(x, 0);
            col.onPaintCell(g, col.createEvent(lastMouseEvent, sx, y2p, col.getWidth(), rh, entry, null, bg, i));
            g.translate(-x, 0);
            break;
          }
          // When the hovered column is frozen, its cell is found among the frozen columns, drawn
          // at the fixed position.
          if (!found) {
            double xf = 0;
            for(int i=0; i < fc; i++) {
              var col = (TableColumn2)columnList.get(i);
              if (col == hcol) {
                g.translate(horizontalScroll + xf, 0);
                col.onPaintCell(g, col.createEvent(lastMouseEvent, xf, y2p, col.getWidth(), rh, entry, null, bg, i));
                g.translate(-(horizontalScroll + xf), 0);
                found = true;
                break;
              }
              xf += col.getWidth();
            }
          }
          g.translate(0, -ty);
          ty += rh;
          y2p += rh;
        }
      }
    }

    // Undoes the bounds offset so header and footer paint in table coordinates.
    g.translate(0, -bounds.getY());

    paintHeader(g);
    paintFooter(g);

    // Undo the horizontal scroll translation
    g.translate(horizontalScroll, 0);
    // Clears the flag when consumeMouse set it before this paint, otherwise sets it to null.
    hoverHandled = hh ? false : null;
  }

  @Override public boolean isSelectable(Object o, TableColumn2 column)
  {
    // Bridges the base class's Object rows to the WLEntry overload; every row here is a WLEntry.
    return isSelectable((WLEntry)o, column);
  }

  @Override public boolean isEditable(Object o, TableColumn2 column)
  {
    return isEditable((WLEntry)o, column);
  }

  // Menu items of the row menus: the text is the localized key (see Refreshable.addMenuItem).
  private MenuItem addItem(ContextMenu menu, String key, EventHandler<ActionEvent> handler)
  {
    return addMenuItem(menu.getItems(), key, handler);
  }

  private MenuItem addItem(Menu menu, String key, EventHandler<ActionEvent> handler)
  {
    return addMenuItem(menu.getItems(), key, handler);
  }

  private MenuItem addIconItem(ContextMenu menu, String key, FXIcon icon, EventHandler<ActionEvent> handler)
  {
    return addIconItem(menu.getItems(), key, icon, handler);
  }

  private MenuItem addIconItem(Menu menu, String key, FXIcon icon, EventHandler<ActionEvent> handler)
  {
    return addIconItem(menu.getItems(), key, icon, handler);
  }

  private MenuItem addIconItem(List<MenuItem> items, String key, FXIcon icon, EventHandler<ActionEvent> handler)
  {
    MenuItem item = addMenuItem(items, key, handler);
    // The icon is optional; a null icon leaves the item without a graphic.
    if (icon != null) item.setGraphic(icon.createNode());
    return item;
  }

  /** A check item, ticked as given. */
  private MenuItem addToggleItem(ContextMenu menu, String key, boolean selected, EventHandler<ActionEvent> handler)
  {
    return addMenuItem(menu.getItems(), key, selected, handler);
  }

  private MenuItem addToggleItem(ContextMenu menu, String key, FXIcon icon, boolean selected, EventHandler<ActionEvent> handler)
  {
    // Same as the plain toggle item, with the link's icon as graphic when one is given.
    MenuItem item = addMenuItem(menu.getItems(), key, selected, handler);
    if (icon != null) item.setGraphic(icon.createNode());
    return item;
  }

  /** A sub menu with the localized key as its text; the caller adds it where it belongs. */
  private Menu createSubMenu(String key)
  {
    return new Menu(getString(key));
  }

}
