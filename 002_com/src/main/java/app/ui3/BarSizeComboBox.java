package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.ComboBox;

public class BarSizeComboBox extends ComboBox implements Refreshable {
    // Supplies the chart whose context is used to look up the bar sizes
    private ReadOnlyObjectProperty chartProperty;

    // Arbitrary default, this will be set by the constructor
    private ObjectProperty barSizeProperty = new SimpleObjectProperty(null);
    /**
     * Pushes outside bar size changes into the combo's own value.
     */
    private ChangeListener barSizeListener = (obv, ov, nv) -> setValue((BarSize) nv);

    // Set while the item list is repopulated so the change isn't treated as a selection
    private boolean updatingItems = false;
    
    /**
     *
     * @param b              The bar size to reflect.
     * @param chartProperty  The chart to extract the draw context from.
     */
    public BarSizeComboBox(ObjectProperty b, ReadOnlyObjectProperty chartProperty) {
        barSizeProperty = b;
        this.chartProperty = chartProperty;

        setValue((BarSize) barSizeProperty.get());

        // Make this guy always the same size so we don't have to know the size of all the options.
        setPrefWidth(100);

        // Listen for bar size changes and reflect them
        if (barSizeProperty != null) barSizeProperty.addListener(barSizeListener);

        // User selects a selection from the drop down - set the value (if not updating the item list)
        valueProperty().addListener((ob, ov, nv) -> {
            // Value changes caused by show() refilling the items are not user selections and must
            // not reach the bound property.
            if (updatingItems)
                return;

            BarSize barSize2Set = (BarSize) nv;
            
            if (barSizeProperty != null && barSize2Set != null) {
                // Look up the chart at the time of the selection
                CompositeGraph chart = (CompositeGraph)chartProperty.get();
                // With no chart or chart context there is nothing to link, so the bound property
                // is set directly.
                if (chart == null || chart.getChartContext() == null) {
                    barSizeProperty.set(barSize2Set);
                } else {

                    // Setting the default value here fires this listener again; that pass reaches
                    // the same branch while loading continues, so no bar size is applied.
                    if( chart.isDataLoading() ) {
                        // Ignore the selection while data is loading and force the default value.
                        setValue(chart.getGraphContext().getDefaultBarSize());                        
                        return;
                    }
                    
                    // Link bar sizes?
                    Enums.ChartLink link = chart.getChartContext().getChartLink();
                    // With bar size linking on, the size goes through the chart utility rather
                    // than only this property, so linked charts can follow.
                    if (link != null && link.isLinkBarSize()) {
                        FxUiUtil.setChartBarSize(chart, barSize2Set, false);
                    } else {
                        // Link not active, only set this bar size
                        barSizeProperty.set(barSize2Set);
                    }
                }
            }
        });
    }

    @Override
    public void destroy() {
        // Removes the listener added in the constructor so the shared property no longer updates
        // this combo once it is destroyed.
        if (barSizeProperty != null) {
            barSizeProperty.removeListener(barSizeListener);
        }
        
        chartProperty =  null;
    }

    @Override
    public void show() {
    	// Defensive check just in case the destroy has been called.
        if( chartProperty == null ) return;

        final CompositeGraph chart = (CompositeGraph)chartProperty.get();
        // Items are refilled only when a chart is available and the combo is in a window.
        if( chart == null || getScene() == null || getScene().getWindow() == null ) return;

        // Remember the current value
        BarSize oldVal = (BarSize)getValue();

        // Make sure the updatingItems flag is set to true so we don't process this as a click event
        try {
            // The flag is cleared in finally so a failure while refilling cannot leave later
            // selections ignored.
            updatingItems = true;
            // Repopulate to pick up any changes on a refresh
            getItems().setAll(AppConfig.availableBarSizes(chart.getGraphContext().getBarSizes()));

            // Restore the old selection
            setValue(oldVal);
        }
        finally {
            updatingItems = false;
        }

        super.show();
    }

    public ReadOnlyObjectProperty getChartProperty() { return chartProperty; }
}
