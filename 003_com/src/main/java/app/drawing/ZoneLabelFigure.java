/*
 * Models a support or resistance zone label, drawn with a brace between two corners and a handle
 * point. Text, brace type, zone type and orientation are held as properties. createDefaultRenderer
 * picks the component by zone type and applies the shared settings. It then sets the text, brace
 * type, side, top and bottom coordinates and font before calling update. The no-argument
 * constructor sets the default font, and the point-taking constructor chains to it before storing
 * the points and style.
 */
package app.drawing;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.BraceType;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.ZoneLabelType;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.StringInfo;
import com.melsanex.platform.ui.draw.figure.component.general.ZoneLabelComponent;
import com.melsanex.platform.ui.draw.graph.Graph;

import chart.study.ChartElement;
import fonts.FontDefaults;
import app.info.EnumInfo;
import app.info.FontColorValue;
import points.ChartPoint;

public class ZoneLabelFigure extends ComponentModel {
    public ZoneLabelFigure(ChartPoint point1, ChartPoint point2, ChartPoint controlPoint, BraceType braceType) {
        // Chaining to this() sets the default font before the points, width and brace type are
        // stored.
        this();
        setPoint(Coordinate.TOP_LEFT, point1);
        setPoint(Coordinate.BOTTOM_RIGHT, point2);
        setPoint(Coordinate.HANDLE, controlPoint);
        setLineWidth(1.0F);
        setBraceType(braceType);
    }

    public ZoneLabelFigure() {
        setFont(FontDefaults.getDefaultFont());
    }

    @Override
    public ChartElement createDefaultRenderer() {
        ZoneLabelComponent cd;
        // Only RESISTANCE selects the resistance component; any other zone type, null included,
        // gets the support component.
        if (getZoneType() == ZoneLabelType.RESISTANCE)
            cd = new ZoneLabelComponent("resistZone", "CMP_RESISTANCE_ZONE", "LBL_RESISTANCE");
        else
            cd = new ZoneLabelComponent("supportZone", "CMP_SUPPORT_ZONE", "LBL_SUPPORT");
        var r = cd.create((Graph) null);
        applyRendererSettings(r);
        var sb = r.getSettings();
        String text = getTextSettings().getText();
        // Blank text falls back to the zone type's name, so the zone type must be set whenever no
        // text is given.
        if (Util.isBlank(text)) text = getZoneType().toString();
        sb.set("text", new StringInfo(text));
        sb.set("braceType", new EnumInfo(getBraceType()));
        // LEFT orientation places the label on the left and every other orientation maps to RIGHT.
        // Switching on a null orientation throws NullPointerException, so the orientation must be
        // set.
        sb.set("side", new EnumInfo(switch (getOrientation()) {
            case LEFT -> Align.LEFT;
            default -> Align.RIGHT;
        }));
        r.getCoordinate("handle");
        // 'top' copies topLeft, and 'bottom' takes topLeft's time with bottomRight's value, so
        // both lie on the left edge. For example, topLeft (t1, 105) and bottomRight (t2, 95) give
        // bottom (t1, 95).
        var v1 = r.getCoordinate("topLeft");
        if (v1 != null) r.setCoordinate("top", v1);
        var v2 = r.getCoordinate("bottomRight");
        // bottom is set only when both corners exist.
        if (v2 != null && v1 != null)
            r.setCoordinate("bottom", new com.melsanex.platform.sdk.common.Coordinate(v1.getTime(), v2.getValue()));

        // Font and colour come from the text settings and are applied only when a 'text' property
        // exists.
        if (has("text"))
            sb.set("font", new FontColorValue(getTextSettings().getFont(), getTextSettings().getColor(), true));
        r.update();
        return r;
    }

    @Override
    public String getType() {
        return "zoneLabel";
    }

    @Override
    public boolean supportsOutline() {
        return true;
    }

    @Override
    public boolean hasText() {
        return true;
    }

    @Override
    public boolean supportsFill() {
        return true;
    }

    @Override
    public boolean supportsLocking() {
        return true;
    }

    public BraceType getBraceType() {
        return (BraceType) get("braceType");
    }

    public void setBraceType(BraceType type) {
        set("braceType", type);
    }

    public ZoneLabelType getZoneType() {
        return (ZoneLabelType) get("zoneType");
    }

    public void setZoneType(ZoneLabelType type) {
        set("zoneType", type);
    }

    public Enums.Orientation getOrientation() {
        return (Enums.Orientation) get("orientation");
    }

    public void setOrientation(Enums.Orientation orientation) {
        set("orientation", orientation);
    }

    @Override
    public Settings.Definition getDefinition() {
        return definition;
    }

    /**
     * One definition instance is shared by every zone label figure.
     */
    private static Settings.Definition definition = new ZoneLabelDefinition();
}
