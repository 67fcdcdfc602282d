/*
 * A horizontal row base class for settings controls. It spaces children 5 pixels apart, aligns
 * them center-left, and calls updateEnabledState whenever its disabled state changes, so
 * subclasses can adjust their parts. It also holds a chart theme and a bar theme, initialized from
 * ChartTheme.getTheme() and BarTheme.getTheme() and replaceable through setters.
 */
package app.ui.settings;

import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.ui.util.PaddingProvider;

import javafx.beans.InvalidationListener;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;

public class ThemedBox extends HBox implements PaddingProvider {
    public ThemedBox() {
        setSpacing(5);
        setAlignment(Pos.CENTER_LEFT);
        disabledProperty().addListener((InvalidationListener) o -> updateEnabledState());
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

    private ChartTheme chartTheme = ChartTheme.getTheme();
    private BarTheme barTheme = BarTheme.getTheme();

    protected void addChildren(Node... children) {
        getChildren().addAll(children);
    }
}
