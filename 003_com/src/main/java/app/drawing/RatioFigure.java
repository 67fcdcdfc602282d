/*
 * Ratio figure placed by four points: SRC_START and SRC_END mark the source span, and START and
 * END mark the target span. Its renderer is the RatioModel returned when a RatioComponent is
 * attached to no graph, configured through applyRatioSettings and finished before it is returned.
 */
package app.drawing;

import chart.study.ChartElement;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.draw.figure.component.general.RatioComponent;
import com.melsanex.platform.ui.draw.graph.Graph;
import points.ChartPoint;
import ratio.RatioModel;

/** Ratio figure defined by a source start/end and a start/end point */
public class RatioFigure extends RatioBase {

    public RatioFigure() {
    }

    public RatioFigure(ChartPoint rs, ChartPoint re, ChartPoint s, ChartPoint e) {
        setPoint(Enums.Coordinate.SRC_START, rs);
        setPoint(Enums.Coordinate.SRC_END, re);
        setPoint(Enums.Coordinate.START, s);
        setPoint(Enums.Coordinate.END, e);
    }

    @Override
    public ChartElement createDefaultRenderer() {
        RatioComponent c = new RatioComponent();
        RatioModel r = (RatioModel)c.setGraph((Graph)null);
        applyRatioSettings(r, c);
        r.finish();
        return r;
    }


    @Override
    public String getType() {
        return "ratio";
    }

    /** Override to indicate the figure supports an outline/border */
    @Override
    public boolean supportsOutline() {
        return true;
    }

}
