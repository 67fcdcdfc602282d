package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SeriesInfo;
import com.melsanex.platform.sdk.common.SettingsBase;

import java.util.ArrayList;
import java.util.List;

import app.core.ChartActions;
import app.chart.bars.ChartFigure;
import javafx.beans.property.FloatProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleFloatProperty;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.MenuButton;

/**
 * Menu button that picks a line width from a fixed list from 0.25 to 24.
 */
public class LineWidthMenuButton extends MenuButton implements Refreshable {
	private FloatProperty widthProperty = new SimpleFloatProperty();
	private GraphBinding settingsBinding;
	// set while values are read from the figures, so the listener does not write them back
	private boolean syncing = false;
	private List widthItems;

	public LineWidthMenuButton(float value) {
		this(false);
		// Widths of zero or below have no item checked; the label shows the absolute value.
		setWidth(value);
		updateLabel();
	}
	
	public LineWidthMenuButton(boolean full) {
		widthItems = new ArrayList();
		widthItems.add(createWidthItem(0.25f));
		widthItems.add(createWidthItem(0.50f));
		widthItems.add(createWidthItem(0.75f));
		widthItems.add(createWidthItem(1f));
		widthItems.add(createWidthItem(1.25f));
		widthItems.add(createWidthItem(1.5f));
		widthItems.add(createWidthItem(2f));
		widthItems.add(createWidthItem(3f));
		widthItems.add(createWidthItem(4f));
		widthItems.add(createWidthItem(5f));
		widthItems.add(createWidthItem(6f));
		widthItems.add(createWidthItem(8f));
		widthItems.add(createWidthItem(10f));
		widthItems.add(createWidthItem(12f));
		widthItems.add(createWidthItem(14f));
		widthItems.add(createWidthItem(16f));
		widthItems.add(createWidthItem(18f));
		widthItems.add(createWidthItem(20f));
		widthItems.add(createWidthItem(22f));
		widthItems.add(createWidthItem(24f));
		getItems().setAll(widthItems);
		setGraphic(Enums.Icon.LINE_WIDTH.getGraphic());
		if (!full) {
			widthProperty.addListener((value, oldValue, newValue) -> {
				updateLabel();
			});
		}
		getStyleClass().add("label-small");
		setFocusTraversable(false);
	}

	public LineWidthMenuButton(ObjectProperty settingsProperty) {
		this(true);
		settingsBinding = new GraphBinding(settingsProperty, () -> refreshFromSettings());
		// Changes made while syncing only update the checks and never write back to the figures.
		lineWidthProperty().addListener((o, ov, nv) -> {
			if (syncing) return;
			updateSelection();
			ChartActions.executeWithUndo(settingsBinding.getMarkers(), this::applyWidth);
		});
	}

	public float getLineWidth() {
		return widthProperty.get();
	}
	
	public void setWidth(float v) {
		widthProperty.set(v);
	}

	public FloatProperty lineWidthProperty() {
		return widthProperty;
	}
	
	private void updateLabel() {
		final float w = Math.abs(getLineWidth());
		setGraphic(new WidthSwatch(this, w, 25));
		setText("" + w);
		updateSelection();
	}
	
	private void updateSelection() {
		// Zero or negative widths are matched as 1, so the 1 item is checked for them.
		final float w = getLineWidth() <= 0 ? 1 : getLineWidth();
		for(CheckMenuItem item : (List<CheckMenuItem>)widthItems)
			item.setSelected(Util.toFloat(item.getUserData()) == w);
	}

	private CheckMenuItem createWidthItem(float width) {
		// Negative inputs are stored as their absolute value, e.g. -2 becomes 2, both in the label
		// and in the user data.
		final float w = Math.abs(width);
		final CheckMenuItem item = new CheckMenuItem("" + w, new WidthSwatch(this, w, 70));
		item.getStyleClass().add("custom-check-menu-item");
		item.setMnemonicParsing(false);
		item.setOnAction(e -> setWidth(w));
		item.setUserData(w);
		return item;
	}

	private void applyWidth(ChartFigure figure) {
		final SettingsBase settings = figure.getStyle().getSettings();
		if (!settings.has("line")) return;
		Object lineInfo = settings.get("line");
		// Assumes a LineInfo under "line"; a SeriesInfo value would fail this cast.
		lineInfo = ((LineInfo) lineInfo).withWidth(getLineWidth());
		settings.set("line", lineInfo);
	}
	
	/**
	 * Takes the width of the first figure with a "line" setting; the button is disabled if there
	 * is none.
	 */
	private void refreshFromSettings() {
		if (settingsBinding == null) return;
		syncing = true;
		try {
			final List<ChartFigure> figures = settingsBinding.getMarkers();
			if (Util.isEmpty(figures)) {
				setDisable(true);
				return;
			}
			boolean notFound = true;
			float width = getLineWidth();
			for (ChartFigure figure : figures) {
				final SettingsBase settings = figure.getStyle().getSettings();
				if (!settings.has("line")) continue;
				notFound = false;
				Object line = settings.get("line");
				if (line instanceof LineInfo) width = ((LineInfo) line).getWidth();
				else if (line instanceof SeriesInfo) width = ((SeriesInfo) line).getStrokeWidth();
				break;
			}
			setDisable(notFound);
			setWidth(width);
			updateSelection();

		} finally {
			syncing = false;
		}
	}
}
