/*
 * Config page listing every registered bar theme in a single-select table, with add, edit and
 * delete buttons. Each action updates the theme registry through BarTheme or BarThemeEditor, then
 * reloads or trims the table. It then calls the theme listener so ThemeSettingsPage can refresh
 * its choices, so setThemeListener must be called before any action runs. Built-in themes can be
 * listed but not edited or deleted. isModified compares the table's rows with the registry.
 */
package app.prefs;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.CustomBarTheme;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.TableConfig;
import app.config.ConfigPage;
import app.config.PageContext;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableView;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

public class BarThemesPage extends ConfigPage {

  private Button editButton, addButton, deleteButton;
  private TableView themeTable;
  private ThemeSettingsPage themeListener;

  public BarThemesPage(PageContext ctx) {
	super(ctx, "TITLE_BAR_THEMES", "MSG_BAR_THEMES");
  }

  public void setThemeListener(ThemeSettingsPage l) {
	themeListener = l;
  }

  @Override
  protected void buildContent() {
	// buttons
	addButton = createIconButton(Enums.Icon.PLUS, e -> {
	  // A new theme has a blank name, which puts the editor in create mode so that it registers
	  // the theme on save. The table is then reloaded from the registry.
	  CustomBarTheme ct = new CustomBarTheme();
	  ct.setDark(false);
	  BarThemeEditor dlg = new BarThemeEditor(ct);
	  dlg.showAndWait();
	  if (dlg.isCancelled()) return;
	  themeTable.getItems().setAll(BarTheme.getThemes());
	  themeListener.refreshThemes();
	  markChanged();
	});
	editButton = createIconButton(Enums.Icon.PENCIL, e -> editSelectedTheme());
	deleteButton = createToolButton(Enums.Icon.DELETE);
	deleteButton.setOnAction(e -> {
	  BarTheme currentTheme = getSelectedTheme();
	  // The row and the registry entry are removed together. updateButtonStates disables this
	  // button when nothing is selected or the theme is built in.
	  themeTable.getItems().remove(getSelectedTheme());
	  BarTheme.removeTheme(currentTheme);
	  markChanged();
	  themeListener.refreshThemes();
	});
	addRow(new ToolBar(addButton, editButton, deleteButton));

	// table
	TableConfig tc = new TableConfig(Columns.Other.NAME, Columns.Other.DARK, Columns.Other.BUILT_IN);
	tc.setDefaultSortColumn(0);
	tc.setDefaultSorted(true);
	themeTable = new TableView();
	themeTable.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
	themeTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
	themeTable.setPrefWidth(500);
	GridPane.setVgrow(themeTable, Priority.ALWAYS);
	tc.configure(themeTable);
	themeTable.getItems().setAll(BarTheme.getThemes());
	tc.configureSort(themeTable);
	setFocusNode(themeTable);
	addRow(themeTable);

	// table listeners
	themeTable.getSelectionModel().selectedItemProperty().addListener((ob, o, n) -> updateButtonStates());
	themeTable.setOnKeyReleased(e -> {
	  // The Delete key reuses the button, so it follows the same disabled rules.
	  if (UIUtil.isDeleteKey(e) && !deleteButton.isDisable())
		deleteButton.fire();
	});
	themeTable.setOnMouseClicked(e -> {
	  if (e.getClickCount() == 2)
		editSelectedTheme();
	});
  }

  private void editSelectedTheme() {
	BarTheme currentTheme = getSelectedTheme();
	// A built-in theme or an empty selection returns here, since only CustomBarTheme instances are
	// editable.
	if (!(currentTheme instanceof CustomBarTheme)) return;
	BarThemeEditor dlg = new BarThemeEditor((CustomBarTheme) currentTheme);
	dlg.showAndWait();
	// The listener refreshes even when the edit is cancelled, but the page is marked changed only
	// when the edit is confirmed.
	themeListener.refreshThemes();
	if (!dlg.isCancelled()) markChanged();
  }

  @Override
  protected boolean isModified() {
	// The page counts as modified when the row count differs from the registry, or when any row's
	// name has no registered theme or maps to one that is not equal to it.
	if (themeTable.getItems().size() != BarTheme.getThemes().size()) return true;
	for (Object t : themeTable.getItems()) {
	  BarTheme bt = (BarTheme) t;
	  BarTheme bt2 = BarTheme.getTheme(bt.getName());
	  if (bt2 == null || !bt2.equals(bt))
		return true;
	}
	return false;
  }

  BarTheme getSelectedTheme() {
	List selected = themeTable.getSelectionModel().getSelectedItems();
	return CommonUtil.isEmpty(selected) ? null : (BarTheme) selected.get(0);
  }

  @Override
  public void updateButtonStates() {
	BarTheme bt = getSelectedTheme();
	if (bt == null) {
	  editButton.setDisable(true);
	  deleteButton.setDisable(true);
	} else {
	  deleteButton.setDisable(bt.isBuiltIn());
	  editButton.setDisable(bt.isBuiltIn());
	}
  }
}
