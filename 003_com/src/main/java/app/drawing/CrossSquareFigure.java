/*
 * Cross-square figure spanned by CONTROL1 and CONTROL2, with rows, columns, cross-line and invert
 * settings passed to a CrossSquareComponent renderer. Loading from JSON moves older
 * TOP_LEFT/BOTTOM_RIGHT points into the control roles. Changing "invert" mirrors CONTROL1 around
 * CONTROL2, so that CONTROL1 lies below CONTROL2 when inverted and above it when not.
 */
package app.drawing;

import chart.study.ChartElement;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.Graph;
import app.info.DoubleInfo;
import components.CrossSquareComponent;
import points.ChartPoint;
import ratio.ComponentInstance;

import org.json.JSONObject;

/** Cross square figure; older TOP_LEFT/BOTTOM_RIGHT points are converted to control points when loading */
public class CrossSquareFigure extends ComponentModel {

    @Override
    public Settings.Definition getDefinition() {
        return definition3;
    }

    /**
     * All cross squares share this static definition, which is separate from the base component
     * definition.
     */
    private static Settings.Definition definition3 = new ExportGroupEditor();

    public CrossSquareFigure() {
    }

    public CrossSquareFigure(ChartPoint c1, ChartPoint c2) {
        this();
        setPoint(Enums.Coordinate.CONTROL1, c1);
        setPoint(Enums.Coordinate.CONTROL2, c2);
    }

    @Override
    public ChartElement createDefaultRenderer() {
        ComponentInstance c = new CrossSquareComponent().setGraph((Graph)null);
        applyRendererSettings(c);
        SettingsBase set = c.getSettings();
        set.set("rows", new DoubleInfo(getRows()));
        set.set("cols", new DoubleInfo(getColumns()));
        set.set("crossLines", isShowCrossLines());
        set.set("invert", isInvert());
        c.finish();
        return c;
    }


    @Override
    public String getType() {
        return "crossSquare";
    }

    /** Override to indicate the figure supports an outline/border */
    @Override
    public boolean supportsOutline() {
        return true;
    }

    /** Override to indicate the figure supports fill color  */
    @Override
    public boolean supportsFill() {
        return true;
    }

    @Override
    public boolean supportsLocking() {
        return true;
    }

    public boolean isShowCrossLines() {
        return is("showCrossLines");
    }

    public void setShowCrossLines(boolean crossLines) {
        set("showCrossLines", crossLines);
    }

    public boolean isInvert() {
        return is("invert");
    }

    public int getRows() {
        return (Integer)get("rows", 0);
    }

    public void setRows(int rows) {
        set("rows", rows);
    }

    public int getColumns() {
        return (Integer)get("columns", 0);
    }

    public void setColumns(int columns) {
        set("columns", columns);
    }

    @Override
    public void fromJSON(JSONObject jobj) {
        // The conversion has to run after the superclass has read "coords", because it works on
        // the loaded points.
        super.fromJSON(jobj);
        alignControlPoints();
    }

    /** Moves TOP_LEFT/BOTTOM_RIGHT points over to CONTROL1/CONTROL2 */
    private void alignControlPoints() {
        if (getPoint(Enums.Coordinate.TOP_LEFT) != null) {
            // When inverted, a CONTROL1 above CONTROL2 is mirrored below it: values 110 and 100
            // give a new CONTROL1 of 100 - (110 - 100) = 90. The null check on CONTROL2 covers
            // data that has only TOP_LEFT.
            if (isInvert()) {
                setPoint(Enums.Coordinate.CONTROL1, getPoint(Enums.Coordinate.TOP_LEFT));
                setPoint(Enums.Coordinate.CONTROL2, getPoint(Enums.Coordinate.BOTTOM_RIGHT));
                ChartPoint c1 = getPoint(Enums.Coordinate.CONTROL1);
                ChartPoint c2 = getPoint(Enums.Coordinate.CONTROL2);
                if (c2 != null && c1.getValue() > c2.getValue()) {
                    c1.setValue(c2.getValue() - (c1.getValue() - c2.getValue()));
                }
            } else {
                setPoint(Enums.Coordinate.CONTROL1, getPoint(Enums.Coordinate.TOP_LEFT));
                setPoint(Enums.Coordinate.CONTROL2, getPoint(Enums.Coordinate.BOTTOM_RIGHT));
            }
            // The legacy roles are then removed, and the same point objects stay under the control
            // roles.
            removePoint(Enums.Coordinate.TOP_LEFT);
            removePoint(Enums.Coordinate.BOTTOM_RIGHT);
        }
    }

    @Override
    protected void onChange(String name, Object oldValue, Object newValue) {
        // Only "invert" is handled, and nothing changes if either control point is missing.
        // Turning invert off mirrors a lower CONTROL1 above CONTROL2: values 90 and 100 give 100 +
        // (100 - 90) = 110.
        super.onChange(name, oldValue, newValue);
        switch(name) {
            case "invert":
                ChartPoint c1 = getPoint(Enums.Coordinate.CONTROL1);
                ChartPoint c2 = getPoint(Enums.Coordinate.CONTROL2);
                if (c1 == null || c2 == null) return;
                if (isInvert()) {
                    if (c1.getValue() > c2.getValue()) {
                        c1.setValue(c2.getValue() - (c1.getValue() - c2.getValue()));
                    }
                } else {
                    if (c1.getValue() < c2.getValue()) {
                        c1.setValue(c2.getValue() + (c2.getValue() - c1.getValue()));
                    }
                }
                break;
        }
    }

}
