/*
 * Config page for the ordered list of bottom panel settings held by owner.panel. build fills a
 * list view from the stored panels and wires toolbar buttons for add, edit, delete and move.
 * hasChanges compares the list with the stored panels, and save writes the list back and persists
 * it through owner.panel.save.
 */
package app.trading;

import cg.PageContext;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;

import java.util.ArrayList;

import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.ListView;
import javafx.scene.control.ToolBar;

import m.BottomSettings;
import app.order.ui.PrinoRaPreferences;

class TradePanelsEditor extends TabEditorBase {
	final PrinoRaPreferences owner;
	
	private ListView panelList;
	private Button addButton, editButton, deleteButton, moveUpButton, moveDownButton;

	public TradePanelsEditor(PrinoRaPreferences own, PageContext p_ctx) {
		super(own, p_ctx, "TAB_PANELS", "MSG_TRADE_PANELS");
		this.owner = own;
	}
	
	@Override
	protected void build() {
		// A new entry is added only when the editor dialog is not cancelled.
		addButton = createButton(Icon.PLUS, e -> {
			BottomSettings settings = new BottomSettings();
			PrinoRaEditor dialog = new PrinoRaEditor(owner, settings);
			dialog.showAndWait();
			if (dialog.isCancelled()) return;
			panelList.getItems().add(settings);
		});
		
		editButton = createButton(Icon.PENCIL, e -> {
			// Edits a copy, so cancelling leaves the listed entry untouched. On OK the copy
			// replaces the selection.
			BottomSettings settings = ((BottomSettings)panelList.getSelectionModel().getSelectedItem()).copy();
			PrinoRaEditor dialog = new PrinoRaEditor(owner, settings);
			dialog.showAndWait();
			if (dialog.isCancelled()) return;
			UIUtil.replaceSelected(panelList, settings);
		});
		
		deleteButton = createButton(Icon.DELETE, e -> {
			UIUtil.removeSelected(panelList);
			notifyChanged();
		});

		moveUpButton = createButton(Icon.ARROW_UP, e -> {
			UIUtil.moveSelectedUp(panelList);
			notifyChanged();
		});

		moveDownButton = createButton(Icon.ARROW_DOWN, e -> {
			UIUtil.moveSelectedDown(panelList);
			notifyChanged();
		});
		
		// Lay out the bottom panels configuration.
		panelList = createListView(500, -1, true, (settings) -> ((BottomSettings)settings).getName());
		panelList.getItems().setAll(owner.panel.getSettings().getPanels());
		
		// Both shortcuts go through fire, which does nothing on a disabled button, so they follow
		// the same enablement as the toolbar.
		onDeleteKey((Control)panelList, () -> deleteButton.fire());
		onDoubleClick(panelList,	e -> editButton.fire());

		addContent(new ToolBar(addButton, editButton, deleteButton, moveUpButton, moveDownButton));
		addContent(panelList);
	}
	
	@Override
	protected boolean hasChanges() {
		// Copies the observable items into a plain list before comparing them with the stored
		// panels.
		return !CommonUtil.listsEqual(new ArrayList<>(panelList.getItems()), owner.panel.getSettings().getPanels());
	}

	@Override
	public void save() {
		// A fresh list is stored, so the settings do not share the list view's items.
		owner.panel.getSettings().setPanels(new ArrayList<>(panelList.getItems()));
		owner.panel.save();
	}
	
	@Override
	public void updateButtonStates() {
		// Move buttons are disabled when nothing or everything is selected. With three items,
		// selecting one enables them and selecting all three disables them; edit needs exactly one
		// selected.
		boolean disabled = isDisabled();
		int count = panelList.getSelectionModel().getSelectedItems().size();
		addButton.setDisable(disabled);
		deleteButton.setDisable(disabled || count==0);
		editButton.setDisable(disabled || count!=1);
		moveUpButton.setDisable(disabled || count==0 || count==panelList.getItems().size());
		moveDownButton.setDisable(disabled || count==0 || count==panelList.getItems().size());
	}

}
