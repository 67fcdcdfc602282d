/*
 * Holds a user-editable chart color theme whose colors can be set one at a time, loaded from JSON
 * or XML, and written back out as name/value pairs. Loading goes through the same public setters
 * used for editing, so naming, dark mode and the derived background shade follow the same rules
 * either way. The dark flag has to be applied before the background, because the background setter
 * reads isDark() to pick the direction of its derived shade.
 */
package com.melsanex.platform.common.themes;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.XMLUtil;

import java.awt.Color;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * User defined ChartTheme
 */
public class CustomChartTheme extends ChartTheme {

    
    /**
     * Every value comes from fromJSON, so this constructor expects the keys that getNVPs writes.
     */
    public CustomChartTheme(JSONObject json) {
        fromJSON(json);
    }

    
    public CustomChartTheme() {        
    }


    @Override
	public void setName(String name) {  // Custom themes allow the name to change        
        super.setName(name);
        // The ID is kept equal to the name, so renaming a custom theme also changes its ID, and
        // two custom themes with the same name end up with the same ID.
        setID(name);
        notifyProperty(this, "name");
    }
    
    
	public void setDark(boolean dark) {
        this.dark = dark;
        // fromJSON and readXML call this before the color setters, so any defaults applied here
        // for dark or light mode are then replaced by the stored colors.
        setDefaultColors(dark);
        setCursors(dark);
        notifyProperty(this, "dark");
    }
    
    
    /** A custom theme is never built in */
    @Override
	public boolean isBuiltIn() {
        return false;
    }
    
    
    public Color getBackGround() {
        return BACKGROUND;
    }

    public void setBackground(Color c) {
        BACKGROUND=c;
        // The shade is derived from the background with two brighter() steps on dark themes and
        // two darker() steps on light ones. darker() scales each channel by 0.7, so a light-theme
        // background of (200,100,50) gets the shade (98,49,24). Because isDark() is read here,
        // dark must already be set for the shade to go the right way.
        if(isDark()) 
             BACKGROUND_SHADE=c.brighter().brighter();
        else BACKGROUND_SHADE=c.darker().darker();
    }
    
    public Color getAxisLine() {
        return AXIS_LINE;
    }

    public void setAxisLine(Color c) {
        AXIS_LINE=c;
    }
    
    public Color getAxisLine2() {
        return AXIS_LINE2;
    }

    public void setAxisLine2(Color c) {
        AXIS_LINE2=c;
    }
    
    public Color getAxisText() {
        return AXIS_TEXT;
    }

    public void setAxisText(Color c) {
        AXIS_TEXT=c;
    }
    
    public Color getGridLine() {
        return GRID_LINE;
    }

    public void setGridLine(Color c) {
        GRID_LINE=c;
    }
    
    public Color getMajorGridLine() {
        return MAJOR_GRID_LINE;
    }

    public void setMajorGridLine(Color c) {
        MAJOR_GRID_LINE=c;
    }
    
    public Color getZoomFill() {
        return ZOOM_FILL;
    }

    public void setZoomFill(Color c) {
        ZOOM_FILL=c;
    }

    public Color getZoomLine() {
        return ZOOM_LINE;
    }
    
    public void setZoomLine(Color c) {
        ZOOM_LINE=c;
    }
    
    public Color getCrossHair() {
        return CROSS_HAIR;
    }

    public void setCrossHair(Color c) {
        CROSS_HAIR=c;
    }
    
    public Color getTextBackground() {
        return TEXT_BACKGROUND;
    }

    public void setTextBackground(Color c) {
        TEXT_BACKGROUND=c;
    }
    
    public Color getTextForeground() {
        return TEXT_FOREGROUND;
    }

    public void setTextForeground(Color c) {
        TEXT_FOREGROUND=c;
    }
    
    public Color getTextBorder() {
        return TEXT_BORDER;
    }

    public void setTextBorder(Color c) {
        TEXT_BORDER=c;
    }
    
    public Color getShapeFill() {
        return SHAPE_FILL;
    }

    public void setShapeFill(Color c) {
        SHAPE_FILL=c;
    }
    
    public Color getDOMHistogram() {
        return DOM_HIST_FILL;
    }

    public void setDOMHistogram(Color c) {
        // Unlike the other color setters, this one ignores a null color and keeps the current
        // histogram fill, so a null read from JSON or XML leaves it unchanged.
        if(c==null) return;
        DOM_HIST_FILL=c;
    }
    

    @Override
    public List getNVPs() {
        // Writes the same keys that fromJSON reads, so a theme round-trips through JSON. The
        // background shade is not written because setBackground derives it again on load.
        return CommonUtil.nvpList(quotedNameValue("name", getName()),  
                booleanNameValue("dark", isDark()), 
                colorNameValue("background", BACKGROUND), 
                colorNameValue("axisLine", AXIS_LINE), 
                colorNameValue("axisLine2", AXIS_LINE2), 
                colorNameValue("axisText", AXIS_TEXT),
                colorNameValue("gridLine", GRID_LINE), 
                colorNameValue("majorGridLine", MAJOR_GRID_LINE), 
                colorNameValue("zoomFill", ZOOM_FILL), 
                colorNameValue("zoomLine", ZOOM_LINE),
                colorNameValue("crossHair", CROSS_HAIR),
                colorNameValue("textBg", TEXT_BACKGROUND),
                colorNameValue("textFg", TEXT_FOREGROUND),
                colorNameValue("textBorder", TEXT_BORDER),
                colorNameValue("shapeFill", SHAPE_FILL),
                colorNameValue("histogram", DOM_HIST_FILL));
    }

    @Override
    public void fromJSON(JSONObject json) {
        // The order matters. The name also sets the ID, and dark comes before the colors so that
        // setBackground derives its shade in the right direction and the stored colors override
        // any dark-mode defaults.
        setName(json.str("name"));
        setDark(json.is("dark"));
        setBackground(json.getColor("background"));
        setAxisLine(json.getColor("axisLine"));
        setAxisLine2(json.getColor("axisLine2"));
        setAxisText(json.getColor("axisText"));
        setGridLine(json.getColor("gridLine"));
        setMajorGridLine(json.getColor("majorGridLine"));
        setZoomFill(json.getColor("zoomFill"));
        setZoomLine(json.getColor("zoomLine"));
        setCrossHair(json.getColor("crossHair"));
        setTextBackground(json.getColor("textBg"));
        setTextForeground(json.getColor("textFg"));
        setTextBorder(json.getColor("textBorder"));
        setShapeFill(json.getColor("shapeFill"));
        setDOMHistogram(json.getColor("histogram"));
    }
    
    
	// XML

	public void readXML(Element element) {
		// Name and dark come from attributes of the element, and each color comes from the text of
		// a child element. The text-color and histogram children are named textBackground,
		// textForeground and DOMHistogram, not the shorter textBg, textFg and histogram keys used
		// in JSON.
		setName(element.getAttribute("name"));
		setDark(CommonUtil.toBoolean(element.getAttribute("dark")));
		setBackground(CommonUtil.toColor(XMLUtil.getElementValue("background", element)));
		setAxisLine(CommonUtil.toColor(XMLUtil.getElementValue("axisLine", element)));
		setAxisLine2(CommonUtil.toColor(XMLUtil.getElementValue("axisLine2", element)));
		setAxisText(CommonUtil.toColor(XMLUtil.getElementValue("axisText", element)));
		setGridLine(CommonUtil.toColor(XMLUtil.getElementValue("gridLine", element)));
		setMajorGridLine(CommonUtil.toColor(XMLUtil.getElementValue("majorGridLine", element)));
		setZoomFill(CommonUtil.toColor(XMLUtil.getElementValue("zoomFill", element)));
		setZoomLine(CommonUtil.toColor(XMLUtil.getElementValue("zoomLine", element)));
		setCrossHair(CommonUtil.toColor(XMLUtil.getElementValue("crossHair", element)));
		setTextBackground(CommonUtil.toColor(XMLUtil.getElementValue("textBackground", element)));
		setTextForeground(CommonUtil.toColor(XMLUtil.getElementValue("textForeground", element)));
		setTextBorder(CommonUtil.toColor(XMLUtil.getElementValue("textBorder", element)));
		setShapeFill(CommonUtil.toColor(XMLUtil.getElementValue("shapeFill", element)));
		setDOMHistogram(CommonUtil.toColor(XMLUtil.getElementValue("DOMHistogram", element)));
	}
}
