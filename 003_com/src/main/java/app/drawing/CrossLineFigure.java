/*
 * Cross-line figure with a single CENTER point, whose value and time the numeric and time
 * accessors read and write directly. Its renderer is a CrossLineComponent created without a graph,
 * given the model settings and finished.
 */
package app.drawing;

import chart.study.ChartElement;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.draw.figure.component.general.CrossLineComponent;
import com.melsanex.platform.ui.draw.graph.Graph;
import points.ChartPoint;
import ratio.ComponentInstance;

/** Cross line figure positioned by its CENTER point */
public class CrossLineFigure extends GuideSettings {

    public CrossLineFigure() {
    }

    public CrossLineFigure(ChartPoint p) {
        setPoint(Enums.Coordinate.CENTER, p);
    }

    @Override
    public ChartElement createDefaultRenderer() {
        ComponentInstance c = new CrossLineComponent().setGraph((Graph)null);
        applyRendererSettings(c);
        c.finish();
        return c;
    }


    @Override
    public String getType() {
        return "crossLine";
    }

    /**
     * These accessors assume that a CENTER point exists; a figure built with the no-argument
     * constructor has none until one is set.
     */
    @Override
    public double getNumericValue() {
        return getPoint(Enums.Coordinate.CENTER).getValue();
    }

    @Override
    public void setNumericValue(double val) {
        getPoint(Enums.Coordinate.CENTER).setValue(val);
    }

    public long getCenterTime() {
        return getPoint(Enums.Coordinate.CENTER).getTime2();
    }

    @Override
    public void setTime(long time) {
        getPoint(Enums.Coordinate.CENTER).setTime(time);
    }

}
