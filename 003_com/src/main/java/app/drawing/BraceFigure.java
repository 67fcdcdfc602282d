/*
 * Models a brace drawing that spans two corner points, with a brace type (curly or square) and an
 * orientation held as properties. createDefaultRenderer uses the brace type to choose which
 * component to build. It copies the shared settings and the orientation onto that component and
 * then calls update. loadFromXml restores the type and orientation from XML attributes and ignores
 * any value it cannot parse.
 */
package app.drawing;

import com.melsanex.common.Enums;
import com.melsanex.platform.common.Enums.BraceType;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.ui.draw.figure.component.general.CurlyBraceComponent;
import com.melsanex.platform.ui.draw.figure.component.general.SquareBraceComponent;
import com.melsanex.platform.ui.draw.graph.Graph;

import org.w3c.dom.Element;

import chart.study.ChartElement;
import app.info.EnumInfo;
import points.ChartPoint;
import ratio.ActionDefinition;

public class BraceFigure extends ComponentModel {
    public BraceFigure() {
    }

    public BraceFigure(ChartPoint point1, ChartPoint point2) {
        setPoint(Coordinate.TOP_LEFT, point1);
        setPoint(Coordinate.BOTTOM_RIGHT, point2);
        // Braces start with a line width of 1.
        setLineWidth(1.0F);
    }

    @Override
    public ChartElement createDefaultRenderer() {
        ActionDefinition cd;
        // The switch covers CURLY and SQUARE with no default, so the brace type must be set before
        // rendering; switching on a null type throws NullPointerException.
        cd = switch (getBraceType()) {
            case CURLY -> new CurlyBraceComponent();
            case SQUARE -> new SquareBraceComponent();
        };
        var r = cd.create((Graph) null);
        applyRendererSettings(r);
        var sb = r.getSettings();
        // Orientation is the only brace-specific setting, passed to the component wrapped as an
        // enum value.
        sb.set("orientation", new EnumInfo(getOrientation()));
        r.update();
        return r;
    }

    @Override
    public String getType() {
        return "brace";
    }

    @Override
    public boolean supportsOutline() {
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

    /**
     * Orientation uses the common Enums type, while BraceType comes from the platform Enums.
     */
    public void setOrientation(Enums.Orientation orientation) {
        set("orientation", orientation);
    }

    public Enums.Orientation getOrientation() {
        return (Enums.Orientation) get("orientation");
    }

    public void setBraceType(BraceType type) {
        set("braceType", type);
    }

    public BraceType getBraceType() {
        return (BraceType) get("braceType");
    }

    @Override
    protected void loadFromXml(Element el) {
        super.loadFromXml(el);
        try {
            // The XML attribute is named 'type', not 'braceType'. A missing attribute reads as an
            // empty string, valueOf throws, and the empty catch leaves the current brace type
            // unchanged. Orientation below is handled the same way.
            setBraceType(BraceType.valueOf(el.getAttribute("type")));
        } catch (Exception e) {
        }
        try {
            setOrientation(Enums.Orientation.valueOf(el.getAttribute("orientation")));
        } catch (Exception e) {
        }
    }

    @Override
    public Settings.Definition getDefinition() {
        return definition;
    }

    /**
     * One definition instance is shared by every brace figure.
     */
    private static Settings.Definition definition = new BraceDefinition();
}
