package app.drawing;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.Settings;

import org.w3c.dom.Element;
import figures.RatioBase;

/**
 * Ratio drawing with flags for showing the source and the guides.
 */
public class SourceGuideFigure extends RatioBase {
    @Override
    public Settings.Definition getDefinition() {
        return definition;
    }

    private static Settings.Definition definition = new SourceGuideDefinition();

    @Override
    public boolean supportsOutline() {
        return true;
    }

    @Override
    public boolean supportsFill() {
        return true;
    }

    public boolean isShowSource() {
        return is("showSource");
    }

    public void setShowSource(boolean showSource) {
        set("showSource", showSource);
    }

    public boolean isShowGuides() {
        return is("showGuides");
    }

    public void setShowGuides(boolean showGuides) {
        set("showGuides", showGuides);
    }

    /**
     * The base loader reads the shared settings, then the two flags are read here; a blank or
     * missing attribute leaves the current value in place.
     */
    @Override
    protected void loadFromXml(Element el) {
        super.loadFromXml(el);
        String s = el.getAttribute("showSource");
        if (!Util.isBlank(s)) setShowSource(Util.toBoolean(s));
        s = el.getAttribute("showGuides");
        if (!Util.isBlank(s)) setShowGuides(Util.toBoolean(s));
    }
}
