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
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;

/**
 * Menu button that picks a dash pattern from a fixed list; a null pattern means a solid line and
 * is the first entry.
 */
public class LineDashMenuButton extends MenuButton implements Refreshable {
	private ObjectProperty<float[]> dashProperty = new SimpleObjectProperty<>();
	private GraphBinding settingsBinding;
	private List dashItems;
	// set while values are read from the figures, so the listener does not write them back
	private boolean syncing = false;
	
	public LineDashMenuButton(float[] dash) {
		this(false);
		
		setDash(dash);
		if(dash == null) {
			setGraphic(new DashSwatch(this, null, 40));
			updateSelection();
		}
	}

	public LineDashMenuButton(boolean full) {
		setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
		dashItems = new ArrayList();
		dashItems.add(createDashItem(null));
		dashItems.add(createDashItem(new float[] { 3, 3 }));
		dashItems.add(createDashItem(new float[] { 4, 4 }));
		dashItems.add(createDashItem(new float[] { 4, 2 }));
		dashItems.add(createDashItem(new float[] { 17, 8 }));
		dashItems.add(createDashItem(new float[] { 9, 4 }));
		dashItems.add(createDashItem(new float[] { 9, 4, 2, 4 }));
		dashItems.add(createDashItem(new float[] { 9, 4, 2, 4, 2, 4 }));
		dashItems.add(createDashItem(new float[] { 21, 4, 4, 4 }));
		getItems().setAll(dashItems);
		setGraphic(Enums.Icon.LINE_DASH.getGraphic());
		if (!full) {
			// Only the standalone button redraws its own graphic per value; the settings-bound
			// button keeps the stock icon.
			dashProperty.addListener((value, oldValue, newValue) -> {
				setGraphic(new DashSwatch(this, newValue, 40));
				updateSelection();
			});
		}
		setFocusTraversable(false);
	}

	public LineDashMenuButton(ObjectProperty settingsProperty) {
		this(true);
		settingsBinding = new GraphBinding(settingsProperty, () -> refreshFromSettings());

		// Runs after the base listener setup, so changes made while syncing only update the checks
		// and never write back to the figures.
		dashProperty().addListener((o, ov, nv) -> {
			if (syncing) return;
			updateSelection();
			ChartActions.executeWithUndo(settingsBinding.getMarkers(), this::applyDash);
		});
		updateSelection();
	}

	@Override
	public void destroy() {
		if(settingsBinding != null)
			settingsBinding.destroy();
	}
	
	private void applyDash(ChartFigure figure) {
		final SettingsBase settings = figure.getStyle().getSettings();
		if (!settings.has("line")) return;
		Object lineInfo = settings.get("line");
		// Only a "line" that holds a LineInfo is changed; any other type there is left alone.
		if (!(lineInfo instanceof LineInfo)) return;
		lineInfo = ((LineInfo) lineInfo).withDash(getDash2());
		settings.set("line", lineInfo);
	}

	/**
	 * Reads the dash from the first figure that has a "line" setting; the button is disabled when
	 * no figure has one.
	 */
	private void refreshFromSettings() {
		if (settingsBinding == null) return;
		syncing = true;
		try {
			final List<ChartFigure> figures = settingsBinding.getMarkers();
			// An empty or null figure list disables the button and leaves the current dash
			// unchanged.
			if (Util.isEmpty(figures)) {
				setDisable(true);
				return;
			}
			boolean notFound = true;
			float[] dash = getDash2();
			for (ChartFigure figure : figures) {
				final SettingsBase settings = figure.getStyle().getSettings();
				if (!settings.has("line")) continue;
				notFound = false;
				Object line = settings.get("line");
				if (line instanceof LineInfo) dash = ((LineInfo) line).getDash();
				if (line instanceof SeriesInfo) dash = ((SeriesInfo) line).getDash();
				// Only the first matching figure is read, so mixed selections show the first
				// figure's dash.
				break;
			}
			setDisable(notFound);
			setDash(dash);
			updateSelection();

		} finally {
			syncing = false;
		}
	}
	
	public float[] getDash2() {
		return dashProperty.get();
	}

	public void setDash(float[] v) {
		dashProperty.set(v);
	}
	
	public ObjectProperty<float[]> dashProperty() {
		return dashProperty;
	}

	/**
	 * The item's user data holds the same array it sets, so updateSelection can match it by
	 * content.
	 */
	private CheckMenuItem createDashItem(float[] dash) {
		final CheckMenuItem item = new CheckMenuItem("", new DashSwatch(this, dash, 70));
		item.setMnemonicParsing(false);
		item.setOnAction(e -> setDash(dash));
		item.setUserData(dash);
		return item;
	}
	
	/**
	 * Exactly the items whose pattern equals the current dash are checked; a custom dash checks
	 * none.
	 */
	private void updateSelection() {
		final float[] lineDash = getDash2();
		for(CheckMenuItem item : (List<CheckMenuItem>) dashItems)
			item.setSelected(Util.compare(lineDash, (float[]) item.getUserData()));
	}
}
