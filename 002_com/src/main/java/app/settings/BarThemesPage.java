/*
 * Shows every registered bar theme in a single-selection table sorted on its first column, with
 * toolbar buttons to add, edit and delete. Add and edit open BarThemeEditor; after an add, the
 * table is reloaded from BarTheme.getThemes. Each change calls refreshThemes on the
 * ThemeSettingsPage given through setListener. Built-in themes cannot be edited or deleted, and
 * isModified compares the table with the registry.
 */
package app.settings;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.CustomBarTheme;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.TableConfig;

import ui.panels.BasePage;
import ui.panels.PageContext;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableView;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;

/**
 * Settings page listing the bar themes, with add, edit and delete.
 */
public class BarThemesPage extends BasePage {

	private Button editButton, addButton, deleteButton;
	private TableView themeTable;
	/**
	 * Must be set through setListener before any add, edit or delete runs, because those handlers
	 * call refreshThemes on it directly.
	 */
	private ThemeSettingsPage themesListener;

	public BarThemesPage(PageContext ctx) {
		super(ctx, "TITLE_BAR_THEMES", "MSG_BAR_THEMES");
	}

	public void setListener(ThemeSettingsPage listener) {
		this.themesListener = listener;
	}

	@Override
	protected void buildContent() {
		// Buttons
		addButton = createIconButton(Enums.Icon.PLUS, e -> {
			// A new theme starts light with an empty name, which makes the editor treat it as new
			// and register it when OK is pressed.
			CustomBarTheme theme = new CustomBarTheme();
			theme.setDark(false);
			BarThemeEditor editor = new BarThemeEditor(theme);
			editor.showAndWait();
			if (editor.isCancelled()) return;
			themeTable.getItems().setAll(BarTheme.getThemes());
			themesListener.refreshThemes();
			markChanged();
		});

		editButton = createIconButton(Enums.Icon.PENCIL, e -> editSelectedTheme());

		deleteButton = createIconButton(Enums.Icon.DELETE);
		deleteButton.setOnAction(e -> {
			BarTheme theme = getSelectedTheme();
			// The theme leaves the table before the registry, and the listener refreshes last so
			// that it sees the removal.
			themeTable.getItems().remove(getSelectedTheme());
			BarTheme.removeTheme(theme);
			markChanged();
			themesListener.refreshThemes();
		});

		// Layout
		addRow(new ToolBar(addButton, editButton, deleteButton));

		TableConfig tableConfig = new TableConfig(Columns.Other.NAME, Columns.Other.DARK, Columns.Other.BUILT_IN);
		tableConfig.setDefaultSortColumn(0);
		tableConfig.setDefaultSorted(true);

		themeTable = new TableView();
		themeTable.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
		themeTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		themeTable.setPrefWidth(500);
		GridPane.setVgrow(themeTable, javafx.scene.layout.Priority.ALWAYS);
		tableConfig.configure(themeTable);

		themeTable.getItems().setAll(BarTheme.getThemes());
		tableConfig.configureSort(themeTable);
		GridPane.setHgrow(themeTable, javafx.scene.layout.Priority.ALWAYS);
		addRow(themeTable);

		themeTable.getSelectionModel().selectedItemProperty().addListener((obs, o, n) -> updateButtons());

		themeTable.setOnKeyReleased(e -> {
			// Respects the button state, so the Delete key does nothing on a built-in theme or
			// when nothing is selected.
			if (UIUtil.isDeleteKey(e) && !deleteButton.isDisable())
				deleteButton.fire();
		});

		themeTable.setOnMouseClicked(e -> {
			if (e.getClickCount() == 2) editSelectedTheme();
		});
	}

	private void editSelectedTheme() {
		BarTheme theme = getSelectedTheme();
		// The instanceof test also rejects null. The editor mutates the table's own item, so no
		// reload follows, only the listener refresh, which also runs after a cancel.
		if (!(theme instanceof CustomBarTheme)) return;
		new BarThemeEditor((CustomBarTheme)theme).showAndWait();
		themesListener.refreshThemes();
	}

	@Override
	protected boolean isModified() {
		// Reports a change when the counts differ, or when any row's name maps to no registered
		// theme or to one that is not equal to the row.
		if (themeTable.getItems().size() != BarTheme.getThemes().size())
			return true;

		for (Object o : themeTable.getItems()) {
			BarTheme theme = (BarTheme)o;
			BarTheme osTheme = BarTheme.getTheme(theme.getName());
			if (osTheme == null || !osTheme.equals(theme))
				return true;
		}
		return false;
	}

	BarTheme getSelectedTheme() {
		List sel = themeTable.getSelectionModel().getSelectedItems();
		// SINGLE selection mode allows at most one item; the result is null when nothing is
		// selected.
		return Util.isEmpty(sel) ? null : (BarTheme)sel.get(0);
	}

	@Override
	public void updateButtons() {
		BarTheme theme = getSelectedTheme();
		if (theme == null) {
			editButton.setDisable(true);
			deleteButton.setDisable(true);
			return;
		}
		deleteButton.setDisable(theme.isBuiltIn());
		editButton.setDisable(theme.isBuiltIn());
	}
}
