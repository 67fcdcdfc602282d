/*
 * Builds the screen path of one series point by point and paints it either as a stroked line or as
 * point markers, with an optional shaded area underneath. The constructor starts the path at the
 * first point, addPoint extends it, and draw renders it. Draw uses the series' selected stroke
 * while the chart is selected and its normal stroke otherwise.
 */
package settings.ui;

import chart.drawings.ShapePath;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.Destroyable;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.PriceBarInfo;
import com.melsanex.platform.sdk.common.SeriesInfo;

/**
 * Helper object used to render a group of drawing items.
 */
class SeriesShape implements Destroyable {
    ShapePath linePath, shadePath;
    SeriesInfo seriesInfo;

    SeriesShape(StudyGraphItem chart, SeriesInfo si, double xx, double yy, double shadeBase) {
        this.seriesInfo = si;
        linePath = chart.obtainShape();
        linePath.moveTo(xx, yy);
        linePath.setPaint(si.getColor(chart.getDefaults()));

        // Shading applies to a PathInfo whose shade type is not NONE, or to a PriceBarInfo whose
        // type is a fill type. Because && binds before ||, either test alone is enough.
        boolean isShaded = si instanceof PathInfo && ((PathInfo)si).getShadeType() != Enums.ShadeType.NONE || si instanceof PriceBarInfo && ((PriceBarInfo)si).getType().isFill();
        if (isShaded) {
            shadePath = chart.obtainShape();
            shadePath.setShadeAbove(si instanceof PathInfo && ((PathInfo)si).getShadeType() == Enums.ShadeType.ABOVE);
            // The shade outline runs from shadeBase up to the first point, so the filled area
            // spans the gap between the line and that base. setShadeAbove is true only for ABOVE
            // shading.
            shadePath.moveTo(xx, shadeBase);
            shadePath.lineTo(xx, yy);
        }
    }

    public void addPoint(double xx, double yy) {
        linePath.lineTo(xx, yy);
        // Both paths receive every point, which keeps the shaded outline in step with the line.
        if (shadePath != null) shadePath.lineTo(xx, yy);
    }

    public void draw(FXGraphics2D gc, SeriesInfo si, StudyGraphItem chart) {
        if (shadePath != null) {
            // The shade is filled before the line is stroked, so the line stays on top.
            gc.setPaint(shadePath.getPaint());
            gc.fill(shadePath.getShape());
        }

        gc.setPaint(linePath.getPaint());
        gc.setStroke(chart.isSelected() ? si.getSelectedStroke() : si.getStroke());

        if (si instanceof PriceBarInfo) {
            gc.draw(linePath.getShape());
        } else if (si instanceof PathInfo) {
            PathInfo pi = (PathInfo)si;
            Enums.PathType type = pi.getType();
            if (type == Enums.PathType.PATH) {
                gc.draw(linePath.getShape());
            } else if (type == Enums.PathType.POINT) {
                // size is the marker's half-extent: VERY_SMALL 2, SMALL 3, MEDIUM 4, LARGE 6 and
                // VERY_LARGE 8, so a MEDIUM marker spans 8 pixels. Any other value keeps 3.
                double size = 3.0;
                switch (pi.getPointSize()) {
                    case VERY_SMALL:    size = 2; break;
                    case SMALL:         size = 3; break;
                    case MEDIUM:        size = 4; break;
                    case LARGE:         size = 6; break;
                    case VERY_LARGE:    size = 8; break;
                }
                final double s = size;
                switch (pi.getPointType()) {
                    case CIRCLE: linePath.forEachPoint((x, y) -> {
                        // Each marker callback draws nothing for a point with a NaN coordinate and
                        // returns false for it.
                        if (Double.isNaN(x) || Double.isNaN(y)) return false;
                        gc.drawOval(x-s, y-s, s*2, s*2);
                        return true;
                    }); break;
                    case SQUARE: linePath.forEachPoint((x, y) -> {
                        if (Double.isNaN(x) || Double.isNaN(y)) return false;
                        gc.drawRect(x-s, y-s, s*2, s*2);
                        return true;
                    }); break;
                    case X: linePath.forEachPoint((x, y) -> {
                        if (Double.isNaN(x) || Double.isNaN(y)) return false;
                        gc.drawLine(x-s, y-s, x+s, y+s);
                        gc.drawLine(x-s, y+s, x+s, y-s);
                        return true;
                    }); break;
                    case DASH: linePath.forEachPoint((x, y) -> {
                        if (Double.isNaN(x) || Double.isNaN(y)) return false;
                        gc.drawLine(x-s, y, x+s, y);
                        return true;
                    }); break;
                    case TRIANGLE_UP: linePath.forEachPoint((x, y) -> {
                        if (Double.isNaN(x) || Double.isNaN(y)) return false;
                        gc.drawLine(x-s, y+s, x, y-s);
                        gc.drawLine(x, y-s, x+s, y+s);
                        gc.drawLine(x-s, y+s, x+s, y+s);
                        return true;
                    }); break;
                    case TRIANGLE_DOWN: linePath.forEachPoint((x, y) -> {
                        if (Double.isNaN(x) || Double.isNaN(y)) return false;
                        gc.drawLine(x-s, y-s, x+s, y-s);
                        gc.drawLine(x+s, y-s, x, y+s);
                        gc.drawLine(x, y+s, x-s, y-s);
                        return true;
                    }); break;
                    // Point types not listed above draw circles, the same as CIRCLE.
                    default: linePath.forEachPoint((x, y) -> {
                        if (Double.isNaN(x) || Double.isNaN(y)) return false;
                        gc.drawOval(x-s, y-s, s*2, s*2);
                        return true;
                    }); break;
                }
            }
        }
    }
}
