/*
 * Shows every registered chart theme in a single-selection table, sorted by its first column, with
 * add, edit and delete tools. Add and edit open ChartThemeEditor. Delete removes the theme from
 * both the table and the ChartTheme registry. After add, edit or delete the page calls the
 * ThemeSettingsPage listener's refreshThemes. Built-in themes cannot be edited or deleted.
 * checkModified compares the table rows against the registry.
 */
package app.settings;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.CustomChartTheme;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.TableConfig;

import java.util.Iterator;
import java.util.List;

import ui.panels.BasePage;
import ui.panels.PageContext;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.Button;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableView;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

public class ChartThemesDialog extends BasePage
{
  private Button editButton, addButton, deleteButton;
  private TableView themesTable;
  /**
   * The add, edit and delete handlers call this without a null check, so setListener must be
   * called before any of them runs.
   */
  private ThemeSettingsPage listener;

  public ChartThemesDialog(PageContext ctx)
  {
    super(ctx, "TITLE_CHART_THEMES", "MSG_CHART_THEMES");
  }

  public void setListener(ThemeSettingsPage listener)
  {
    this.listener = listener;
  }

  @Override
  protected void buildContent()
  {
    // A new theme starts as light with an empty name, which is what makes the editor treat it as
    // new and register it on OK.
    addButton = createIconButton(Icon.PLUS, e->
    {
      CustomChartTheme theme = new CustomChartTheme();
      theme.setDark(false);

      ChartThemeEditor dlg = new ChartThemeEditor(theme);
      dlg.showAndWait();
      if (dlg.isCancelled()) return;

      // The table is reloaded from the registry, which now holds the theme the editor registered;
      // this runs only when the editor was not cancelled.
      themesTable.getItems().setAll(ChartTheme.getThemes());
      listener.refreshThemes();
      notifyChanged();
    });

    editButton = createIconButton(Icon.PENCIL, e->editSelectedTheme());

    deleteButton = createIconButton(Icon.DELETE);
    // The delete button is enabled only for a selected theme that is not built in, so a selection
    // exists whenever this runs.
    deleteButton.setOnAction(e ->
    {
      ChartTheme themeDef = getSelectedTheme();
      themesTable.getItems().remove(getSelectedTheme());
      ChartTheme.removeTheme(themeDef);
      notifyChanged();
      listener.refreshThemes();
    });

    addNode(new ToolBar(addButton, editButton, deleteButton));

    // Columns are name, dark and built-in; column 0, the name, is the default sort.
    TableConfig cfg = new TableConfig(Columns.Other.NAME, Columns.Other.DARK, Columns.Other.BUILT_IN);
    cfg.setDefaultSortColumn(0);
    cfg.setDefaultSorted(true);

    themesTable = new TableView();
    themesTable.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
    themesTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
    themesTable.setPrefWidth(500);
    GridPane.setVgrow(themesTable, Priority.ALWAYS);

    styleTable(themesTable);
    cfg.configure(themesTable);

    themesTable.getItems().setAll(ChartTheme.getThemes());
    cfg.configureSort(themesTable);
    addNode(themesTable);
    // Each change of selection re-evaluates which buttons are enabled.
    themesTable.getSelectionModel().selectedItemProperty().addListener((ChangeListener)(o, ov, nv) -> refresh());

    themesTable.setOnMouseClicked(e->
    {
      if (e.getClickCount() == 2) editSelectedTheme();
    });

    themesTable.setOnKeyReleased(e->
    {
      if (UIUtil.isDeleteKey(e) && !deleteButton.isDisable()) deleteButton.fire();
    });

  }

  private void editSelectedTheme()
  {
    ChartTheme themeDef = getSelectedTheme();
    // Built-in themes, and a missing selection, are not CustomChartTheme, so a double-click on
    // them does nothing.
    if (!(themeDef instanceof CustomChartTheme)) return;

    ChartThemeEditor dlg = new ChartThemeEditor((CustomChartTheme)themeDef);
    dlg.showAndWait();
    // The listener is refreshed even when the editor was cancelled.
    listener.refreshThemes();
  }

  @Override
  protected boolean checkModified()
  {
    // The page counts as modified when the row count differs from the registry or a row's name no
    // longer resolves to an equal registered theme.
    if (themesTable.getItems().size() != ChartTheme.getThemes().size()) return true;

    for(Iterator i=themesTable.getItems().iterator(); i.hasNext();)
    {
      ChartTheme t = (ChartTheme)i.next();
      ChartTheme t2 = ChartTheme.getTheme(t.getName());
      if (t2 == null || !t2.equals(t)) return true;
    }

    return false;
  }

  ChartTheme getSelectedTheme()
  {
    List rows = themesTable.getSelectionModel().getSelectedItems();
    // Returns null when nothing is selected; with single selection, at most one row is selected.
    return Util.isEmpty(rows) ? null : (ChartTheme)rows.get(0);
  }

  @Override
  public void refresh()
  {
    ChartTheme theme = getSelectedTheme();
    if (theme == null)
    {
      editButton.setDisable(true);
      deleteButton.setDisable(true);
      return;
    }

    // A built-in selection disables both edit and delete.
    deleteButton.setDisable(theme.isBuiltIn());
    editButton.setDisable(theme.isBuiltIn());
  }

}
