/*
 * Serves as an HBox base for settings editors: spacing 5, children centered vertically at the
 * left. It holds a chart theme and a bar theme, both taken from the current global themes when the
 * box is created and replaceable through the setters. Subclasses add their controls with addNodes,
 * and refreshEnabledState is called whenever the box's disabled state changes.
 */
package app.ui.settings;

import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.ui.util.Refreshable;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;

/**
 * Superclass for boxes that respect the enabled property and carry a chart and bar theme.
 */


public class ThemedBox extends HBox implements Refreshable {
  private ChartTheme chartTheme = ChartTheme.getTheme();
  private BarTheme barTheme = BarTheme.getTheme();

	public ThemedBox() {
		setSpacing(5);
		setAlignment(Pos.CENTER_LEFT);
		// The listener fires on changes only, not at construction. Subclasses still need their own
		// initial refresh after building their controls.
		disabledProperty().addListener( obs -> {
		  refreshEnabledState();
		});
	}

	/**
	 * Setting a theme only stores it. Nothing already displayed is refreshed here.
	 */
	public void setChartTheme(ChartTheme theme) {
	  this.chartTheme = theme;
	}

	public void setBarTheme(BarTheme theme) {
	  this.barTheme = theme;
	}

	public ChartTheme getChartTheme() {
	  return chartTheme;
	}

	public BarTheme getBarTheme() {
	  return barTheme;
	}

  protected void addNodes(Node...nodes) {
    getChildren().addAll(nodes);
  }
}
