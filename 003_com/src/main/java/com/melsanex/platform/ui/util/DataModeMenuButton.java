/*
 * A menu button that picks one of three data modes and shows the chosen mode's short label as its
 * text. The mode lives in modeProperty: menu items set it, and a listener updates the text. The
 * property-linked constructor starts from the platform's chart data mode, then binds
 * bidirectionally to an outside property, and destroy() removes that binding.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.util.Destroyable;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;

public class DataModeMenuButton extends MenuButton implements Destroyable {
	private ObjectProperty<Enums.DataMode> modeProperty = new SimpleObjectProperty<Enums.DataMode>(null);
	private ObjectProperty<Enums.DataMode> linkedProperty = new SimpleObjectProperty<Enums.DataMode>(null);
	
	public DataModeMenuButton(ObjectProperty<Enums.DataMode> property) {
		this(PlatformSettings.getCgSettings().getDataMode());
		// bindBidirectional first copies the linked property's value into modeProperty, so the
		// outside value replaces the platform default.
		linkedProperty = property;
		modeProperty.bindBidirectional(linkedProperty);
		setFocusTraversable(false);
	}
	
	public DataModeMenuButton(Enums.DataMode initialMode) {
		setContentDisplay(ContentDisplay.TEXT_ONLY);
		
		List<MenuItem> items = new ArrayList<MenuItem>();
		items.add(createItem(Enums.DataMode.NORMAL));
		items.add(createItem(Enums.DataMode.HEIKIN_ASHI));
		items.add(createItem(Enums.DataMode.PERCENT_CHANGE));
		getItems().setAll(items);
		
		// A null mode leaves the previous text in place.
		modeProperty().addListener((obs, oldV, newV) -> { 
			if (newV != null) setText(((Enums.DataMode)newV).getShortLabel());
		});
		// This is set after the listener is attached so the button's text is filled in at
		// construction.
		setMode(initialMode);
	}

	@Override
	public void destroy() {
		if (linkedProperty != null) 
			modeProperty.unbindBidirectional(linkedProperty);
	}
	
	public Enums.DataMode getMode() { return modeProperty.get(); }
	public void setMode(Enums.DataMode mode) { modeProperty.set(mode); }
	public ObjectProperty modeProperty() { return modeProperty; }

	private MenuItem createItem(Enums.DataMode mode) {
		MenuItem item = new MenuItem(mode.getShortLabel()+" - "+mode.getName());
		item.setMnemonicParsing(false);
		// Selecting an item only sets the mode; the text follows through the listener.
		item.setOnAction(e -> { setMode(mode); });
		return item;
	}
}
