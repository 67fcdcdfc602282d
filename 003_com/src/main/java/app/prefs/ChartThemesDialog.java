/*
 * Lists the registered chart themes in a single-selection table with add, edit and delete toolbar
 * buttons. Add and edit open ChartThemeEditDialog, delete removes the theme from both the table
 * and the ChartTheme registry. Each action tells the ThemeSettingsPage listener to refresh its
 * theme list. isModified() reports whether the table rows and the registry have drifted apart.
 */
package app.prefs;

import app.config.ConfigPage;
import app.config.PageContext;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.CustomChartTheme;
import com.melsanex.platform.databean.Columns.Other;
import com.melsanex.platform.databean.TableConfig;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableView;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

public class ChartThemesDialog extends ConfigPage {
  private Button editButton, addButton, deleteButton;
  private TableView themeTable;
  private ThemeSettingsPage listener;

  public ChartThemesDialog(PageContext ctx) {
    super(ctx, "TITLE_CHART_THEMES", "MSG_CHART_THEMES");
  }

  /**
   * Must be called before any add, edit or delete action runs, because each of them calls
   * listener.refreshThemes() without a null check.
   */
  public void setListener(ThemeSettingsPage listener) {
    this.listener = listener;
  }

  @Override
  protected void buildControls() {
    addButton = createButton(Enums.Icon.PLUS, e -> {
      CustomChartTheme ctheme = new CustomChartTheme();
      ctheme.setDark(false);
      ChartThemeEditDialog dialog = new ChartThemeEditDialog(ctheme);
      dialog.showAndWait();
      // The edit dialog registers the new theme itself, so after a confirmed save the table is
      // reloaded from the registry rather than adding the object directly.
      if (dialog.isCancelled()) return;
      themeTable.getItems().setAll(ChartTheme.getThemes());
      listener.refreshThemes();
      notifyChanged();
    });
    editButton = createButton(Enums.Icon.PENCIL, e -> editSelectedTheme());
    deleteButton = createIconButton(Enums.Icon.DELETE);
    // Only reachable with a built-in-free, non-empty selection, since refresh() disables the
    // button otherwise; the theme is captured before removal from the table clears the selection.
    deleteButton.setOnAction(e -> {
      ChartTheme ctheme = getSelectedTheme();
      themeTable.getItems().remove(getSelectedTheme());
      ChartTheme.removeTheme(ctheme);
      notifyChanged();
      listener.refreshThemes();
    });
    setCenter2(new ToolBar(addButton, editButton, deleteButton));

    TableConfig tc = new TableConfig(Other.NAME, Other.DARK, Other.BUILT_IN);
    tc.setDefaultSortColumn(0);
    tc.setDefaultSorted(true);

    themeTable = new TableView();
    themeTable.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
    themeTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
    themeTable.setPrefWidth(500);
    GridPane.setVgrow(themeTable, javafx.scene.layout.Priority.ALWAYS);
    addNode(themeTable);
    tc.configure(themeTable);
    // Rows are loaded between configure and configureSort, so the default sort on the name column
    // applies to the loaded themes.
    themeTable.getItems().setAll(ChartTheme.getThemes());
    tc.configureSort(themeTable);

    setCenter2(themeTable);

    themeTable.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> refresh());
    themeTable.setOnMouseClicked(e -> {
      if (e.getClickCount() == 2) editSelectedTheme();
    });

    themeTable.setOnKeyReleased(e -> {
      // Checks the button's disabled state so the Delete key obeys the same no-selection and
      // built-in rules as the button.
      if (UIUtil.isDeleteKey(e) && !deleteButton.isDisable())
        deleteButton.fire();
    });
  }

  private void editSelectedTheme() {
    ChartTheme ctheme = getSelectedTheme();
    // Built-in themes and an empty selection (null) fail this check, so only CustomChartTheme
    // entries open the editor.
    if (!(ctheme instanceof CustomChartTheme)) return;
    new ChartThemeEditDialog((CustomChartTheme)ctheme).showAndWait();
    listener.refreshThemes();
  }

  @Override
  protected boolean isModified() {
    // A differing count means a theme was added or removed; otherwise each row is looked up by
    // name and must equal the registered theme.
    if (themeTable.getItems().size() != ChartTheme.getThemes().size()) return true;
    for (Object o : themeTable.getItems()) {
      ChartTheme ctheme = (ChartTheme)o;
      ChartTheme existingTheme = ChartTheme.getTheme(ctheme.getName());
      if (existingTheme == null || !existingTheme.equals(ctheme)) {
        return true;
      }
    }
    return false;
  }

  ChartTheme getSelectedTheme() {
    List o = themeTable.getSelectionModel().getSelectedItems();
    return CommonUtil.isEmpty(o) ? null : (ChartTheme)o.get(0);
  }

  @Override
  public void refresh() {
    ChartTheme profile = getSelectedTheme();
    if (profile == null) {
      editButton.setDisable(true);
      deleteButton.setDisable(true);
      return;
    }
    // Built-in themes can be neither edited nor deleted; custom themes enable both buttons.
    deleteButton.setDisable(profile.isBuiltIn());
    editButton.setDisable(profile.isBuiltIn());
  }
}
