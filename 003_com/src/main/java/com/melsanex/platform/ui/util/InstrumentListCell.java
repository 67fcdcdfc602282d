/*
 * Renders each list entry with an icon and text: an instrument shows its display symbol plus a
 * title or description, a watch list shows its name, and an empty cell shows nothing.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.WatchList;

import javafx.scene.control.cell.TextFieldListCell;

class InstrumentListCell extends TextFieldListCell {
	// The owning pane is not used by the cell itself
	InstrumentListCell(InstrumentListPane pane) {
	}

	@Override
	public void updateItem(Object item, boolean empty) {
		super.updateItem(item, empty);
		// Cells are reused, so the previous graphic is cleared before the new item is drawn; items
		// of other types end up with no graphic.
		setGraphic(null);
		if (empty) {
			setText(null);
		} else {
			if (item instanceof MWInstrument) {
				MWInstrument instrument = (MWInstrument)item;
				setGraphic(Icon.TICKER.createNode());
				var t = instrument.getSymbolDisplay();
				// Title wins over description, and a part that is blank or equal to the symbol is
				// dropped, so symbol XYZ with title XYZ and description Sample shows XYZ - Sample.
				if (CommonUtil.isBlank(instrument.getTitle()) || CommonUtil.eq(instrument.getTitle(), t))
					if (CommonUtil.isBlank(instrument.getDescription()) || CommonUtil.eq(instrument.getDescription(), t))
						setText(t);
					else
						setText(t +" - " +instrument.getDescription());
				else
					setText(t +" - " +instrument.getTitle());
			} else if (item instanceof WatchList) {
				setGraphic(Icon.WATCH_LIST.createNode());
				setText(((WatchList)item).getName());
			}
		}
	}
}
