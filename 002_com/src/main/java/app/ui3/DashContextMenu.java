package app.ui3;

import com.melsanex.common.Util;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContextMenu;

/**
 * One-shot context menu offering the same dash list; a choice is passed on to the listener.
 */
public class DashContextMenu extends ContextMenu {
	private ObjectProperty<float[]> dashProperty = new SimpleObjectProperty<>();

	public DashContextMenu(float[] currentDash, final DashListener listener) {
		dashProperty.set(currentDash);
		final List<CheckMenuItem> items = new ArrayList<>();
		items.add(createDashItem(null, currentDash));
		items.add(createDashItem(new float[] { 3, 3 }, currentDash));
		items.add(createDashItem(new float[] { 4, 4 }, currentDash));
		items.add(createDashItem(new float[] { 4, 2 }, currentDash));
		items.add(createDashItem(new float[] { 17, 8 }, currentDash));
		items.add(createDashItem(new float[] { 9, 4 }, currentDash));
		items.add(createDashItem(new float[] { 9, 4, 2, 4 }, currentDash));
		items.add(createDashItem(new float[] { 9, 4, 2, 4, 2, 4 }, currentDash));
		items.add(createDashItem(new float[] { 21, 4, 4, 4 }, currentDash));
		getItems().setAll(items);
		// Added after the initial set, so the starting dash is not reported; picking the already
		// current pattern fires nothing either, since the value does not change.
		dashProperty.addListener((value, oldValue, newValue) -> listener.onDash(newValue));
	}

	private CheckMenuItem createDashItem(float[] dash, float[] currentDash) {
		final CheckMenuItem item = new CheckMenuItem("", new DashSwatchSmall(this, dash, 70));
		item.setMnemonicParsing(false);
		item.setOnAction(e -> dashProperty.set(dash));
		item.setUserData(dash);
		// Items that match the current dash start checked; the checks are not updated after a
		// choice.
		if (Util.compare(dash, currentDash)) item.setSelected(true);
		return item;
	}
}
