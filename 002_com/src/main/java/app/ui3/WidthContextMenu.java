package app.ui3;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.FloatProperty;
import javafx.beans.property.SimpleFloatProperty;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContextMenu;

/**
 * One-shot context menu of widths 0.25 to 10; a choice is passed on to the listener.
 */
public class WidthContextMenu extends ContextMenu {
	private FloatProperty widthProperty = new SimpleFloatProperty();

	public WidthContextMenu(float currentWidth, final WidthListener listener) {
		final List<CheckMenuItem> items = new ArrayList<>();
		items.add(createWidthItem(0.25f, currentWidth));
		items.add(createWidthItem(0.50f, currentWidth));
		items.add(createWidthItem(0.75f, currentWidth));
		items.add(createWidthItem(1f, currentWidth));
		items.add(createWidthItem(1.25f, currentWidth));
		items.add(createWidthItem(1.5f, currentWidth));
		items.add(createWidthItem(2f, currentWidth));
		items.add(createWidthItem(3f, currentWidth));
		items.add(createWidthItem(4f, currentWidth));
		items.add(createWidthItem(5f, currentWidth));
		items.add(createWidthItem(6f, currentWidth));
		items.add(createWidthItem(8f, currentWidth));
		items.add(createWidthItem(10f, currentWidth));
		getItems().setAll(items);
		// The property starts at 0, so the first pick of any listed width always fires.
		widthProperty.addListener((value, oldValue, newValue) -> listener.onWidth(newValue.floatValue()));
	}

	private CheckMenuItem createWidthItem(float width, float currentWidth) {
		final float w = Math.abs(width);
		final CheckMenuItem item = new CheckMenuItem("" + w, new WidthSwatchSmall(w, 70));
		item.setMnemonicParsing(false);
		item.setOnAction(e -> widthProperty.set(w));
		item.setUserData(w);
		// Compares the raw width, not its absolute value; a negative current width checks nothing.
		item.setSelected(width == currentWidth);
		return item;
	}
}
