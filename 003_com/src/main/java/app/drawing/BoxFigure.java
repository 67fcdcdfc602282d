/*
 * Models a box drawing whose two corners and style flags (rounded corners, horizontal and vertical
 * dividers, fill) are kept as named properties. createDefaultRenderer turns those properties into
 * a BoxComponent instance. It copies the shared settings first through applyRendererSettings, then
 * writes the box-specific ones, then calls update. loadFromXml restores the flags from XML
 * attributes after the base loader has run. A single static definition supplies the property
 * defaults for every box.
 */
package app.drawing;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.ui.draw.figure.component.general.BoxComponent;
import com.melsanex.platform.ui.draw.graph.Graph;

import java.awt.Color;

import org.w3c.dom.Element;

import chart.study.ChartElement;
import app.info.EnumInfo;
import points.ChartPoint;
import ratio.ComponentInstance;

public class BoxFigure extends ComponentModel {
    public BoxFigure() {
    }

    /**
     * The points become opposite corners, top-left then bottom-right, and the line width starts at
     * 2.
     */
    public BoxFigure(ChartPoint point1, ChartPoint point2) {
        setPoint(Enums.Coordinate.TOP_LEFT, point1);
        setPoint(Enums.Coordinate.BOTTOM_RIGHT, point2);
        setLineWidth(2.0F);
    }

    @Override
    public ChartElement createDefaultRenderer() {
        // The component is built without a graph; the figure's own settings are copied onto it in
        // the following steps.
        ComponentInstance r = new BoxComponent().create((Graph) null);
        applyRendererSettings(r);
        var sb = r.getSettings();
        // The rounded flag chooses between the two box types; false gives a plain rectangle.
        if (isRounded())
            sb.set("type", new EnumInfo(Enums.BoxType.ROUNDED));
        else
            sb.set("type", new EnumInfo(Enums.BoxType.RECTANGLE));
        sb.set("hdiv", new LineInfo(isShowHDiv()));
        sb.set("vdiv", new LineInfo(isShowVDiv()));
        // Fill carries the colour together with an enabled flag, which defaults to false when
        // 'fill' is not set.
        sb.set("fill", new ColorInfo((Color) get("fillColor"), is("fill", false)));
        // update has to follow all the settings writes so the returned component reflects them.
        r.update();
        return r;
    }

    @Override
    public String getType() {
        return "box";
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

    public boolean isShowHDiv() {
        return is("showHDiv");
    }

    public void setShowHDiv(boolean show) {
        set("showHDiv", show);
    }

    public boolean isShowVDiv() {
        return is("showVDiv");
    }

    public void setShowVDiv(boolean show) {
        set("showVDiv", show);
    }

    public void setRounded(boolean rounded) {
        set("rounded", rounded);
    }

    public boolean isRounded() {
        return is("rounded");
    }

    @Override
    protected void loadFromXml(Element el) {
        super.loadFromXml(el);
        String s = el.getAttribute("showHDiv");
        // The divider flags change only when their attribute is non-blank, so a missing attribute
        // keeps the current value.
        if (!Util.isBlank(s)) setShowHDiv(Util.toBoolean(s));
        s = el.getAttribute("showVDiv");
        if (!Util.isBlank(s)) setShowVDiv(Util.toBoolean(s));
        // Unlike the divider flags, rounded is always written, even when the attribute is blank or
        // absent.
        setRounded(Util.toBoolean(el.getAttribute("rounded")));
    }

    @Override
    public Settings.Definition getDefinition() {
        return definition;
    }

    /**
     * One definition instance is shared by every box figure.
     */
    private static Settings.Definition definition = new BoxDefinition();
}
