/*
 * A dialog for exporting pages to a zip file: the user picks a target file and builds a list of
 * PageInfo entries drawn from the console's pages, then Export runs GlobalActions.exportPages2 on
 * a task handed to Globals.execute. The file path and page list are serialized by toSettingsJson
 * and restored by loadSettings, which is used both for the last export (saved on Export, reloaded
 * at the end of the constructor) and for saved templates chosen from the template menu. findPage
 * resolves stored page ids against the pages list taken at construction, and PageInfoCell calls
 * getPageName to show each entry.
 */
package app.dialogs;

import app.analysis.AnalysisStore;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockStation;
import com.melsanex.common.ui.dock.Page;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.databean.PageExportTemplate;
import com.melsanex.platform.databean.PageInfo;
import com.melsanex.platform.ui.component.ProgressPopupPane;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.console.ConsoleWindow;
import com.melsanex.platform.ui.console.UnsavedItemsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ListView;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;

import org.json.JSONObject;

public class PageExportDialog extends ValidatedDialog {

  /**
   * Uses the active window when it is a ConsoleWindow, otherwise the Console singleton.
   */
  public PageExportDialog() { this(UIUtil.getActiveWindow() instanceof ConsoleWindow ? (ConsoleWindow)UIUtil.getActiveWindow() : Console.getInstance()); }
  public PageExportDialog(ConsoleWindow console) {
    super(console);
    setTitle(getString("TITLE_EXPORT_PAGES"));
    setIcon(Enums.Icon.EXPORT_PACK);
    this.setTopMessage(getString("MSG_EXPORT_PAGES"), 600);

    // findPage, the add button and loadSettings all search this list, so only pages of this
    // console can be listed or restored.
    pages = console.getOwner2().getPages();

    // Basic settings
    fileField = createTextField("", 450, true);
    // The path can't be typed: pressing the field fires Browse, so it comes only from the save
    // chooser or from restored settings.
    fileField.setEditable(false);
    final var btnBrowse = createButton("BTN_BROWSE", e->{
      var fc = new FileChooser();
      // Starts from the last used directory and falls back to the home directory when that is
      // unset or no longer exists, so the chooser is never given a missing directory.
      var file = AppConfig.getLastDir();
      if(file == null || !file.exists()) file = AppConfig.getLastDir();
      if(file == null || !file.exists()) file = AppConfig.getLastDir();
      if(file == null || !file.exists()) file = Util.getHomeDirectory();
      fc.setInitialDirectory(file);
      fc.setTitle(getString("TITLE_CHOOSE_PAGE_FILE"));
      fc.getExtensionFilters().add(new FileChooser.ExtensionFilter(getString("MSG_PAGE_FILES"), "*.zip", "*.ZIP"));
      file = fc.showSaveDialog(UIUtil.getActiveWindow());
      // A cancelled chooser returns null; the field and stored directories stay unchanged.
      if(file == null) return;
      AppConfig.setExportDirectory(file.getParentFile());
      AppConfig.setLastDir(file.getParentFile());
      fileField.setText(file.getAbsolutePath());
    });
    fileField.setOnMousePressed(e->btnBrowse.fire());

    // Available pages
    pageList = createListView(true);
    pageList.setCellFactory(c->new PageInfoCell(this));
    var btnAdd = createIconButton(Enums.Icon.PLUS, e->{
      // Find a page that is not in the list
      var page = console.getOwner2().getSelectedPage();
      for(var pi : (List<PageInfo>)pageList.getItems()) {
        var p = findPage(pi.getPageId());
        if(p == page) {
          page = null;
          break;
        }
      }
      if(page == null) {
        for(var p : (List<Page>)pages) {
          boolean found = false;
          for(var pi : (List<PageInfo>)pageList.getItems()) {
            if(findPage(pi.getPageId()) == p) {
              found = true;
              break;
            }
          }
          if(!found) {
            page = p;
            break;
          }
        }
      }
      if(page == null) {
        System.err.println("no available page!");
        return;
      }
      // The new entry joins the list only if PageInfoDialog is not cancelled, so cancelling leaves
      // the list untouched.
      var pi = new PageInfo(page);
      var dlg = new PageInfoDialog(this, pi, true);
      dlg.showAndWait();
      if(dlg.isCancelled()) return;
      pageList.getItems().add(pi);
    });
    var btnEdit = createIconButton(Enums.Icon.PENCIL, e->{
      var pi = (PageInfo)pageList.getSelectionModel().getSelectedItem();
      if(pi == null) return;
      var dlg = new PageInfoDialog(this, pi, false);
      dlg.showAndWait();
    });
    var btnDelete = createIconButton(Enums.Icon.DELETE, e->{
      pageList.getItems().removeAll(pageList.getSelectionModel().getSelectedItems());
    });
    VBox.setVgrow(pageList, Priority.ALWAYS);
    setDoubleClickAction(pageList, e->btnEdit.fire());

    var center = createVBox(createHBox(createLabel("LBL_FILE"), fileField, btnBrowse), new ToolBar(btnAdd, btnEdit, btnDelete), pageList);
    setCenterNode(center);

    // Example: with one entry selected Edit is enabled, with two it is disabled; Export needs both
    // a chosen file and at least one entry.
    setUpdateAction(()->{
      var items = pageList.getSelectionModel().getSelectedItems();
      btnAdd.setDisable(items.size() == pages.size());
      btnEdit.setDisable(items.size() != 1);
      btnDelete.setDisable(Util.isEmpty(items));
      okButton.setDisable(Util.isEmpty(fileField.getText()) || Util.isEmpty(pageList.getItems()));
    });

    // Other buttons
    templateMenu = new MenuButton(getString("BTN_TEMPLATE"));
    rebuildTemplateMenu();
    setBottomButtons(createLabeledButtonHandled("BTN_EXPORT", e->{
      var exportFile = new File(fileField.getText());
      // Declining the overwrite prompt returns with the dialog still open.
      if(exportFile.exists() && !confirm("TITLE_OVERWRITE_EXISTING_PAGES", "MSG_OVERWRITE_EXISTING_PAGES")) return;

      // When an analysis is active, unsaved items are offered for saving first; cancelling that
      // dialog aborts the export.
      if(AnalysisStore.isAnyActive()) {
        // Make sure any unsaved items are saved
        var dlg = new UnsavedItemsDialog(true);
        dlg.showAndWait();
        if(dlg.isCancelled()) return;
      }

      // The ArrayList copy gives the task a snapshot that later list edits can't change.
      var pgs = new ArrayList<PageInfo>(pageList.getItems());
      // The progress total is the entry count plus 8, so three pages give 11.
      var progress = new ProgressPopupPane(pgs.size() + 8);
      progress.setMessage("TITLE_CREATING_FILE");

      // Errors are printed and shown; hideProgress runs after success or failure alike.
      Globals.execute(()->{
        try {
          GlobalActions.exportPages2(progress, pgs, exportFile);
        } catch(Exception ex) {
          ex.printStackTrace();
          showError("TITLE_EXPORT_ERROR", getString("MSG_EXPORT_ERROR", ex.getMessage()));
        }
        hideProgress();
      });

      // These steps follow the hand-off directly, so settings are saved and the dialog closes
      // without waiting for the export to finish.
      showProgress(progress);
      AppConfig.setLastPageExport(toSettingsJson());
      closeDialog(false);
    }), templateMenu, createDefaultCancelButton());

    // Must come last: it writes to fileField and pageList and searches pages, which are all set
    // above.
    loadSettings(AppConfig.getLastPageExport());
  }

  /**
   * An empty string clears both fields. Otherwise each "pages" entry is either a JSON object read
   * as a PageInfo and matched by page id, or a plain value matched against page titles; entries
   * with no match, or whose page is already used, are skipped, so each page appears at most once.
   * An exception is printed and leaves the page list as it was.
   */
  private void loadSettings(String s) {
    if(Util.isEmpty(s)) {
      fileField.setText("");
      pageList.getItems().clear();
      return;
    }
    try {
      var jo = new org.json.JSONObject(s);
      var pgs = new ArrayList<PageInfo>();
      var usedPages = new ArrayList<Page>();
      for(var obj : jo.getList("pages")) {
        if(obj instanceof org.json.JSONObject) {
          var pi = new PageInfo((org.json.JSONObject)obj);
          var page = findPage(pi.getPageId());
          // Example: two stored entries with the same page id keep only the first.
          if(page == null || usedPages.contains(page)) continue;
          pi.setPage(page);
          pgs.add(pi);
          usedPages.add(page);
        }
        else {
          // Attempt to find a page with the same name
          Page page = null;
          var title = Util.toString(obj);
          for(var p : (List<Page>)pages) {
            // The first page whose title matches wins; later pages with the same title are
            // ignored.
            if(Util.compare(title, p.getTitle())) {
              page = p;
              break;
            }
          }
          if(page != null && !usedPages.contains(page)) {
            pgs.add(new PageInfo(page));
            usedPages.add(page);
          }
        }
      }

      var file = jo.str("file");
      if(!Util.isEmpty(file)) {
        var f = new File(file);
        // The path is restored only if the file or its parent directory exists; otherwise the
        // field keeps its current text.
        if(f.exists() || (f.getParentFile() != null && f.getParentFile().exists())) fileField.setText(file);
      }
      pageList.getItems().setAll(pgs);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Always starts with the two fixed items, then adds a separator and one item per saved template
   * when there are any.
   */
  private void rebuildTemplateMenu() {
    templateMenu.getItems().clear();
    addMenuItem(templateMenu.getItems(), getString("BTN_SAVE_AS_TEMPLATE"), e->{
      var dlg = new SaveTemplateDialog(this, toSettingsJson());
      dlg.showAndWait();
      // After the save or manage dialog closes, the menu is rebuilt later on the UI thread so
      // added, renamed, deleted or reordered templates show up.
      UIUtil.runLater(()->rebuildTemplateMenu());
    });
    addMenuItem(templateMenu.getItems(), getString("BTN_MANAGE_TEMPLATES"), e->{
      var dlg = new TemplateManagerDialog(this);
      dlg.showAndWait();
      UIUtil.runLater(()->rebuildTemplateMenu());
    });
    var templates = PageExportTemplate.getAll();
    if(Util.isEmpty(templates)) return;

    UIUtil.addSeparator(templateMenu.getItems());
    for(var template : templates) {
      UIUtil.addMenuItem(templateMenu.getItems(), template.getName(), e->{
        // Applying a template replaces the file and page list through the same path as restoring
        // the last export.
        this.loadSettings(template.getSettings());
      });
    }
  }

  /**
   * Writes the "file" and "pages" keys that loadSettings reads back.
   */
  private String toSettingsJson() {
    var jo = new JSONObject();
    jo.put("file", fileField.getText());
    jo.put("pages", pageList.getItems());
    return jo.toString();
  }

  /**
   * Linear search by id; returns null when no page matches.
   */
  private Page findPage(String id) {
    for(var page : (List<Page>)pages) {
      if(Util.compare(id, page.getPageId())) return page;
    }
    return null;
  }

  private DockStation findStation(Page page, String id) {
    if(page == null) return null;
    for(var ds : page.getStations()) {
      if(Util.compare(id, ds.getStationId())) return ds;
    }
    return null;
  }

  /**
   * Returns an empty string for unknown ids so list cells never show null.
   */
  final String getPageName(String id) {
    var page = findPage(id);
    return page == null ? "" : page.getTitle();
  }

  /**
   * Returns the title of the station's selected dock item, or its first item when none is
   * selected, with " (minimized)" appended for a minimized station; an unknown station or one
   * without items gives an empty string.
   */
  final String getStationLabel(Page page, String id) {
    var station = findStation(page, id);
    if(station == null) return "";
    if(Util.isEmpty(station.getDockItems())) return "";
    var item = station.getSelectedItem();
    if(item == null) item = station.getDockItems().get(0);
    String txt = item.getTitle();
    if(station.isMinimized()) txt += " (minimized)";
    return txt;
  }

  ListView pageList;
  List pages;
  private MenuButton templateMenu;
  private TextField fileField;
}
