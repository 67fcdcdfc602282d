/*
 * Models a line drawing between a start point and an end point, which can carry a separate source
 * line style under the 'srcLine' property. The style is read from JSON keys or from XML child
 * elements and stored as a LineStyle. applyRendererSettings then hands it to the renderer as line
 * info, after the shared settings have been applied.
 */
package app.drawing;

import com.melsanex.common.Util;
import com.melsanex.common.util.XmlUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;

import java.awt.Color;

import org.json.JSONObject;
import org.w3c.dom.Element;

import chart.study.ChartElement;
import app.analysis.LineStyle;
import points.ChartPoint;
import ratio.ComponentInstance;

public class SourceLineFigure extends ComponentModel {
    public SourceLineFigure() {
    }

    /**
     * this() runs the no-argument constructor first, and the two points are stored as START and
     * END rather than as corners.
     */
    public SourceLineFigure(ChartPoint point1, ChartPoint point2) {
        this();
        setPoint(Enums.Coordinate.START, point1);
        setPoint(Enums.Coordinate.END, point2);
    }

    @Override
    protected void applyRendererSettings(ChartElement r) {
        super.applyRendererSettings(r);
        var sb = ((ComponentInstance) r).getSettings();
        // The source line is passed on only when the property is present; otherwise the component
        // keeps its own default.
        if (has("srcLine"))
            sb.set("srcLine", getSourceLine().toLineInfo());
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

    public LineStyle getSourceLine() {
        return (LineStyle) get("srcLine");
    }

    @Override
    public void fromJSON(JSONObject obj) {
        super.fromJSON(obj);
        // separate source line properties; a dashed line is used when no dash is given
        if (obj.has("srcLineColor") || obj.has("srcLineWidth") || obj.has("srcLineDash")) {
            // The style is rebuilt from all three keys even if only one of them is present, and a
            // missing width gives 1.
            float[] dash = obj.getDash("srcLineDash");
            if (!obj.has("srcLineDash")) dash = new float[]{(float) 3, (float) 3};
            set("srcLine", new LineStyle(null, obj.getColor("srcLineColor"), obj.getFloat("srcLineWidth", 1), dash));
        }
    }

    @Override
    protected void loadFromXml(Element el) {
        super.loadFromXml(el);
        // Parsing starts from no colour, width 1 and no dash. srcLine is always stored, even when
        // neither child element exists.
        Color color = null;
        Element e = XmlUtil.getElement("sourceLineColor", el);
        if (e != null) color = Util.parseColor(e);
        float[] dash = null;
        float width = 1f;
        e = XmlUtil.getElement("sourceLineStroke", el);
        if (e != null) {
            // Width changes only when its attribute is present and non-blank, whereas dash is
            // parsed whenever its attribute exists.
            if (e.hasAttribute("width") & !Util.isBlank(e.getAttribute("width")))
                width = Util.parseFloat(e.getAttribute("width"));
            if (e.hasAttribute("dash"))
                dash = Util.parseFloatArray(e.getAttribute("dash"));
        }
        set("srcLine", new LineStyle(null, color, width, dash));
    }

    @Override
    public Settings.Definition getDefinition() {
        return definition;
    }

    private static Settings.Definition definition = new LineDefinition();
}
