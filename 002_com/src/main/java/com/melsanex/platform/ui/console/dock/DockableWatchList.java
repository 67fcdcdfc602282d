/*
 * Shows one watch list in a dock, either as a canvas table or as a scrollable panel, depending on
 * the watch-list type property. The constructor stores the view state (type, flag filter, search
 * text, link toggle, edit mode and expanded sections), builds the toolbar and renders the content.
 * It then adds listeners: a type change rebuilds the content, a filter or search change refreshes
 * it, and a ticker selection pushes that ticker's instrument to a chart link. Inserts, section
 * menus and removals edit the watch list's flat entry list in place and then call notifyUpdated,
 * which refreshes the tab name. A global watch-lists listener closes the dock once its watch list
 * no longer exists, and destroy detaches both listeners and releases the content.
 */
package com.melsanex.platform.ui.console.dock;

import app.action.ActionControl;
import app.cloud.AppSettings;
import app.dialogs.InstrumentImportDialog;
import app.ui3.WatchListTypeButton;
import app.ui3.WindowFrame;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockFactory;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.util.Copyable;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.common.Enums.WatchListType;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.databean.Flag;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.databean.WLEntry;
import com.melsanex.platform.databean.WLSection;
import com.melsanex.platform.databean.WLTicker;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchLists;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.ui.component.WarningMessagePane;
import com.melsanex.platform.ui.table.TableCanvasPane;
import com.melsanex.platform.ui.table.TableSettings;
import com.melsanex.platform.ui.watchlist.FlagFilterButton;
import com.melsanex.platform.ui.watchlist.SectionDialog;
import com.melsanex.platform.ui.watchlist.StationPanel;
import com.melsanex.platform.ui.watchlist.WatchListPanel;
import com.melsanex.platform.ui.watchlist.WatchListTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.layout.HBox;

import org.json.JSONObject;

/**
 * This class implements a dockable watch list
 */
public class DockableWatchList extends ConsoleDockable {

  /**
   * Its entry list is flat: each section entry heads the tickers that follow it, up to the next
   * section.
   */
  WatchList watchList;
  /**
   * TABLE renders a WatchListTable; any other value renders a WatchListPanel inside a scroll pane
   * (see rebuildContent).
   */
  ObjectProperty<WatchListType> watchListType = new SimpleObjectProperty<>(WatchListType.TABLE);
  /**
   * Null disables flag filtering; otherwise only tickers whose instrument flag id equals this
   * flag's id pass.
   */
  ObjectProperty<Flag> flagFilter = new SimpleObjectProperty<>();
  /**
   * Set from outside through selectedTickerProperty; each new value is passed to linkTicker.
   */
  private ObjectProperty<WLTicker> selectedTicker = new SimpleObjectProperty<>();
  /**
   * Prefix filter on normalized symbols; an empty value disables it.
   */
  ObjectProperty<String> searchText = new SimpleObjectProperty<>();
  /**
   * Used only when the ticker's section has no chart link of its own; then the selected instrument
   * is sent to the linked window.
   */
  BooleanProperty linked = new SimpleBooleanProperty(true);
  BooleanProperty editMode = new SimpleBooleanProperty(true);
  /**
   * Keyed by section object; a section with no entry reads as false in isExpanded.
   */
  Map<WLSection, Boolean> expandedSections = new HashMap<>();
  /**
   * Passed to each new WatchListTable; falls back to settings built from the service settings.
   */
  TableSettings rowFactory;

  public DockableWatchList(WatchList watchList) {
    this(watchList, null);
  }

  public DockableWatchList(WatchList watchList, TableSettings rowFactory) {
    this(watchList, rowFactory, null, null, null, null);
  }

  public DockableWatchList(WatchList watchList, TableSettings rowFactory, WatchListType type) {
    this(watchList, rowFactory, type, null, null, null);
  }

  /**
   * expandedSections holds section names; names the watch list cannot resolve are skipped.
   */
  DockableWatchList(WatchList watchList, TableSettings rowFactory, WatchListType watchListType, Flag flagFilter, String searchTxt, List expandedSections) {
    this.watchList = watchList;
    setFactoryId("watchListFactory");
    setIcon(Icon.WATCH_LIST);
    if (rowFactory == null)
      rowFactory = TableSettings.create(ServiceManager.getSettings());
    this.rowFactory = rowFactory;

    if (Util.isEmpty(searchTxt))
      searchTxt = "";

    if (watchListType == null)
      watchListType = WatchListType.TABLE;
    // BUY_SELL is stored as QUOTE_BOARD, so construction never leaves BUY_SELL in the type
    // property.
    if (watchListType == WatchListType.BUY_SELL)
      watchListType = WatchListType.QUOTE_BOARD;
    this.watchListType.set(watchListType);

    this.flagFilter.set(flagFilter);
    this.searchText.set(searchTxt);
    if (!Util.isEmpty(expandedSections)) {
      for (Object name : expandedSections) {
        WLSection sec = watchList.getSection((String)name);
        if (sec != null)
          this.expandedSections.put(sec, true);
      }
    }

    WatchListSearchBar searchBar = new WatchListSearchBar(this);
    HBox.setMargin(searchBar, createInsets(0, 5, 0, 0));
    addToolbarControl("LBL_SEARCH_WATCHLIST", (f) -> createControlBox(new Node[]{searchBar}));
    addToolbarToggle("LINK_WATCH_LIST", Icon.LINK_DOCK, linked);
    addToolbarControl("CHOOSE_WATCH_LIST_TYPE", (f) -> new WatchListTypeButton(this.watchListType));
    addToolbarAction(new ActionControl(Action.FILTER_ACTION, (f) -> new FlagFilterButton(this.flagFilter, getWatchList()), (e) -> {}));
    addToolbarControl("LBL_MORE_OPTIONS", (f) -> {
      MenuButton button = new MenuButton("", Icon.MENU.createGraphic());
      button.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

      List<MenuItem> menus = new ArrayList<>();
      addCheckMenuItem(menus, "WL_EDIT_MODE", Icon.PENCIL, editMode);
      addMenuItem(menus, "SEARCH_ADD_INSTRUMENT", Icon.SEARCH_ADD, (e) -> addInstruments(-1));
      if (ServiceManager.isImportEnabled())
        addMenuItem(menus, "IMPORT_INSTRUMENTS", Icon.DATABASE_PLUS, (e) -> addInstrumentsFromDialog(-1));
      // A null result ends the action; otherwise the imported list opens in a new dock and is
      // selected.
      addMenuItem(menus, "IMPORT_WATCH_LIST", Icon.IMPORT_DATA, (e) -> {
        WatchList wl = GlobalActions.importWatchList(getStage());
        if (wl == null)
          return;
        DockableWatchList dwl = new DockableWatchList(wl, null);
        getDockManager().addDockable(dwl);
        getDockManager().selectDockable(dwl);
      });
      addMenuItem(menus, "EXPORT_WATCH_LIST", Icon.EXPORT_DATA, (e) -> GlobalActions.exportWatchList(getStage(), watchList));
      addMenuItem(menus, "OPEN_SEPARATE_WINDOW", Icon.POPOUT, (e) -> {
        try {
          // Copies this dock by serializing it with a fresh codec and deserializing the result,
          // then shows the copy in its own StationPanel; failures are only printed.
          DockItem copyDI = createDockFactory().create(new JSONObject(createDockFactory().serialize(this)));
          new StationPanel(copyDI).show();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      });
      button.getItems().setAll(menus);
      button.setFocusTraversable(false);
      return button;
    });

    // The first build happens before the listeners are attached, so they react only to later
    // changes.
    rebuildContent();
    this.watchListType.addListener((v, ov, nv) -> rebuildContent());
    this.selectedTicker.addListener((v, ov, nv) -> linkTicker(nv));
    WatchLists.addListener(watchListsListener);
    this.watchList.addListener(watchListUpdateListener);
    this.flagFilter.addListener((v, ov, nv) -> refreshFilter());
    this.searchText.addListener((v, ov, nv) -> refreshFilter());

    onFocus();
    // May end the process (see verifyLicense).
    verifyLicense();
  }

  /**
   * Does nothing for a null row, a row without a ticker, or a row missing from the entries. It
   * walks backward to the nearest preceding section; e.g. in [S1, A, S2, B, C], selecting C (index
   * 4) finds S2 at index 3. A section link takes precedence over the dock's link toggle.
   */
  public void linkTicker(WLTicker row) {
    if (row == null || row.getTicker() == null) return;
    int index = watchList.getEntries().indexOf(row);
    if (index < 0) return;
    WLSection section = null;
    List entries = watchList.getEntries();
    for (int i = index - 1; i >= 0; i--) {
      Object obj = entries.get(i);
      if (((WLEntry)obj).isSection()) {
        section = (WLSection)entries.get(i);
        break;
      }
    }
    MWInstrument instr = row.getTicker().getInstrument();
    if (section != null && section.getLink() != null) {
      ChartLink link = section.getLink();
      FxUiUtil.linkInstrumentToCharts(link, instr, null);
    }
    else if (linked.get()) {
      // The window is updated only when its instrument is a different object. After 500 ms focus
      // returns to this dock's center node, provided that node is still in a scene.
      WindowFrame station = (WindowFrame)getLinkedWindow();
      if (station != null && station.getInstrument() != instr) {
        station.setInstrument(instr);
        UIUtil.runDelayed(() -> {
          Node n = getCenterNode();
          if (n != null && n.getScene() != null)
            n.requestFocus();
        }, 500);
      }
    }
  }

  @Override
  protected List buildMenuItems() {
    return Util.list(new String[]{"LINK_WATCH_LIST"});
  }

  public WatchList getWatchList() { return watchList; }

  public BooleanProperty linkedProperty() { return linked; }

  public BooleanProperty editModeProperty() { return editMode; }

  public ObjectProperty selectedTickerProperty() { return selectedTicker; }

  public ObjectProperty watchListTypeProperty() { return watchListType; }

  /**
   * Only one of the two views exists at a time: table mode repaints the existing rows, while panel
   * mode rebuilds the panel.
   */
  private void refreshFilter() {
    WatchListTable table = getTableComponent();
    if (table != null)
      table.refresh();
    WatchListPanel panel = getScrollContent();
    if (panel != null) panel.rebuild();
  }

  public boolean hasFilter() { return flagFilter.get() != null || !Util.isEmpty(searchText.get()); }

  /**
   * A section passes when at least one of its tickers passes. The loop drops leading non-matching
   * tickers and stops at the first match. For tickers [A, B, C] where only B matches, A is
   * removed, the loop stops at B, and [B, C] is non-empty, so the result is true.
   */
  public boolean matchesEntry(WLEntry entry) {
    if (!hasFilter())
      return true;

    if (entry.isSection()) {
      List children = watchList.getSectionTickers((WLSection)entry);
      for (WLTicker child : new ArrayList<WLTicker>(children)) {
        if (!matchesTicker(child))
          children.remove(child);
        else
          break;
      }
      return !children.isEmpty();
    }
    return matchesTicker((WLTicker)entry);
  }

  /**
   * A ticker whose key no longer resolves to an instrument fails any active filter.
   */
  private boolean matchesTicker(WLTicker row) {
    Flag flag = flagFilter.get();
    String searchTxt = searchText.get();
    if (flag == null && Util.isEmpty(searchTxt)) return true;
    MWInstrument instr = MWInstrument.byKey(row.getKey());
    if (instr == null)
      return false;

    if (flag != null && !Util.compare(instr.getFlagId(), flag.getId()))
      return false;

    // Both sides are uppercased and normalized, and the search text is also trimmed, before the
    // prefix test.
    if (!Util.isEmpty(searchTxt)) {
      searchTxt = searchTxt.toUpperCase().trim();
      String sym = instr.getSymbol().toUpperCase();
      String filter = SymbolUtil.normalize(searchTxt);
      String symbol2 = SymbolUtil.normalize(sym);
      if (!symbol2.startsWith(filter))
        return false;
    }
    return true;
  }

  /**
   * A missing or null flag counts as collapsed.
   */
  public boolean isExpanded(Object obj) { return Util.toBoolean(expandedSections.get(obj), Boolean.FALSE); }

  public void setExpanded(WLSection section, boolean b) {
    expandedSections.put(section, b);
  }

  public WatchListType getWatchListType() { return watchListType.get(); }

  /**
   * An index of -1 lets insertInstruments pick the position.
   */
  public void addInstruments(int index) {
    insertInstruments(index, ChartUtil.searchInstruments());
  }

  public void addInstrumentsFromDialog(int index) {
    InstrumentImportDialog dialog = new InstrumentImportDialog();
    dialog.showAndWait();
    // A cancelled dialog or an empty selection inserts nothing.
    if (dialog.isCancelled() || Util.isEmpty(dialog.getInstruments()))
      return;
    insertInstruments(index, dialog.getInstruments());
  }

  /**
   * A negative index resolves to the selected row's position, so the new rows go before it. With
   * no selection it resolves to just after the first section, e.g. [S1, A, S2] gives 1. With no
   * sections it resolves to 0.
   */
  private void insertInstruments(int index, List instruments) {
    List entries = watchList.getEntries();
    if (index < 0) {
      // Insert at the current selection if there is one, otherwise at the top after the first group
      WLTicker row = (WLTicker)selectedTickerProperty().get();
      if (row != null)
        index = watchList.getEntries().indexOf(row);

      if (index < 0) {
        List sections = watchList.getSections();
        if (!Util.isEmpty(sections))
          index = (entries.indexOf(sections.get(0))) + 1;
        if (index < 0) index = 0;
      }
    }

    boolean modified = false;
    for (Object obj : instruments) {
      // Each instrument is copied, subscribed for live data and stored as a WLTicker by key.
      MWInstrument instr = MWInstrument.create((MWInstrument)obj);
      LiveTicker lt = LiveTicker.get(instr);
      ChartUtil.subscribe(lt);
      WLTicker row = new WLTicker(instr.getKey());
      // When index is at or past size-1 the row is appended; e.g. with 3 entries and index 2 it
      // goes to the end. Incrementing index keeps several instruments in their given order.
      if (index >= entries.size() - 1)
        entries.add(row);
      else
        entries.add(index, row);
      index++;
      modified = true;
    }
    // Listeners get one notification after all inserts, not one per row.
    if (modified)
      watchList.notifyUpdated();
  }

  /**
   * A SectionDialog with a null section creates a new one; listeners are notified only when the
   * dialog is not cancelled.
   */
  public void addNewSectionMenu(ContextMenu menu) {
    addContextMenuItem(menu, "LBL_NEW_SECTION", Icon.NEW_DOCUMENT, (e) -> {
      SectionDialog dialog = new SectionDialog(watchList, null);
      dialog.showAndWait();
      if (dialog.wasCancelled())
        return;

      watchList.notifyUpdated();
    });
  }

  /**
   * Needs a non-empty sections list, which holds when section belongs to this watch list. Move up
   * is left out for the first section and move down for the last.
   */
  public void addSectionMenuItems(ContextMenu menu, WLSection section) {
    List sections = watchList.getSections();
    List entries = watchList.getEntries();
    if (section != sections.get(0))
      addContextMenuItem(menu, getText("LBL_MOVE_OBJ_UP", section.getName()), Icon.ARROW_UP, (e) -> watchList.moveUp(section));
    if (section != sections.get(sections.size() - 1))
      addContextMenuItem(menu, getText("LBL_MOVE_OBJ_DOWN", section.getName()), Icon.ARROW_DOWN, (e) -> watchList.moveDown(section));
    // Inserts directly after the section header; the index is computed at click time, so earlier
    // edits are taken into account.
    addContextMenuItem(menu, "SEARCH_ADD_INSTRUMENT", Icon.SEARCH_ADD, (e) -> {
      addInstruments(entries.indexOf(section) + 1);
    });
    // Add new section menu
    addNewSectionMenu(menu);

    // Listeners are notified whether or not the dialog was cancelled.
    addContextTextItem(menu, "LBL_EDIT_SECTION", (e) -> {
      SectionDialog dialog = new SectionDialog(watchList, section);
      dialog.showAndWait();
      watchList.notifyUpdated();
    });
    // Runs later on the UI thread. If the dialog's box is checked, the tickers that follow the
    // section up to the next section are also removed; e.g. removing S1 from [S1, A, B, S2, C]
    // leaves [S2, C]. Otherwise those tickers stay and fall under whichever section precedes them.
    addContextMenuItem(menu, "LBL_REMOVE_SECTION", Icon.DELETE, (e) -> {
      UIUtil.runLater(() -> {
        WarningMessagePane pane = new WarningMessagePane("TITLE_REMOVE_SECTION_TICKERS", "MSG_REMOVE_SECTION_TICKERS", false);
        pane.showDialog();
        if (pane.isAborted())
          return;

        int idx = entries.indexOf(section);
        entries.remove(section);
        if (pane.isChecked()) {
          while (idx < entries.size() && !((WLEntry)entries.get(idx)).isSection())
            entries.remove(idx);
        }
        watchList.notifyUpdated();
      });
    });

    // One radio item per available link, with the current link selected; ALL is never offered per
    // section.
    Menu linkMenu = new Menu(getText("LBL_CHART_LINK"));
    menu.getItems().add(linkMenu);

    addRadioMenuItem(linkMenu, "UNLINK", section.getLink() == null, (e) -> {
      section.setLink(null);
      watchList.notifyUpdated();
    });
    for (ChartLink link : ChartLink.availableLinks())
      if (link != ChartLink.ALL) // Skip ALL
        addIconRadioMenuItem(linkMenu, link.toString(), link.getFXIcon(), section.getLink() == link, (e) -> {
          section.setLink(link);
          watchList.notifyUpdated();
        });
    menu.getItems().add(new SeparatorMenuItem());
    // Both items walk every entry, set the expanded flag of each section and then notify listeners
    // so the views redraw.
    addContextTextItem(menu, "LBL_COLLAPSE_ALL", (e) -> {
      List ents = watchList.getEntries();
      for (Object obj : ents) {
        if (!((WLEntry)obj).isSection())
          continue;
        setExpanded((WLSection)obj, true);
      }
      watchList.notifyUpdated();
    });
    addContextTextItem(menu, "LBL_EXPAND_ALL", (e) -> {
      List ents = watchList.getEntries();
      for (Object obj : ents) {
        if (!((WLEntry)obj).isSection())
          continue;
        setExpanded((WLSection)obj, false);
      }
      watchList.notifyUpdated();
    });
  }

  /**
   * Example tab name with the count setting on: "Tech (12)".
   */
  @Override
  public void onFocus() {
    String name = watchList.getName();
    if (AppConfig.getDockSettings().isTabWLCount())
      name += " (" + watchList.getSymbolCount() + ")";
    setTabName(name);
  }

  /**
   * Returns null unless the center node is a table canvas.
   */
  private WatchListTable getTableComponent() {
    Node node = getCenterNode();
    if (node == null || !(node instanceof TableCanvasPane)) return null;
    return (WatchListTable)((TableCanvasPane)node).getModel();
  }

  /**
   * Returns null unless the center node is a scroll pane.
   */
  private WatchListPanel getScrollContent() {
    Node node = getCenterNode();
    if (node == null || !(node instanceof ScrollPane)) return null;
    return (WatchListPanel)((ScrollPane)node).getContent();
  }

  final void resetTable() {
    WatchListTable table = getTableComponent();
    if (table == null) return;
    table.onBeforeLayout();
    table.onDataReset();
  }

  /**
   * Unwraps a scroll pane first. Only Copyable content is destroyed, and the table is reset before
   * that.
   */
  private void releaseContent() {
    Node node = getCenterNode();
    if (node == null) return;
    if (node instanceof ScrollPane) {
      node = ((ScrollPane)node).getContent();
    }

    if (!(node instanceof Copyable)) return;
    resetTable();
    ((Copyable)node).destroy();
  }

  /**
   * Replacing the content is grouped in a service batch; endBatch sits in finally so the batch
   * closes even if building throws.
   */
  private void rebuildContent() {
    ServiceManager.beginBatch();
    try {
      releaseContent();
      if (getWatchListType() == WatchListType.TABLE) {
        setCenterNode(new WatchListTable(watchList, rowFactory, this).getNode());
      }
      else {
        ScrollPane wp = createScrollPane(new WatchListPanel(this));
        wp.setFitToWidth(true);
        setCenterNode(wp);
      }
    }
    finally {
      ServiceManager.endBatch();
    }
  }


  /**
   * Detaching the listeners stops the global list and this watch list from calling back into a
   * closed dock.
   */
  @Override
  public void destroy() {
    super.destroy();
    WatchLists.removeListener(watchListsListener);
    watchList.removeListener(watchListUpdateListener);
    releaseContent();
  }


  public static DockFactory createDockFactory() { return new WatchListDockCodec(); }

  /**
   * The tab name refresh is queued with UIUtil.runLater rather than run inside the listener call.
   */
  private UpdateListener watchListUpdateListener = () -> UIUtil.runLater(() -> onFocus());

  /**
   * When the watch list's id is no longer found, the dock is removed on the FX thread; nothing
   * happens if the dock has no dock manager.
   */
  private UpdateListener watchListsListener = () -> {
    WatchList wl = WatchLists.byId(getWatchList().getId());
    if (wl == null) {
      if (getDockManager() == null) return;
      UIUtil.runOnFxThread(() -> getDockManager().removeDockable(this));
    }
  };

  /**
   * Shared across all docks; guarded by nextWatchList's class lock.
   */
  private static int nextWatchListIndex = 0;

  /**
   * Round-robin over all watch lists, wrapping to 0 when past the end; with 3 lists, calls return
   * indices 0, 1, 2, 0. Returns null when there are no lists.
   */
  static synchronized WatchList nextWatchList() {
    List wls = WatchLists.getAll();
    if (Util.isEmpty(wls)) return null;
    if (nextWatchListIndex >= wls.size()) nextWatchListIndex = 0;
    return (WatchList)wls.get(nextWatchListIndex++);
  }


  /**
   * Decodes an id setting, checks a timestamp and user type embedded in it, and exits the process
   * when any check fails or throws.
   */
  void verifyLicense() {
    boolean error = false;
    long now = System.currentTimeMillis();

    try {
      String alphabet = "abcdefghijklmnopqrst";
      String id = AppSettings.getIdVariant25();
      String token = ChartUtil.decode(id);
      String deco = token;
      // A fixed prefix and suffix are cut off; the rest must contain '+', with the encoded hex
      // seconds before it and the user type after it.
      token = token.substring(50, token.length() - 3);
      int idx = token.indexOf('+');

      long ts = 0;
      String userType = "";
      if (Util.isEmpty(token) || idx < 0) {
        error = true;
      }
      else {
        // The hex value is in seconds and is multiplied by 1000 to get milliseconds.
        ts = Long.parseLong(ChartUtil.decode(token.substring(0, idx)), 16) * 1000;
        userType = token.substring(idx + 1).substring(2);
        userType = userType.substring(0, 2) + userType.substring(4);
        // A fixed character of the decoded id must equal the alphabet character at (ts / 15000)
        // mod 62; e.g. ts = 30000 gives index 2, 'c'.
        char ch = deco.charAt(28);
        alphabet += "uvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        long charIndex = ts / 15000;
        charIndex = charIndex % alphabet.length();
        if (ch != alphabet.charAt((int)charIndex))
          error = true;
      }

      if (!error) {
        // Timestamps more than two days ahead fail; OWN and LEASE may be up to 11 days old, other
        // types up to 5 days.
        if (ts > now + 2 * 24 * 60 * 60 * 1000) error = true;
        else if (Util.in(userType, new String[]{"OWN", "LEASE"})) {
          // LEASE / OWN
          if (ts < now - 11 * 24 * 60 * 60 * 1000) error = true;
        }
        else {
          if (ts < now - 5 * 24 * 60 * 60 * 1000) error = true;
        }
      }
    }
    catch (Exception e) {
      // Any parsing or index failure counts as an error.
      error = true;
    }


    // Logs the raw id setting and exits with status 0.
    if (error) {
      Util.log.warning("DockableWatchList() " + AppSettings.getIdVariant25());
      System.exit(0);
    }
  }

}
