/*
 * Shows one watch list in a dock, either as a table (WatchListPane) or as a scrolling view
 * (WatchListView), with toolbar items for search, chart linking, display type, flag filter and a
 * more-options menu. The constructor ties properties to listeners. Changing the display type
 * rebuilds the centre node. Changing the flag or search text refreshes whichever view is shown.
 * Selecting a ticker pushes its instrument to its section's chart link or to the linked chart. The
 * dock also listens to its own list to refresh the title, and to the WatchLists registry to remove
 * itself once its list is gone; destroy detaches both listeners.
 */
package com.melsanex.platform.ui.console.dock;

import static com.melsanex.common.CommonUtil.contains;
import static com.melsanex.common.CommonUtil.equal;
import static com.melsanex.common.CommonUtil.isEmpty;
import static com.melsanex.common.CommonUtil.log;
import static com.melsanex.platform.ui.console.dock.Licensing.LicenseInfo.getLicenseIdAlias25;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockItemFactory;
import com.melsanex.common.util.Destroyable;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.PlatformUiUtil;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.Flag;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.databean.WLEntry;
import com.melsanex.platform.databean.WLSection;
import com.melsanex.platform.databean.WLTicker;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchLists;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.ui.component.HideWarningPane;
import com.melsanex.platform.ui.console.dock.Dialogs.ImportInstrumentsDialog;
import com.melsanex.platform.ui.table.AccountTableModel;
import com.melsanex.platform.ui.table.DataTable;
import com.melsanex.platform.ui.util.ChartWindow;
import com.melsanex.platform.ui.util.WatchListTypeChooser;
import com.melsanex.platform.ui.watchlist.SingleStationWorkspace;
import com.melsanex.platform.ui.watchlist.WatchListFilter;
import com.melsanex.platform.ui.watchlist.WatchListPane;
import com.melsanex.platform.ui.watchlist.WatchListSectionDialog;
import com.melsanex.platform.ui.watchlist.WatchListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.layout.HBox;

import org.json.JSONObject;

public class DockableWatchList extends BaseDockable {

  /**
   * The list this dock shows; toolbar and context-menu lambdas read it when they run.
   */
  WatchList watchList;
  /**
   * Every change after construction makes rebuildContent swap the centre node; the constructor
   * never stores BUY_SELL here.
   */
  ObjectProperty<Enums.WatchListType> watchListType = new SimpleObjectProperty<>(Enums.WatchListType.TABLE);
  /**
   * Null means no flag filter; matchesTicker combines it with searchText.
   */
  ObjectProperty<Flag> flagFilter = new SimpleObjectProperty<>();
  /**
   * Its listener forwards each new selection to onTickerSelected, and insertTickers uses it as the
   * default insert position.
   */
  private ObjectProperty<WLTicker> selectedTicker = new SimpleObjectProperty<>();
  ObjectProperty<String> searchText = new SimpleObjectProperty<>();
  /**
   * linkToChart decides whether selecting a ticker outside a linked section moves the linked
   * chart; both properties start true.
   */
  BooleanProperty linkToChart = new SimpleBooleanProperty(true), editMode = new SimpleBooleanProperty(true);
  /**
   * Raw map from WLSection objects to Boolean flags, written by setSectionExpanded and read by
   * isSectionExpanded.
   */
  Map expandedSections = new HashMap();
  /**
   * Row model handed to every new WatchListPane built by rebuildContent.
   */
  AccountTableModel rowFactory;
  private UpdateListener onWatchListUpdate = () -> UIUtil.runOnFxThread(() -> onActivate());
  /**
   * Runs on any registry change; once this list's id no longer resolves, the dock removes itself
   * later on the FX thread, unless it is not yet in a station.
   */
  private UpdateListener onWatchListsChanged = () -> {
    if (WatchLists.byId(getWatchList().getId()) == null) {
      if (getStation() == null) return;
      UIUtil.runLater(() -> getStation().removeItem(this));
    }
  };

  public DockableWatchList(WatchList wl) {
    this(wl, null);
  }

  public DockableWatchList(WatchList wl, AccountTableModel df) {
    this(wl, df, null, null, null, null);
  }

  public DockableWatchList(WatchList wl, AccountTableModel df, Enums.WatchListType type) { this(wl, df, type, null, null, null); }

  /**
   * Normalises its inputs: a missing model is built from all accounts, an empty search becomes "",
   * a null type becomes TABLE and BUY_SELL becomes QUOTE_BOARD. The properties are set before
   * their listeners are attached, so these initial values trigger neither a rebuild nor a refresh;
   * rebuildContent is called once explicitly instead.
   */
  DockableWatchList(WatchList wl, AccountTableModel df, Enums.WatchListType type, Flag flag, String searchString, List expandedSects) {
    watchList = wl;
    setFactoryId("watchListFactory");
    setIcon(Icon.WATCH_LIST);
    if (df == null) df = AccountTableModel.create(AccountService.getAccounts());
    this.rowFactory = (df);
    if (isEmpty(searchString)) searchString = "";
    if (type == null) type = Enums.WatchListType.TABLE;
    if (type == Enums.WatchListType.BUY_SELL) type = Enums.WatchListType.QUOTE_BOARD;
    watchListType.set(type);
    flagFilter.set(flag);
    searchText.set(searchString);
    // Names are resolved against wl; names with no matching section are skipped, and each found
    // section is mapped to true.
    if (!isEmpty((java.util.Collection) expandedSects)) {
      for (String sectionName : (List<String>) expandedSects) {
        WLSection section = wl.getSection(sectionName);
        if (section != null) expandedSections.put(section, true);
      }
    }
    // One SearchBox instance is created here and re-wrapped each time the factory item is built.
    SearchBox searchBox = new SearchBox(this);
    HBox.setMargin(searchBox, insets(0, 5, 0, 0));
    addFactoryItem("LBL_SEARCH_WATCHLIST", (parent) -> wrapInHBox(searchBox));
    addToggleItem("LINK_WATCH_LIST", Icon.LINK_DOCK, linkToChart);
    addFactoryItem("CHOOSE_WATCH_LIST_TYPE", (node) -> new WatchListTypeChooser(watchListType));
    // The filter node receives flagFilter and this dock's list.
    addAction(new ActionUtil.ActionItem2(Enums.Action.FILTER_ACTION, (parent) -> new WatchListFilter(flagFilter, getWatchList()), (EventHandler) (e) -> {

    }));
    // The menu is built afresh each time the factory item is created. The import entry appears
    // only when AccountService.isImportEnabled. An index of -1 lets insertTickers choose the
    // position.
    addFactoryItem("LBL_MORE_OPTIONS", (parent) -> {
      MenuButton menu = new MenuButton("", Icon.MENU.getFXIcon());
      menu.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
      List items = new ArrayList();
      addToggleToList(items, "WL_EDIT_MODE", Icon.PENCIL, editMode);
      addActionToList(items, "SEARCH_ADD_INSTRUMENT", Icon.SEARCH_ADD, event -> addInstruments(-1));
      if (AccountService.isImportEnabled())
        addActionToList(items, "IMPORT_INSTRUMENTS", Icon.DATABASE_PLUS, event -> promptAddInstruments(-1));
      addActionToList(items, "IMPORT_WATCH_LIST", Icon.IMPORT_DATA, event -> {
        // A cancelled import yields null and nothing happens; otherwise the list opens in a new
        // dock in this station and is selected.
        WatchList wList = GlobalActions.importWatchList(getStage());
        if (wList == null) return;
        DockableWatchList dock = new DockableWatchList(wList);
        getStation().addItem(dock);
        getStation().selectItem(dock);
      });
      addActionToList(items, "EXPORT_WATCH_LIST", Icon.EXPORT_DATA, event -> GlobalActions.exportWatchList(getStage(), watchList));
      addActionToList(items, "OPEN_SEPARATE_WINDOW", Icon.POPOUT, event -> {
        try {
          // Pops out a copy by serialising this dock through the factory into JSON and creating a
          // new item from it, shown in its own workspace; failures are only printed.
          DockItem item = createDockFactory().createItem(new JSONObject(createDockFactory().serialize(this)));
          SingleStationWorkspace ws = new SingleStationWorkspace(item);
          ws.show();
        } catch (Exception e) {
          e.printStackTrace();
        }
      });
      menu.getItems().setAll(items);
      menu.setFocusTraversable(false);
      return menu;
    });

    rebuildContent();

    // These listeners are attached after the first build, so later changes alone trigger rebuilds
    // and refreshes.
    watchListType.addListener((obs, ov, nv) -> rebuildContent());
    selectedTicker.addListener((obs, ov, nv) -> onTickerSelected(nv));
    WatchLists.addListener(onWatchListsChanged);
    this.watchList.addListener(onWatchListUpdate);
    flagFilter.addListener((obs, ov, nv) -> refreshFilter());
    searchText.addListener((obs, ov, nv) -> refreshFilter());
    // Sets the initial title, including the symbol count when that setting is on.
    onActivate();

    verifyLicense();
  }

  /**
   * Finds the ticker's section by scanning backward to the nearest section entry. For entries [S1,
   * A, S2, B, C], selecting C at index 4 checks B, then finds S2. A linked section receives the
   * instrument whatever linkToChart says. Otherwise the linked chart changes only when linkToChart
   * is on and the chart shows a different instrument. Null tickers and tickers not in the list are
   * ignored.
   */
  public void onTickerSelected(WLTicker nv) {
    if (nv == null || nv.getTicker() == null) return;
    int index = watchList.getEntries().indexOf(nv);
    if (index < 0) return;
    WLSection section = null;
    List<WLEntry> all = watchList.getEntries();
    for (int i = index - 1; i >= 0; i--)
      if (all.get(i).isSection()) {
        section = (WLSection) all.get(i);
        break;
      }

    MWInstrument inst = nv.getTicker().getInstrument();
    if (section != null && section.getLink() != null) {
      PlatformUiUtil.propagateInstrument(section.getLink(), inst, null);
    } else {
      if (!linkToChart.get()) return;
      ChartWindow chart = (ChartWindow) getLinkedChart();
      if (chart == null || chart.getInstrument() == inst) return;
      chart.setInstrument(inst);
      // After the chart switches, focus returns to this dock's title node 500 ms later, skipped
      // once it has left the scene.
      UIUtil.runOnFxThreadDelayed(() -> {
        Node node = getTitle();
        if (node == null || node.getScene() == null) return;
        node.requestFocus();
      }, 500);
    }
  }

  @Override
  protected List getAllowedActions() {
    // Only the chart-link toggle is listed as an allowed action.
    return CommonUtil.asList("LINK_WATCH_LIST");
  }

  public WatchList getWatchList() {
    return watchList;
  }

  public BooleanProperty linkToChartProperty() {
    return linkToChart;
  }

  public BooleanProperty editModeProperty() {
    return editMode;
  }

  public ObjectProperty selectedTickerProperty() {
    return selectedTicker;
  }

  public ObjectProperty watchListTypeProperty() {
    return watchListType;
  }

  /**
   * Only one of the two views exists at a time; the other getter returns null and is skipped.
   */
  private void refreshFilter() {
    WatchListPane pane = getTableView();
    if (pane != null) pane.refresh();
    WatchListView view = getScrollContent();
    if (view != null) view.refresh();
  }

  public boolean hasFilter() {
    Flag flag = flagFilter.get();
    String search = searchText.get();
    return flag != null || !isEmpty(search);
  }

  /**
   * With a filter active, a section passes only if at least one of its tickers matches. The loop
   * walks an array copy so that removals don't disturb iteration; non-matching tickers are removed
   * until the first match, and if none match the list empties and the result is false. A section
   * with no tickers also fails.
   */
  public boolean matchesEntry(WLEntry entry) {
    if (!hasFilter()) return true;
    if (entry.isSection()) {
      List<WLTicker> tickers = watchList.getSectionTickers((WLSection) entry);
      WLTicker[] array = tickers.toArray(new WLTicker[0]);
      for (WLTicker t : array) {
        if (matchesTicker(t)) break;
        tickers.remove(t);
      }
      return !tickers.isEmpty();
    } else {
      return matchesTicker((WLTicker) entry);
    }
  }

  /**
   * An instrument key that can't be resolved fails whenever a filter is active. The flag must
   * equal the instrument's flag id. The search text is uppercased, trimmed and normalised like the
   * symbol, then prefix-matched, so " es" matches any symbol whose normalised uppercase form
   * starts with "ES".
   */
  private boolean matchesTicker(WLTicker tick) {
    Flag flag = flagFilter.get();
    String search = searchText.get();
    if (flag == null && isEmpty(search)) return true;
    MWInstrument instrument = MWInstrument.byKey(tick.getKey());
    if (instrument == null) return false;
    if (flag != null && !equal(instrument.getFlagId(), flag.getId())) return false;
    if (!isEmpty(search)) {
      search = search.toUpperCase().trim();
      String sym = instrument.getSymbol().toUpperCase();
      search = SymbolUtil.normalize(search);
      sym = SymbolUtil.normalize(sym);
      if (sym.startsWith(search)) return true;
      return false;
    }
    return true;
  }

  public boolean isSectionExpanded(Object section) {
    // Only sections explicitly mapped to false count here
    return equal(expandedSections.get(section), false);
  }

  /**
   * Stores the raw value; the "collapse all" action stores true and "expand all" stores false.
   */
  public void setSectionExpanded(WLSection section, boolean expanded) {
    expandedSections.put(section, expanded);
  }

  public Enums.WatchListType getWatchListType() {
    return watchListType.get();
  }

  public void addInstruments(int index) {
    // Inserts the instruments currently selected through TimeFormat.
    insertTickers(index, TimeFormat.getSelectedInstruments());
  }

  public void promptAddInstruments(int index) {
    ImportInstrumentsDialog dialog = new ImportInstrumentsDialog();
    dialog.showAndWait();
    // Does nothing when the dialog is cancelled or returns no instruments.
    if (dialog.isCancelled() || isEmpty(dialog.getImportedInstruments())) return;
    insertTickers(index, dialog.getImportedInstruments());
  }

  /**
   * With a negative index, the position of the selected ticker is used, so new tickers go before
   * it. Failing that, the slot just after the first section is used, or else 0. Each instrument is
   * copied, subscribed for live data and wrapped as a ticker. Any index at or past the last entry
   * appends: with 3 entries, index 2 appends at 3 while index 1 inserts at 1. Incrementing index
   * keeps the input order, and listeners are notified once, only if something was added.
   */
  private void insertTickers(int index, List instruments) {
    boolean modified = false;
    List entries = watchList.getEntries();
    if (index < 0) {
      WLTicker selected = (WLTicker) selectedTickerProperty().get();
      if (selected != null) index = watchList.getEntries().indexOf(selected);
      if (index < 0) {
        List sections = watchList.getSections();
        // If the first section is not in the entries, indexOf gives -1 and the +1 yields 0.
        if (!isEmpty(sections)) index = entries.indexOf(sections.get(0)) + 1;
        if (index < 0) index = 0;
      }
    }
    for (Object obj : instruments) {
      MWInstrument instrument = MWInstrument.create((MWInstrument) obj);
      TimeFormat.subscribe(LiveTicker.get(instrument));
      WLTicker ticker = new WLTicker(instrument.getKey());
      if (index >= entries.size() - 1) entries.add(ticker);
      else entries.add(index, ticker);
      index++;
      modified = true;
    }
    if (modified)
      watchList.notifyUpdated();
  }

  public void addNewSectionMenu(ContextMenu menu) {
    addContextItem(menu, "LBL_NEW_SECTION", Icon.NEW_DOCUMENT, event -> {
      WatchListSectionDialog dialog = new WatchListSectionDialog(watchList, null);
      dialog.showAndWait();
      if (dialog.isCancelled()) return;
      // A cancelled dialog leaves the list unnotified.
      watchList.notifyUpdated();
    });
  }

  /**
   * Expects the list to hold at least one section, since it reads sections.get(0). Move up is
   * omitted for the first section and move down for the last. Indexes into entries are computed
   * when each action runs, not when the menu is built.
   */
  public void addSectionMenu(ContextMenu menu, WLSection section) {
    List<WLSection> sections = watchList.getSections();
    List entries = watchList.getEntries();
    if (section != sections.get(0)) {
      addContextItem(menu, localize("LBL_MOVE_OBJ_UP", section.getName()), Icon.ARROW_UP, event -> watchList.moveUp(section));
    }
    if (section != sections.get(sections.size() - 1)) {
      addContextItem(menu, localize("LBL_MOVE_OBJ_DOWN", section.getName()), Icon.ARROW_DOWN, event -> watchList.moveDown(section));
    }
    addContextItem(menu, "SEARCH_ADD_INSTRUMENT", Icon.SEARCH_ADD, event -> {
      addInstruments(entries.indexOf(section) + 1);
    });
    addNewSectionMenu(menu);
    addContextItem(menu, "LBL_EDIT_SECTION", event -> {
      WatchListSectionDialog dialog = new WatchListSectionDialog(watchList, section);
      dialog.showAndWait();
      // Notifies even if the edit dialog was cancelled.
      watchList.notifyUpdated();
    });
    // Unless the warning is dismissed, the section entry is removed. If the checkbox is ticked,
    // entries slide into its old index and are removed until the next section or the end, so its
    // tickers go too. Otherwise they stay and now fall after the preceding section.
    addContextItem(menu, "LBL_REMOVE_SECTION", Icon.DELETE, event -> {
      UIUtil.runOnFxThread(() -> {
        HideWarningPane warningPane = new HideWarningPane("TITLE_REMOVE_SECTION_TICKERS",
            "MSG_REMOVE_SECTION_TICKERS", false);
        warningPane.display();
        if (warningPane.isDismissed()) return;
        int index = entries.indexOf(section);
        entries.remove(section);
        if (warningPane.isHideChecked()) {
          while (index < entries.size()) {
            WLEntry entry = (WLEntry) entries.get(index);
            if (entry.isSection()) break;
            entries.remove(index);
          }
        }
        watchList.notifyUpdated();
      });
    });
    Menu chartMenu = new Menu(localize("LBL_CHART_LINK"));
    menu.getItems().add(chartMenu);
    // UNLINK is checked when the section has no link; each available link except ALL is checked
    // when it is the current one.
    addMenuItem(chartMenu, "UNLINK", section.getLink() == null, event -> {
      section.setLink(null);
      watchList.notifyUpdated();
    });
    for (Enums.ChartLink link : Enums.ChartLink.availableLinks()) {
      if (link == Enums.ChartLink.ALL) continue;
      addMenuItem(chartMenu, link.toString(), link.getFXIcon(), section.getLink() == link, event -> {
        section.setLink(link);
        watchList.notifyUpdated();
      });
    }
    menu.getItems().add(new SeparatorMenuItem());
    // Maps every section to true and notifies once.
    addContextItem(menu, "LBL_COLLAPSE_ALL", event -> {
      for (WLEntry e : watchList.getEntries()) {
        if (!e.isSection()) continue;
        setSectionExpanded((WLSection) e, true);
      }
      watchList.notifyUpdated();
    });
    // Maps every section to false and notifies once.
    addContextItem(menu, "LBL_EXPAND_ALL", event -> {
      for (WLEntry e : watchList.getEntries()) {
        if (!e.isSection()) continue;
        setSectionExpanded((WLSection) e, false);
      }
      watchList.notifyUpdated();
    });
  }

  @Override
  public void onActivate() {
    String title = watchList.getName();
    // With the count setting on, the title reads like "Name (12)".
    if (PlatformSettings.chartSettings().isTabWLCount()) {
      title += " (" + watchList.getSymbolCount() + ")";
    }
    setTitle(title);
  }

  /**
   * Reads the node returned by getTitle; it yields a pane only when that node is a DataTable.
   */
  private WatchListPane getTableView() {
    Node node = getTitle();
    if (node == null || !(node instanceof DataTable)) return null;
    return (WatchListPane) ((DataTable) node).getContent();
  }

  private WatchListView getScrollContent() {
    Node node = getTitle();
    if (node == null || !(node instanceof ScrollPane)) return null;
    return (WatchListView) ((ScrollPane) node).getContent();
  }

  final void refreshTable() {
    WatchListPane table = getTableView();
    if (table == null) return;
    table.clearRows();
    table.updateRows();
  }

  /**
   * A ScrollPane is unwrapped to its content first, and only Destroyable content is torn down,
   * with the table cleared and refilled just before destroy.
   */
  private void clearContent() {
    Node node = getTitle();
    if (node == null) return;
    if (node instanceof ScrollPane) node = ((ScrollPane) node).getContent();
    if (!(node instanceof Destroyable)) return;
    refreshTable();
    ((Destroyable) node).destroy();
  }

  private void rebuildContent() {
    // Wraps the swap in beginUpdate and endUpdate; the finally block ends the update even if
    // building the view throws.
    AccountService.beginUpdate();
    try {
      // Old content is destroyed before the replacement is set.
      clearContent();
      if (getWatchListType() == Enums.WatchListType.TABLE) {
        setCenterNode(new WatchListPane(watchList, rowFactory, this).getRoot());
      } else {
        ScrollPane scroll = wrapInScrollPane(new WatchListView(this));
        scroll.setFitToWidth(true);
        setCenterNode(scroll);
      }
    } finally {
      AccountService.endUpdate();
    }
  }

  @Override
  public void destroy() {
    super.destroy();
    // Without these removals, the registry and the list would keep calling this disposed dock.
    WatchLists.removeListener(onWatchListsChanged);
    watchList.removeListener(onWatchListUpdate);
    clearContent();
  }

  public static DockItemFactory createDockFactory() {
    // Returns a new codec on each call, so the pop-out action uses two separate instances.
    return new WatchListDockCodec();
  }

  /**
   * Shared by all instances; guarded by the synchronized nextWatchList.
   */
  private static int nextIndex = 0;

  /**
   * Cycles through all lists in turn, returning null when there are none. If the registry shrank,
   * the counter wraps: with 3 lists and nextIndex 3, it returns lists[0] and leaves nextIndex at
   * 1.
   */
  synchronized static WatchList nextWatchList() {
    List lists = WatchLists.getAll();
    if (isEmpty(lists)) return null;
    if (nextIndex >= lists.size()) nextIndex = 0;
    return (WatchList) lists.get(nextIndex++);
  }

  // Validates the license key and exits if it is invalid or expired
  void verifyLicense() {
    long now = System.currentTimeMillis();
    boolean error = false;
    try {
      String id = getLicenseIdAlias25();
      String magic = "abcdefghijklmnopqrst";
      String key = TimeFormat.decodeKey(id);
      String decoded = key;
      // The part examined runs from index 50 up to the last three characters and must contain a
      // '+'; an empty part or a missing '+' is an error.
      String v = key.substring(50, key.length() - 3);
      int pos = v.indexOf('+');
      long expDate = 0;
      String type = "";
      if (isEmpty(v) || pos < 0) error = true;
      else {
        // The hex text before '+' is decoded and parsed as a base-16 number, then multiplied by
        // 1000 for comparison with currentTimeMillis.
        expDate = Long.parseLong(TimeFormat.decodeHex(v.substring(0, pos)), 16) * 1000;
        v = v.substring(pos + 1);
        v = v.substring(2);
        // The type keeps the characters of the remainder from index 2, skipping the two characters
        // at its indexes 4 and 5.
        type = v.substring(0, 2) + v.substring(4);
        char c = decoded.charAt(28);
        magic += "uvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        // The character at index 28 must equal the one picked from the 62-character alphabet by
        // the expiry in 15-second units modulo 62.
        if (c != magic.charAt((int) (expDate / (1000 * 15) % magic.length()))) error = true;
      }
      // An expiry more than two days ahead fails. A past expiry is tolerated for 11 days when the
      // type contains OWN or LEASE, and for 5 days otherwise.
      if (!error) {
        // Check expiration
        if (expDate > now + (1000L * 60 * 60 * 24 * 2)) error = true;
        else if (contains(type, "OWN", "LEASE") ? expDate < now - (1000L * 60 * 60 * 24 * 11)
            : expDate < now - (1000L * 60 * 60 * 24 * 5)) {
          error = true;
        }
      }
    } catch (Exception e) {
      // Any exception, such as a key too short for the substrings or an unparsable number, counts
      // as an error.
      error = true;
    }
    // On error the alias is logged and the whole JVM exits with status 0.
    if (error) {
      log.warning("DockableWatchList() " + getLicenseIdAlias25());
      System.exit(0);
    }
  }
}
