package app.settings.ui;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;

import javafx.beans.Observable;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;

/**
 * Base row control laid out left to right. Subclasses add their widgets and react to disabling
 * through refreshEnabledState.
 */
public class SettingControl extends HBox implements Refreshable {

	public SettingControl() {
		setSpacing(5);
		setAlignment(Pos.CENTER_LEFT);
		disabledProperty().addListener((Observable o) -> refreshEnabledState());
	}

	public void setChartTheme(ChartTheme chartTheme) {
		this.chartTheme = chartTheme;
	}

	public void setBarTheme(BarTheme barTheme) {
		this.barTheme = barTheme;
	}

	public ChartTheme getChartTheme() {
		return chartTheme;
	}

	public BarTheme getBarTheme() {
		return barTheme;
	}

	/**
	 * Themes default to the current ones at construction until they are set explicitly.
	 */
	private ChartTheme chartTheme = ChartTheme.getTheme();
	private BarTheme barTheme = BarTheme.getTheme();

	protected void addChildren(Node... children) {
		getChildren().addAll(children);
	}

	/** Writes what the control shows into its settings: by default each control in it that is a SettingControl writes its own. */
	public void apply() {
		for (Node n : getChildren())
			if (n instanceof SettingControl c) c.apply();
	}

	/** Other names under which a control writes what it shows into its settings (see apply). */
	public void commitValue() {
		apply();
	}

	public void applyValue() {
		apply();
	}

	public void save() {
		apply();
	}

	public void applyChanges() {
		apply();
	}

	/** Shows the current values of its settings again: by default each control in it that is a SettingControl does. */
	public void refresh() {
		for (Node n : getChildren())
			if (n instanceof SettingControl c) c.refresh();
	}

	/** Takes on the bar theme: by default it keeps it and passes it to the SettingControls in it. */
	public void applyTheme(BarTheme theme) {
		setBarTheme(theme);
		for (Node n : getChildren())
			if (n instanceof SettingControl c) c.applyTheme(theme);
	}

	/** Takes on the chart theme: by default it keeps it and passes it to the SettingControls in it. */
	public void applyTheme(ChartTheme theme) {
		setChartTheme(theme);
		for (Node n : getChildren())
			if (n instanceof SettingControl c) c.applyTheme(theme);
	}

	protected void addNode(Node node) {
		addChildren(node);
	}

	protected void addNodes(Node... nodes) {
		addChildren(nodes);
	}

	protected void addControl(Node control) {
		addChildren(control);
	}
}
