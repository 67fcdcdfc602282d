package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.NVP;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;

/**
 * Check-item menu of the name/value choices of a discrete setting: the current choice is checked,
 * and picking another one reports it to the listener.
 */
public class DefaultSettingsDefinition extends ContextMenu {

	public DefaultSettingsDefinition(NVP selection, List<NVP> options, Consumer<NVP> listener) {
		ArrayList<MenuItem> items = new ArrayList<>();
		for (NVP option : options) {
			var menuItem = new CheckMenuItem(option.getName());
			menuItem.setMnemonicParsing(false);
			// Picking the current choice again reports nothing, as in ItemMetaContextMenu.
			boolean current = selection != null && Util.compare(option.getValue(), selection.getValue());
			menuItem.setSelected(current);
			menuItem.setOnAction(event -> {
				if (!current) listener.accept(option);
			});
			menuItem.setUserData(option);
			items.add(menuItem);
		}
		getItems().setAll(items);
	}
}
