/*
 * Context menu offering one check item per ItemMeta option; picking an item stores it in a
 * property whose change listener passes it to the ItemMetaListener.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.ItemMeta;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;

public class ItemMetaContextMenu extends ContextMenu {
	private ObjectProperty selectedMeta = new SimpleObjectProperty();

	public ItemMetaContextMenu(ItemMeta selection, ItemMeta[] options, ItemMetaListener listener) {
		this(selection, Util.list(options), listener);
	}

	public ItemMetaContextMenu(ItemMeta selection, List options, ItemMetaListener listener) {
		selectedMeta.set(selection);
		ArrayList<MenuItem> items = new ArrayList();
		// selection must be non-null, since its value is compared with each option's to pre-check
		// the matching item.
		for (ItemMeta option: (List<ItemMeta>)options) {
			var menuItem = new CheckMenuItem(option.getName(), option.getIcon() == null? null : option.getIcon().createNode());

			menuItem.setMnemonicParsing(false);
			menuItem.setOnAction(event->selectedMeta.set(option));
			menuItem.setUserData(option);
			if (Util.compare(option.getValue(), selection.getValue()))
				menuItem.setSelected(true);
			items.add(menuItem);
		}
		getItems().setAll(items);

		// Registered after the initial set, so building the menu does not notify; re-picking the
		// current option does not either, because JavaFX change listeners fire only on a different
		// value.
		selectedMeta.addListener((ChangeListener)(value, oldValue, newValue) -> {
			listener.onItem((ItemMeta)newValue);
		});
	}
}
