/*
 * Two labeled points tied to a study, with a default distance measured between the first and
 * second point's locations.
 */
package app.icons;

import app.analysis.StudyBase;
import app.chart.bars.LabeledPoint;

import com.melsanex.common.util.GeometryUtil;

public interface ToolPair {
    LabeledPoint getFirstPoint();
    LabeledPoint getSecondPoint();
    StudyBase getStudy();
    void refresh();

    default double getDistance() {
        return GeometryUtil.distance(getFirstPoint().getPoint(), getSecondPoint().getPoint());
    }
}
