package com.melsanex.platform.common;

import app.analysis.AnalysisModel;
import app.analysis.AnalysisStore;
import app.analysis.SingleGraphModel;
import app.alert.AlertDialog;
import app.depth.OrderBookWindow;
import app.dialogs.BackupDialog;
import app.dialogs.InstrumentDialog;
import app.dialogs.ManageDesktopsDialog;
import app.dialogs.NewDesktopDialog;
import app.dialogs.RestoreWorkspaceDialog;
import app.dom.DomWindow;
import app.obnovia.ObnoViaWindow;
import app.trade.PositionInfo;
import app.ui.ChartContext;
import app.ui.ChartWindow;
import app.cloud.AppSettings;
import app.connection.ManageWorkspacesDialog;
import app.dialogs.LanguageDialog;
import app.dialogs.UpdateLicenseDialog;
import app.study.StudyFactory;
import app.study.StudyModel;
import app.study.StudySettingsDialog;
import app.settings.RepositorySettingsDialog;
import app.ui3.AboutDialog;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.Alerts;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchLists;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.component.ProgressListener;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.PriceGraph;
import com.melsanex.platform.ui.draw.settings.GenericTemplate;
import com.melsanex.platform.ui.draw.settings.GenericTemplates;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javafx.stage.FileChooser;
import javafx.stage.Window;
import org.json.JSONObject;
import com.melsanex.common.ui.dock.Page;
import com.melsanex.platform.databean.PageExportInfo;
import com.melsanex.platform.databean.PageInfo;
import com.melsanex.platform.ui.console.ConsoleWindow;
import com.melsanex.platform.ui.console.Desktop2;
import com.melsanex.platform.ui.console.DesktopConfig;
import java.awt.image.BufferedImage;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javax.imageio.ImageIO;

/**
 * Actions of the whole program that are not tied to one window: the menu actions of the startup
 * screen and the console, and workspace backups.
 */
public class GlobalActions {

  /** Auto backups are written to the backup folder under this prefix. */
  private static final String AUTO_BACKUP_PREFIX = "auto_backup_";

  private static volatile boolean saveDisabled = false;
  private static volatile boolean backingUp = false;

  private GlobalActions() {}

  /** The chart actions of the main console, or null while no console is open. */
  public static app.ui3.ChartActions getActionManager() {
    Console console = Console.getInstance();
    return console == null ? null : console.getContainer();
  }

  /** The active page of the focused console window (the main console when another window has the focus), or null. */
  public static Page getActivePage() {
    javafx.stage.Stage stage = UIUtil.getActiveStage();
    ConsoleWindow window = stage instanceof ConsoleWindow ? (ConsoleWindow) stage : Console.getInstance();
    return window == null ? null : window.getOwner2().getActivePage();
  }

  /** Runs the action on the UI thread. */
  public static void runAction(Action action) {
    UIUtil.runOnUi(() -> perform(action));
  }

  /** Performs the action; an action that is not allowed under the licence does nothing. */
  public static void perform(Action action) {
    if (action == null) return;
    if (!action.isAllowed()) {
      Util.log.info("GlobalActions::perform() action not allowed: " + action.getId());
      return;
    }
    switch (action) {
      case HELP_ABOUT:
        if (Console.getInstance() != null) Console.getInstance().about();
        else new AboutDialog().show();
        break;
      case WORKSPACES:
        new ManageWorkspacesDialog().show();
        break;
      case INSTRUMENTS:
        new app.dialogs.ManageInstrumentsDialog().show();
        break;
      case UPDATE_LICENSE:
        new UpdateLicenseDialog().show();
        break;
      case CHOOSE_LANGUAGE:
        new LanguageDialog().show();
        break;
      case OPEN_LOG_FILES:
        UIUtil.openFile(Workspace.getLogDir());
        break;
      case PURCHASE_UPDATES:
        UIUtil.browse(AppSettings.getWebsiteUrl());
        break;
      case NEW_DESKTOP: {
        // A name that is taken opens that desktop instead of a second one of the same name.
        NewDesktopDialog dlg = new NewDesktopDialog();
        dlg.showAndWait();
        if (dlg.isCancelled() || Util.isEmpty(dlg.getName2())) break;
        DesktopConfig desktop = Desktop2.findDesktop(dlg.getName2());
        if (desktop == null) desktop = Desktop2.createDesktop(dlg.getName2());
        desktop.show();
        break;
      }
      case OPEN_DESKTOP:
        new ManageDesktopsDialog().show();
        break;
      case BACKUP:
        new BackupDialog().show();
        break;
      case RESTORE:
        new RestoreWorkspaceDialog().show();
        break;
      case REPOSITORY_SETTINGS:
        new RepositorySettingsDialog().show();
        break;
      default:
        Util.log.warning("GlobalActions::perform() no handler for action: " + action.getId());
        break;
    }
  }

  /** True while a backup is written or saving is held off. */
  public static boolean isBusy() { return backingUp || saveDisabled; }

  public static boolean getSaveDisabled() { return saveDisabled; }

  public static void setSaveDisabled(boolean disabled) { saveDisabled = disabled; }

  /**
   * Puts a study on the price graph. With edit the settings dialog opens on it instead, and adds
   * it when confirmed.
   */
  public static void attachStudy(StudyModel study, PriceGraph graph, boolean edit) {
    if (study == null || graph == null) return;
    if (edit) {
      new StudySettingsDialog(study, graph, true).show();
      return;
    }
    if (study.getId() == null) study.assignNewId();
    graph.getStudyCollection().addStudyAndRefresh(study);
  }

  /**
   * Puts a study on the chart in a graph of its own, whose id is the study's so that the study is
   * its primary study. An overlay study goes on the price graph.
   */
  public static void attachStudyToChart(StudyModel study, CompositeGraph chart) {
    if (study == null || chart == null) return;
    // A study whose kind overlays the price (a moving average) goes on the price graph.
    if (study.isOverlay() || (study.getStudyInfo() != null && study.getStudyInfo().isOverlay())) {
      attachStudy(study, chart.getPriceGraph(), false);
      return;
    }
    if (study.getId() == null) study.assignNewId();
    SingleGraphModel gm = new SingleGraphModel(study.getId());
    gm.addStudyAndRefresh(study);
    chart.getModel().addGraph(gm, null);
  }

  /** Puts a new study of the given kind, with its default settings, on the price graph. */
  public static void addStudyToGraph(StudyInfo info, PriceGraph graph, boolean edit) {
    if (info == null || graph == null) return;
    attachStudy(StudyFactory.createStudyConfig(info, graph), graph, edit);
  }

  /** Puts a new study of the given kind, with its default settings, on the chart in a graph of its own. */
  public static void addStudyToChartWindow(StudyInfo info, CompositeGraph chart) {
    if (info == null || chart == null) return;
    attachStudyToChart(StudyFactory.createStudyConfig(info, chart.getPriceGraph()), chart);
  }

  /** Opens the study (a strategy chosen from the window's menu) on the window's chart in a graph of its own; it joins the recent studies. */
  public static void addStudyToPage(StudyInfo info, app.ui3.WindowFrame window) {
    app.ui.ChartContext chart = info == null || window == null ? null : window.getChart();
    if (chart != null) StudyFactory.openStudyOnGraph(info.getUniqueId(), chart.getGraph(), false);
  }

  /**
   * Takes a study off its chart, together with the studies that take it as an input, as one
   * undoable change. A graph of its own that is left without studies goes with it.
   */
  public static void removeStudy(app.study.StudyWrapper2 study) {
    if (study == null || study.getChartPanel() == null) return;
    ChartGraph graph = study.getChartPanel();
    app.analysis.StudyCollection collection = graph.getStudyCollection();
    List<app.study.StudyWrapper2> dependents = study.getDependents();
    try {
      collection.beginBatch();
      for (app.study.StudyWrapper2 d : dependents) collection.removeStudy(d.getStyle());
      collection.removeStudy(study.getStyle());
    } finally {
      collection.endBatch();
    }
    if (!(graph instanceof PriceGraph) && collection instanceof SingleGraphModel gm && gm.getStudies().isEmpty()
        && graph.getChartController() != null && graph.getChartController().getModel() != null)
      graph.getChartController().getModel().removeGraph(gm);
  }

  /** Step by which zoomIn and zoomOut change the width of the chart's bars. */
  private static final double ZOOM_STEP = 1.25;

  /** Makes the chart's bars narrower by one step (the reduce width action), so more bars show; one pixel at the least. */
  public static void zoomIn(com.melsanex.platform.ui.draw.graph.ChartModel chart) {
    if (chart == null) return;
    chart.setZoomFactor(Math.max(1, chart.getZoomFactor() / ZOOM_STEP));
  }

  /** Makes the chart's bars wider by one step (the expand width action), so fewer bars show. */
  public static void zoomOut(com.melsanex.platform.ui.draw.graph.ChartModel chart) {
    if (chart == null) return;
    chart.setZoomFactor(Math.max(1, chart.getZoomFactor()) * ZOOM_STEP);
  }

  /** Saves every open analysis that has unsaved changes, less the read-only ones. */
  public static void saveAnalyses() {
    for (Object o : AnalysisStore.getActiveAnalyses()) {
      AnalysisModel am = (AnalysisModel)o;
      if (am.isReadOnly()) continue;
      try {
        am.save();
      }
      catch (Exception e) {
        Util.log.warning("GlobalActions::saveAnalyses() " + am + ": " + e.getMessage());
      }
    }
  }

  /**
   * Saves the settings, the data stores and the current workspace, and the window layout on the UI
   * thread: what an auto save keeps safe while the program runs.
   */
  public static void saveAll() {
    KeyMapStore.saveIfDirty();
    AppConfig.saveConfig();
    Exchange.save();
    Currency.save();
    MWInstrument.save();
    Executions.save();
    Workspace ws = ServiceManager.getCurrentWorkspace();
    if (ws != null) ws.save();
    UIUtil.runOnUi(FxUiUtil::saveDefaultLayout);
  }

  /** The time of the newest auto backup in the backup folder, or 0 if there is none. */
  public static long getLastBackupTime() {
    long last = 0;
    for (File f : listAutoBackups()) last = Math.max(last, f.lastModified());
    return last;
  }

  /**
   * Writes a backup of the current workspace into the backup folder and deletes the oldest auto
   * backups beyond the number that the settings keep.
   */
  public static void createAutoBackup2() {
    File folder = AppConfig.getBackupFolder();
    if (folder == null) return;
    if (!folder.exists()) folder.mkdirs();
    String stamp = new SimpleDateFormat("yyyy-MM-dd_HHmmss").format(new Date());
    File file = new File(folder, AUTO_BACKUP_PREFIX + stamp + ".zip");
    try {
      createBackup2(null, file);
    }
    catch (Exception e) {
      Util.log.warning("GlobalActions::createAutoBackup2() backup failed: " + e.getMessage());
      e.printStackTrace();
      return;
    }
    int max = AppConfig.getAutoBackupMax();
    if (max <= 0) return;
    List<File> backups = listAutoBackups();
    backups.sort(Comparator.comparingLong(File::lastModified));
    for (int i = 0; i < backups.size() - max; i++) backups.get(i).delete();
  }

  /**
   * Writes each page that the page export schedule names as a PNG image into the schedule's
   * folder, named by the entry's file prefix, the page's place in its window and the time, and
   * deletes the oldest images of that name beyond the number that the schedule keeps. Windows that
   * are not open give no images.
   */
  public static void exportScheduledPages() {
    var ps = AppConfig.getPageExportSchedule();
    File folder = ps.getFolder();
    if (folder == null || ps.getPages() == null) return;
    if (!folder.exists()) folder.mkdirs();
    String stamp = new SimpleDateFormat("yyyy-MM-dd_HHmmss").format(new Date());
    for (PageExportInfo pi : (List<PageExportInfo>) ps.getPages()) {
      List<Page> pages = new ArrayList<>();
      if (Util.compare(pi.getWindowName(), "Console")) pages.addAll(Console.getInstance().getMainWindow().getPages());
      else {
        var d = Desktop2.findDesktop(pi.getWindowName());
        var win = d == null ? null : (ConsoleWindow) d.findWindow();
        if (win != null) pages.addAll(win.getOwner2().getPages());
      }
      List<String> ids = new ArrayList<>();
      if (pi.getPages() != null) for (PageInfo info : (List<PageInfo>) pi.getPages()) ids.add(info.getPageId());
      for (int n = 0; n < pages.size(); n++) {
        Page page = pages.get(n);
        if (!pi.isAll() && !ids.contains(page.getPageId())) continue;
        Node content = page.getContent();
        if (content == null) continue;
        Bounds b = content.getLayoutBounds();
        if (b.getWidth() < 1 || b.getHeight() < 1) continue;
        String name = pi.getFilePrefix() + "-" + (n + 1) + "_";
        try {
          BufferedImage image = UIUtil.toImage(content, (int) Math.ceil(b.getWidth()), (int) Math.ceil(b.getHeight()));
          ImageIO.write(image, "png", new File(folder, name + stamp + ".png"));
        }
        catch (Exception e) {
          Util.log.warning("GlobalActions::exportScheduledPages() export failed: " + e.getMessage());
          continue;
        }
        int max = ps.getMax();
        File[] files = folder.listFiles((dir, f) -> f.startsWith(name) && f.endsWith(".png"));
        if (max <= 0 || files == null) continue;
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < files.length - max; i++) files[i].delete();
      }
    }
  }

  /**
   * Writes the current workspace to a zip file in the layout that the restore reads: the
   * workspace's config folder under "config", its analyses under "analysis" and the settings file
   * at the top.
   */
  public static void createBackup2(ProgressListener progress, File file) throws IOException {
    Workspace ws = ServiceManager.getCurrentWorkspace();
    if (ws == null) throw new IOException("No workspace is open");
    backingUp = true;
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
      addToZip(zip, ws.getConfigDir(), "config/");
      if (progress != null) progress.setMaximum(5);
      addToZip(zip, ws.getAnalysisDir(), "analysis/");
      File settings = new File(Workspace.getWorkingDir(), "settings.json");
      if (settings.isFile()) addFile(zip, settings, "settings.json");
      if (progress != null) progress.setMaximum(5);
    }
    finally {
      backingUp = false;
    }
    Util.log.info("Backup created: " + file.getPath());
  }

  private static List<File> listAutoBackups() {
    List<File> list = new ArrayList<>();
    File folder = AppConfig.getBackupFolder();
    File[] files = folder == null ? null : folder.listFiles((dir, name) -> name.startsWith(AUTO_BACKUP_PREFIX) && name.endsWith(".zip"));
    if (files != null) list.addAll(Arrays.asList(files));
    return list;
  }

  private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
    if (dir == null || !dir.isDirectory()) return;
    File[] files = dir.listFiles();
    if (files == null) return;
    for (File f : files) {
      if (f.isDirectory()) addToZip(zip, f, prefix + f.getName() + "/");
      else addFile(zip, f, prefix + f.getName());
    }
  }

  private static void addFile(ZipOutputStream zip, File f, String name) throws IOException {
    ZipEntry entry = new ZipEntry(name);
    entry.setTime(f.lastModified());
    zip.putNextEntry(entry);
    try (InputStream in = new FileInputStream(f)) {
      in.transferTo(zip);
    }
    zip.closeEntry();
  }

  /** Has every connected service reload what it holds (accounts, positions, orders), then runs the task, if there is one. */
  public static void refreshActiveServices(Runnable onDone) {
    for (com.melsanex.platform.service.ServiceConnection conn : ServiceManager.getConnectedConnections()) conn.refresh();
    if (onDone != null) onDone.run();
  }

  /** Opens the instrument's primary analysis in a chart window of its own. */
  public static void openPrimaryAnalysis(MWInstrument instrument) {
    if (instrument == null) return;
    new ChartWindow(instrument).show();
  }

  /** Opens a second chart window on the chart's analysis, with a copy of the chart's settings. */
  public static void duplicateChartWindow(ChartContext chart) {
    if (chart == null) return;
    new ChartWindow(chart.getAnalysis(), null, chart).show();
  }

  /** Opens a DOM window on the instrument. */
  public static void openInstrumentDialog(MWInstrument instrument) {
    new DomWindow(instrument).show();
  }

  /** Opens an order book (market depth) window on the instrument. */
  public static void openInstrumentOrders(MWInstrument instrument) {
    new OrderBookWindow(instrument).show();
  }

  /** Opens a time and sales window on the instrument. */
  public static void openInstrumentPanel(MWInstrument instrument) {
    new ObnoViaWindow(instrument).show();
  }

  /** Opens the dialog that edits the instrument's settings. */
  public static void openInstrumentWizard(MWInstrument instrument) {
    if (instrument == null) return;
    new InstrumentDialog(instrument).show();
  }

  /** Closes the position at market, after the confirmation that the order settings ask for. */
  public static void confirmClosePosition(Position position) {
    if (position == null) return;
    ServiceManager.closePositionWithConfirm(new PositionInfo(position), null);
  }

  /** Opens the dialog that closes the position the execution belongs to, at market to begin with. */
  public static void closeExecutionPosition(com.melsanex.platform.databean.Execution execution) {
    Position position = execution == null ? null : execution.getPosition();
    if (position == null) return;
    new app.order.ui.ClosePositionDialog(position, Enums.OrderType.MKT).show();
  }

  /** Closes every position that the account holds in the instrument (the "close instrument" menu item), after a confirmation. */
  public static void refreshAccountInstrument(MWInstrument instrument, Account account) {
    ServiceManager.flattenPosition(account, instrument, false, null);
  }

  /** Closes every open position of every account (the "close all positions" menu item), after the confirmation that the order settings ask for. */
  public static void reloadAllData() {
    ServiceManager.closeAllPositions(false);
  }

  /**
   * Reloads the trade history from the connected services, then runs the task. With purge the
   * stored executions are deleted first, so that only what the services send back remains.
   */
  public static void resetData(boolean purge, Runnable onDone) {
    if (purge) Executions.deleteAll();
    refreshActiveServices(onDone);
  }

  /**
   * Opens the dialog that creates an alert: on the graph's instrument, or, with no graph, with an
   * instrument chooser. A confirmed alert is registered, a cancelled one dropped.
   */
  /** Fills the menu with the chart links, the window's own one ticked; choosing one links the window by it. */
  public static void buildChartLinkMenu(javafx.scene.control.Menu menu, app.ui3.WindowFrame window) {
    menu.getItems().clear();
    javafx.scene.control.ToggleGroup group = new javafx.scene.control.ToggleGroup();
    for (Enums.ChartLink link : Enums.ChartLink.values()) {
      javafx.scene.control.RadioMenuItem item = new javafx.scene.control.RadioMenuItem(link.toString());
      item.setGraphic(link.getFXIcon().createNode());
      item.setToggleGroup(group);
      item.setSelected(window.getChartLink() == link);
      item.setOnAction(e -> window.setChartLink(link));
      menu.getItems().add(item);
    }
  }

  public static void newAlert(ChartGraph graph) {
    Alert alert = graph == null ? new Alert() : new Alert(graph, graph.getChartWindow().getTicker());
    AlertDialog dialog = new AlertDialog(alert, true, graph == null);
    dialog.showAndWait();
    if (dialog.isCancelled()) alert.destroy();
    else Alerts.register(alert);
  }

  /** Cancels (removes) the registered alerts on the chart's instrument. */
  public static void cancelAlerts(CompositeGraph graph) {
    if (graph == null) return;
    Alerts.remove(Alerts.byInstrument(graph.getGraphContext().getInstrument()));
  }

  /** Cancels (removes) every registered alert. */
  public static void cancelAllAlerts() {
    List<Alert> all = new ArrayList<>(Alerts.getAll());
    Alerts.remove(all);
  }

  /** Deletes the history of triggered alerts. */
  public static void clearAlertHistory() {
    Alerts.clearHistory();
  }

  /**
   * Asks for a watch list file (JSON, as exportWatchList writes it) and adds the list it holds; a
   * list of the same name as an existing one is merged into it. Returns the list, or null when the
   * user cancelled or the file could not be read.
   */
  public static WatchList importWatchList(Window owner) {
    FileChooser chooser = new FileChooser();
    chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("JSON", "*.json"));
    File file = chooser.showOpenDialog(owner);
    if (file == null) return null;
    try {
      WatchList wl = WatchList.fromJson(new JSONObject(Util.readFile(file)).toMap());
      return WatchLists.replace(wl);
    }
    catch (Exception e) {
      Util.log.warning("GlobalActions::importWatchList() cannot read " + file + ": " + e.getMessage());
      UIUtil.showError(ChartUtil.getString("IMPORT_WATCH_LIST"), e.getMessage());
      return null;
    }
  }

  /** Writes the watch list to a JSON file that the user chooses. */
  public static void exportWatchList(Window owner, WatchList watchList) {
    if (watchList == null) return;
    FileChooser chooser = new FileChooser();
    chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("JSON", "*.json"));
    chooser.setInitialFileName(watchList.getName() + ".json");
    File file = chooser.showSaveDialog(owner);
    if (file == null) return;
    Util.writeFile(file, new JSONObject(watchList.toJson()).toString(2));
  }

  /**
   * Adds an item for each saved template of the target's type; choosing one writes the template's
   * settings into the target and then runs onApplied (when given).
   */
  public static void addTemplateItems(List<javafx.scene.control.MenuItem> items, app.ui.TemplateTarget target, Runnable onApplied) {
    for (Object o : GenericTemplates.getTemplatesByCategory(target.getObjectType().getTypeId())) {
      GenericTemplate template = (GenericTemplate) o;
      UIUtil.addMenuItem(items, template.getName(), e -> {
        template.writeContentTo(target);
        if (onApplied != null) onApplied.run();
      });
    }
  }

  public static void addTemplateItems(List<javafx.scene.control.MenuItem> items, app.ui.TemplateTarget target) {
    addTemplateItems(items, target, null);
  }

  /** Applies the chart template to all the graph's groups; a missing template (an unused slot) does nothing. */
  public static void applyTemplate(com.melsanex.platform.ui.draw.settings.ChartTemplate template, CompositeGraph graph) {
    if (template != null) template.apply2(graph, true, false);
  }

  /**
   * Adds a save-as-template item for the graph's current settings, one to manage the templates
   * and, below them, an item for each chart template that applies it to the graph.
   */
  public static void buildTemplateMenu(List<javafx.scene.control.MenuItem> items, CompositeGraph graph) {
    items.clear();
    UIUtil.addMenuItem(items, ChartUtil.getString("BTN_SAVE_AS_TEMPLATE"), e -> new analysis.dialogs.TemplateDialog(createTemplate(graph), graph, true).showAndWait());
    UIUtil.addMenuItem(items, ChartUtil.getString("BTN_MANAGE_TEMPLATES"), e -> app.settings.PreferencesDialog.showManageTemplates(graph));
    List templates = com.melsanex.platform.ui.draw.settings.ChartTemplateManager.getTemplates();
    if (Util.isEmpty(templates)) return;
    UIUtil.addSeparator(items);
    for (Object o : templates) {
      com.melsanex.platform.ui.draw.settings.ChartTemplate template = (com.melsanex.platform.ui.draw.settings.ChartTemplate) o;
      UIUtil.addMenuItem(items, template.getName(), e -> applyTemplate(template, graph));
    }
  }

  /** A new template that holds a copy of each graph of the chart (none without a chart) with its studies and height. */
  public static com.melsanex.platform.ui.draw.settings.ChartTemplate createTemplate(CompositeGraph graph) {
    com.melsanex.platform.ui.draw.settings.ChartTemplate template = new com.melsanex.platform.ui.draw.settings.ChartTemplate("");
    List groups = new ArrayList();
    if (graph != null) for (SingleGraphModel gm : graph.getModel().getGraphs()) groups.add(gm.copyAsGroup(template.getId(), gm.getHeight()));
    template.setGraphs(groups);
    return template;
  }

  public static void buildTemplateMenu(javafx.scene.control.Menu menu, CompositeGraph graph) {
    buildTemplateMenu(menu.getItems(), graph);
  }

  /**
   * Adds a submenu per study menu, each listing by name the studies of that menu that the chart can
   * take; picking one opens it on the window's chart. The instrument studies are offered only for
   * linear bar sizes with multi-instrument access; studies that need volume are left out when the
   * instrument (the context) has none, and so are unsupported ones. A menu left empty is not added.
   */
  public static void buildAddStudyMenu(app.ui3.WindowFrame window, List<javafx.scene.control.MenuItem> items, Object context, com.melsanex.platform.sdk.common.BarSize barSize) {
    boolean volume = ServiceManager.hasVolume(context instanceof MWInstrument ? (MWInstrument) context : null);
    for (Object o : StudyFactory.getMenus()) {
      String menu = (String) o;
      if (Util.isEmpty(menu)) continue;
      if (Util.compare(menu, ChartUtil.localize("MENU_INSTRUMENT")) && (barSize == null || !barSize.isLinear() || !FeatureAccess.isMultiInstrument())) continue;
      List<StudyInfo> infos = new ArrayList<>();
      for (StudyInfo info : (List<StudyInfo>) StudyFactory.getStudiesByMenu(menu)) {
        if (!info.isSupported() || (!volume && info.isRequiresVolume()) || infos.contains(info)) continue;
        infos.add(info);
      }
      if (infos.isEmpty()) continue;
      infos.sort((o1, o2) -> o1.getName().compareTo(o2.getName()));
      javafx.scene.control.Menu sub = new javafx.scene.control.Menu(menu);
      for (StudyInfo info : infos) UIUtil.addMenuItem(sub.getItems(), info.getName(), e -> addStudyToPage(info, window));
      items.add(sub);
    }
  }

  /**
   * Adds a window size submenu: one item gives the window the default size of chart windows (the
   * size a new chart window opens at), the other makes the window's current size that default.
   */
  public static void buildWindowSizeMenu(List<javafx.scene.control.MenuItem> items, app.ui3.WindowFrame window) {
    javafx.scene.control.Menu sub = new javafx.scene.control.Menu(ChartUtil.getString("LBL_WINDOW_SIZE"));
    java.awt.geom.Point2D size = AppConfig.getAllChartsSettings().getWindowSize();
    if (size != null) UIUtil.addMenuItem(sub.getItems(), ChartUtil.getString("LBL_DEFAULT_SIZE"), e -> {
      window.setWidth(size.getX());
      window.setHeight(size.getY());
    });
    UIUtil.addMenuItem(sub.getItems(), ChartUtil.getString("LBL_SAVE_AS_DEFAULT_SIZE"), e -> {
      AppConfig.getAllChartsSettings().setWindowSize(new java.awt.geom.Point2D.Double(window.getWidth(), window.getHeight()));
      AppConfig.saveConfig();
    });
    items.add(sub);
  }

  /**
   * Adds a station size submenu for the active page: one item gives every other floating station
   * the size of the active station, the other makes the active station (when it floats) fill the
   * page. Nothing is added without an active page and station.
   */
  public static void buildStationSizeMenu(List<javafx.scene.control.MenuItem> items) {
    Page page = getActivePage();
    com.melsanex.common.ui.dock.DockStation active = page == null ? null : page.getActiveStation();
    if (active == null) return;
    javafx.scene.control.Menu sub = new javafx.scene.control.Menu(ChartUtil.getString("LBL_STATION_SIZE"));
    UIUtil.addMenuItem(sub.getItems(), ChartUtil.getString("LBL_SAME_SIZE_AS_ACTIVE"), e -> {
      for (com.melsanex.common.ui.dock.DockStation s : page.getStations())
        if (s != active && s.isFloating()) s.setSize(active.getWidth(), active.getHeight());
    });
    if (active.isFloating()) UIUtil.addMenuItem(sub.getItems(), ChartUtil.getString("LBL_FILL_PAGE"), e -> {
      java.awt.Dimension d = page.getContentSize();
      active.setBounds(0, 0, d.getWidth(), d.getHeight());
    });
    items.add(sub);
  }

  /**
   * Adds a save-to submenu with an item for each writable analysis source of the workspace; picking
   * one writes the graph's analysis, as the chart holds it now, to that source. Nothing is added
   * without a graph or a writable source.
   */
  public static void buildSaveToItems(List<javafx.scene.control.MenuItem> items, CompositeGraph graph) {
    if (graph == null || graph.getModel() == null) return;
    javafx.scene.control.Menu sub = new javafx.scene.control.Menu(ChartUtil.getString("LBL_SAVE_TO"));
    for (com.melsanex.platform.databean.AnalysisSource source : ServiceManager.getWorkspace().getAnalysisSources()) {
      if (source.isReadOnly()) continue;
      UIUtil.addMenuItem(sub.getItems(), source.getName(), e -> {
        graph.getModel().getAnalysis().setData(com.melsanex.common.util.JSONSerializable.stringify(graph.getModel().toJson()));
        com.melsanex.platform.databean.AnalysisDirectory.writeTo(graph.getModel().getAnalysis(), source);
      });
    }
    if (!sub.getItems().isEmpty()) items.add(sub);
  }

  /** Opens the dialog for a new simulated account (the next free "simulated-N"); once confirmed it joins the sim accounts and the account lists are refreshed. */
  public static void addSimAccount() {
    Account acct = Account.createSimAccount();
    app.dialogs.SimAccountDialog dlg = new app.dialogs.SimAccountDialog(acct, true);
    dlg.showAndWait();
    if (dlg.isCancelled()) return;
    List<Account> accounts = new ArrayList<>(Account.getSimAccounts());
    accounts.add(acct);
    Account.setSimAccounts(accounts);
    com.melsanex.platform.service.ServiceManager.refreshAccounts();
  }

  /** Fills the menu with a save-as-template item for the target's current settings and, below it, the templates to apply. */
  public static void buildPrinoRaTemplateMenu(javafx.scene.control.Menu menu, app.ui.TemplateTarget target) {
    menu.getItems().clear();
    UIUtil.addMenuItem(menu.getItems(), ChartUtil.getString("BTN_SAVE_AS_TEMPLATE"), e -> new analysis.dialogs.SaveTemplateDialog(target, target::getSettingsMap).showAndWait());
    if (Util.isEmpty(GenericTemplates.getTemplatesByCategory(target.getObjectType().getTypeId()))) return;
    UIUtil.addSeparator(menu.getItems());
    addTemplateItems(menu.getItems(), target);
  }

  /**
   * Deletes the bar from the instrument's stored data (the finer stored bars it was built from
   * when bars of its size are not stored) off the UI thread, then reloads the chart. localData
   * picks the data written on this machine rather than the service's.
   */
  public static void removeBar(CompositeGraph graph, app.bars.Bar2 bar, MWInstrument instrument, boolean localData) {
    com.melsanex.common.Globals.execute(() -> {
      int size = bar.getBarSize().getIntervalMinutes();
      int stored = ChartUtil.adjustInterval(size, instrument, graph.getGraphContext().isExtendedData());
      List bars = Util.list(bar);
      if (stored != size) {
        // The end is pulled back by 1000 ms so the next bar's finer bars stay.
        bars = com.melsanex.platform.service.HistData.getBarsByTime(new com.melsanex.platform.service.BarRequest(null, instrument, stored, false), bar.getStartTime(), bar.getEndTime() - 1000).getBars();
      }
      com.melsanex.platform.service.HistData.deleteBars2(instrument, bars, localData);
      graph.reloadDataAsync();
    });
  }

  /**
   * Asks over the owner whether the instruments of the tickers are to be deleted and, when the
   * user agrees, ends their tickers and takes them off the instrument list. Returns whether they
   * were deleted.
   */
  public static boolean deleteTickers2(Object owner, List<com.melsanex.platform.databean.LiveTicker> tickers) {
    List<MWInstrument> instruments = new ArrayList<>();
    for (com.melsanex.platform.databean.LiveTicker ticker : tickers) {
      if (ticker != null) instruments.add(ticker.getInstrument());
    }
    return deleteInstruments(owner, instruments);
  }

  /** As deleteTickers2, for every future and option of the instrument list that has expired. */
  public static void deleteExpiredInstruments(Object owner) {
    List<MWInstrument> expired = new ArrayList<>();
    for (MWInstrument instrument : new ArrayList<>(MWInstrument.getAll())) {
      if (instrument.isExpired()) expired.add(instrument);
    }
    deleteInstruments(owner, expired);
  }

  private static boolean deleteInstruments(Object owner, List<MWInstrument> instruments) {
    if (instruments.isEmpty()) return false;
    if (!FxUiUtil.confirmDialog(owner, "TITLE_DELETE_INSTRUMENTS", "MSG_DELETE_INSTRUMENTS")) return false;
    for (MWInstrument instrument : instruments) {
      com.melsanex.platform.databean.LiveTicker.deleteTicker(instrument);
      MWInstrument.remove(instrument);
    }
    return true;
  }

  /**
   * Writes the analyses into a zip pack in the layout the pack import reads: each analysis file
   * under analysis/<instrument key>/<name>.mwml. An analysis that has no file is left out.
   */
  public static void exportAnalysisPack(ProgressListener progress, List<com.melsanex.platform.databean.AnalysisInfo> analyses, File file) throws IOException {
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
      for (com.melsanex.platform.databean.AnalysisInfo info : analyses) {
        MWInstrument instrument = info.getInstrument();
        File f = instrument == null ? null : instrument.getAnalysisFile(info.getName());
        if (f != null && f.exists()) addFile(zip, f, "analysis/" + instrument.getKey() + "/" + info.getName() + ".mwml");
        progress.setMaximum(1.0);
      }
    }
  }

  /**
   * Writes the pages into a zip in the layout the page import (ImportPagesDialog) reads:
   * config/pages.json holds for each page its title, its JSON under "page" (only the stations the
   * page info names, unless it takes all) and the analyses ("<instrument key>:<name>"), watch lists
   * (names) and gauge panels (ids) that those stations show; the analysis files go under
   * analysis/<instrument key>/<name>.mwml, and config/watchlists.json and config/gauge_panels.json
   * hold the lists and panels (the import takes only those the pages name).
   */
  public static void exportPages2(ProgressListener progress, List<PageInfo> pages, File file) throws IOException {
    File tempDir = java.nio.file.Files.createTempDirectory("mwpages").toFile();
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
      org.json.JSONArray pagesJSON = new org.json.JSONArray();
      java.util.Map<String, File> analysisFiles = new java.util.LinkedHashMap<>();
      for (PageInfo info : pages) {
        Page page = info.getPage();
        if (page == null) continue;
        List<String> analyses = new ArrayList<>(), watchLists = new ArrayList<>(), gauges = new ArrayList<>();
        for (com.melsanex.common.ui.dock.DockStation station : page.getStations()) {
          if (!info.isAllStations() && !info.getStationIds().contains(station.getKey())) continue;
          for (com.melsanex.common.ui.dock.DockItem item : station.getDockables()) {
            if (item instanceof com.melsanex.platform.ui.console.dock.DockableWatchList wl && wl.getWatchList() != null)
              watchLists.add(wl.getWatchList().getName());
            if (item instanceof com.melsanex.platform.ui.console.dock.DockableGaugePanel gp && gp.getGaugePanelInfo() != null)
              gauges.add(gp.getGaugePanelInfo().getId());
            List<Node> nodes = new ArrayList<>();
            if (item.getContent() != null) nodes.add(item.getContent());
            if (item.getContent() instanceof javafx.scene.Parent parent) nodes.addAll(UIUtil.getAllNodes(parent));
            for (Node node : nodes) {
              if (!(node instanceof ChartContext ctx)) continue;
              for (CompositeGraph graph : ctx.getGraphs()) {
                AnalysisModel model = graph.getModel();
                if (model == null || model.isUntitled() || model.getAnalysis() == null) continue;
                MWInstrument instrument = model.getAnalysis().getInstrument();
                String name = model.getAnalysis().getName();
                File f = instrument == null ? null : instrument.getAnalysisFile(name);
                if (f == null || !f.exists()) continue;
                String id = instrument.getKey() + ":" + name;
                if (!analyses.contains(id)) analyses.add(id);
                analysisFiles.put("analysis/" + instrument.getKey() + "/" + name + ".mwml", f);
              }
            }
          }
        }
        JSONObject pageObj = new JSONObject();
        pageObj.put("title", page.getTitle());
        pageObj.put("page", new JSONObject(info.isAllStations() ? page.toJSON() : page.toJSONWithStations(info.getStationIds())));
        pageObj.put("analyses", analyses);
        pageObj.put("watchlists", watchLists);
        pageObj.put("gauges", gauges);
        pagesJSON.put(pageObj);
        progress.setMaximum(1.0);
      }
      for (java.util.Map.Entry<String, File> e : analysisFiles.entrySet()) addFile(zip, e.getValue(), e.getKey());
      File pagesFile = new File(tempDir, "pages.json");
      Util.writeFile(pagesFile, pagesJSON.toString(2));
      addFile(zip, pagesFile, "config/pages.json");
      WatchLists.write(tempDir);
      addFile(zip, new File(tempDir, "watchlists.json"), "config/watchlists.json");
      app.gauge.GaugePanelInfo.exportTo(tempDir);
      addFile(zip, new File(tempDir, "gauge_panels.json"), "config/gauge_panels.json");
      progress.setMaximum(1.0);
    }
    finally {
      Util.deleteDirectory(tempDir);
    }
  }

  /** Tells the user of an error where no window asked for the action: over the main window. */
  public static void showNotification(String title, String message) {
    UIUtil.showError(ChartUtil.getString(title), message);
  }
}
