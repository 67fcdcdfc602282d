/*
 * Edits a gauge panel's name and its ordered list of gauges, or builds a new panel when given
 * null. The constructor makes a toolbar and a multi-select table whose key presses, context menu
 * and double clicks all end up firing the toolbar buttons, and refreshButtons keeps those buttons
 * enabled to match the selection. hasErrors keeps OK blocked until isChanged sees a difference
 * from the stored panel. The OK handler then calls save, which copies the trimmed name and the
 * table's gauge ids, in row order, into the panel and hands it to GaugePanelInfo.save.
 */
package app.gauge;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.Columns.Gauge;
import com.melsanex.platform.databean.TableConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.input.KeyCode;

public class GaugePanelDialog extends ValidatedDialog {
	private TextField nameField;
	private TableView gaugeTable;
	private GaugePanelInfo gaugePanel;
	private Button deleteButton, addButton, editButton;
	private Button moveUpButton, moveDownButton;

	public GaugePanelDialog(GaugePanelInfo _gaugePanel) {
		super(null, true);
		setTitle(_gaugePanel == null ? text("TITLE_CREATE_GAUGE_PANEL") : text("TITLE_EDIT_GAUGE_PANEL", _gaugePanel.getName()));
		setIcon(_gaugePanel == null ? Icon.PLUS : Icon.PENCIL);
		setTopMessage("MSG_GAUGE_PANEL_HEADER", 700);
		gaugePanel = _gaugePanel;

		// save runs before the dialog closes, so getGaugePanel afterwards returns the created or
		// updated panel.
		setBottomButtons(createOkButtonHandled(e -> {
			save();
			forceClose(false);
		}), createDefaultCancelButton());

		nameField = createTextField("", 250, true);

		addButton = createIconButton(Icon.PLUS, "TIP_ADD_GAUGE", e -> {
			// The new gauge gets a fresh GUID and is edited modally; it joins the table only if
			// that dialog was not cancelled.
			ComponentStore gauge = new ComponentStore(Util.newGUID());
			GaugeDialog gaugeDlg = new GaugeDialog(gauge);
			gaugeDlg.showAndWait();
			if (gaugeDlg.isCancelled()) return;
			gaugeTable.getItems().add(gauge);
			refreshButtons();
		});
		
		editButton = createIconButton(Icon.PENCIL, "TIP_EDIT_GAUGE", e -> {
			// refreshButtons enables this button only when exactly one row is selected, so get(0)
			// exists whenever the button can fire.
			new GaugeDialog(getSelectedGauges().get(0)).show();
		});
		
		deleteButton = createIconButton(Icon.DELETE, "TIP_REMOVE_SELECTED_ITEMS", e -> {
			// Only the table rows change here; the panel's stored id list changes when OK runs
			// save.
			gaugeTable.getItems().removeAll(getSelectedGauges());
			refreshButtons();
		});
		moveUpButton = createIconButton(Icon.ARROW_UP, "TIP_MOVE_SELECTED_UP", e->{UIUtil.moveSelectedUp(gaugeTable); refreshButtons();});
		moveDownButton = createIconButton(Icon.ARROW_DOWN, "TIP_MOVE_SELECTED_DOWN", e->{UIUtil.moveSelectedDown(gaugeTable); refreshButtons();});

		ToolBar toolbar = new ToolBar(addButton, editButton, deleteButton, moveUpButton, moveDownButton);

		TableConfig tableConfig = new TableConfig(Gauge.ALL);
		gaugeTable = new TableView();
		gaugeTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		// Every change of the selected item re-evaluates which buttons are enabled.
		gaugeTable.getSelectionModel().selectedItemProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> refreshButtons());
		gaugeTable.setPrefWidth(700);
		gaugeTable.setPrefHeight(350);
		styleTable(gaugeTable);
		tableConfig.configure(gaugeTable);
		// fire() does nothing on a disabled button, so Enter with two rows selected opens no
		// editor and Delete with nothing selected removes nothing.
		gaugeTable.setOnKeyReleased(e -> {
			if (UIUtil.isDeleteKey(e)) deleteButton.fire();
			if (UIUtil.isKey(e, KeyCode.ENTER)) editButton.fire();
		});
		gaugeTable.setOnContextMenuRequested(e -> {
			TableRow row = UIUtil.findParent(e.getTarget(), TableRow.class);
			// A click outside any row, or on an empty filler row, opens no menu.
			if (row == null || row.getItem() == null) return;

			List items = new ArrayList();
			ComponentStore item = (ComponentStore) row.getItem();
			List<ComponentStore> selected = getSelectedGauges();
			// Right-clicking an unselected row counts only that row when deciding whether to offer
			// Edit; the menu actions fire the buttons, which act on the table's current selection.
			if (item != null && !selected.contains(item)) {
				items.add(item);
			}
			else items.addAll(selected);
			ContextMenu menu = new ContextMenu();
			// Firing is deferred with runLater so it happens after the menu's own event handling
			// finishes.
			if (items.size() == 1) addMenuItem(menu, "LBL_EDIT", ev -> Platform.runLater(() -> editButton.fire()));
			addMenuItem(menu, "LBL_DELETE", evt -> UIUtil.runLater(() -> deleteButton.fire()));
			menu.show(this, e.getScreenX(), e.getScreenY());
		});
		gaugeTable.setOnMouseClicked(e -> {
			TableRow row = UIUtil.findParent(e.getTarget(), TableRow.class);
			if (row == null || row.getItem() == null) return;
			if (UIUtil.isDoubleClick(e)) editButton.fire();
		});
		((TableColumn) gaugeTable.getColumns().get(0)).setSortType(TableColumn.SortType.ASCENDING);

		if (_gaugePanel != null) {
			// edit existing
			nameField.setText(_gaugePanel.getName());
			// Ids whose gauge can no longer be found are skipped. For example, stored ids [a, b]
			// with b missing show one row, and isChanged then compares [a] with [a, b] and reports
			// a change, so OK is enabled at once.
			List<ComponentStore> gauges = new ArrayList<ComponentStore>();
			for (String id : _gaugePanel.getGaugeIds()) {
				ComponentStore gauge = ComponentStore.find(id);
				if (gauge != null) gauges.add(gauge);
			}
			gaugeTable.getItems().setAll(gauges);
		}

		// layout
		
		setCenterNode(createLayout(
				createRow(label("LBL_NAME"), nameField),
				toolbar,
				gaugeTable
			));

		setInitialFocus(nameField);
		// Runs last, after the table exists and is filled, so the buttons start in the state that
		// matches an empty selection.
		refreshButtons();
	}

	public GaugePanelInfo getGaugePanel() {
		return gaugePanel;
	}

	private List<ComponentStore> getSelectedGauges() {
		// Returns a copy so that callers such as removeAll do not iterate the live selection list
		// while it changes.
		return new ArrayList(gaugeTable.getSelectionModel().getSelectedItems());
	}

	@Override
	public void refreshButtons() {
		List<ComponentStore> selected = getSelectedGauges();
		// For example, two selected rows disable Edit but leave Delete and both move buttons
		// enabled; zero rows disable all four.
		editButton.setDisable(selected.size() != 1);
		deleteButton.setDisable(selected.size() == 0);
		moveUpButton.setDisable(selected.size() == 0);
		moveDownButton.setDisable(selected.size() == 0);
		super.refreshButtons();
	}

	// an unchanged panel cannot be saved
	@Override
	public boolean hasErrors() {
		return super.hasErrors() || !isChanged();
	}

	private boolean isChanged() {
		// A new panel always counts as changed, so for it only the base validation decides whether
		// OK is allowed.
		if (gaugePanel == null) return true;
		// The field is compared after trimming, so "Main " against a stored "Main" is not a
		// change.
		if (!Util.compare(gaugePanel.getName(), Util.trim(nameField.getText()))) return true;

		List<String> gaugeIds = new ArrayList<String>();
		for (Iterator<ComponentStore> it = gaugeTable.getItems().iterator(); it.hasNext();) {
			ComponentStore g = it.next();
			gaugeIds.add(g.getId());
		}
		// The id list is built in table row order before it is compared with the stored list.
		if (!Util.compare(gaugeIds, gaugePanel.getGaugeIds())) return true;
		
		return false;
	}

	private void save() {
		// Nothing is written or announced when the panel is unchanged.
		if (!isChanged()) return;
		if (gaugePanel == null) {
			gaugePanel = new GaugePanelInfo();
			// A new panel gets its GUID id before it is first handed to GaugePanelInfo.save.
			gaugePanel.setId(Util.newGUID());
		}
		gaugePanel.setName(Util.trim(nameField.getText()));

		List<String> gaugeIds = new ArrayList<String>();
		for (Iterator<ComponentStore> it = gaugeTable.getItems().iterator(); it.hasNext();) {
			ComponentStore g = it.next();
			gaugeIds.add(g.getId());
		}
		gaugePanel.setGaugeIds(gaugeIds);

		gaugePanel.save();
	}
}
