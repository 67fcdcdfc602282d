/*
 * BorderInfo.java models a border line as a width, a colour and an enabled flag. It builds JavaFX
 * Borders for the top edge and bottom edge only and caches them. Changing the width or colour
 * drops both cached borders so the next getter rebuilds them. The line can be stored as JSON under
 * the keys c, w and e, or turned into a LineInfo.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Identifiable;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.sdk.common.LineInfo;

import java.awt.Color;

import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;

import org.json.JSONObject;

public class BorderInfo implements Identifiable, JSONSerializable {

    public BorderInfo() {  }
    
    public BorderInfo(JSONObject json) {
        fromJSON(json);
    }
    
    public BorderInfo(float width, Color color, boolean enabled) {
        this.width=width;
        this.color=color;
        this.enabled=enabled;
    }
    
    public float getWidth() { return width; }
    public void setWidth(float width) {
        // An equal width returns early so the cached borders are kept.
        if(this.width==width) return;
        this.width=width;
        borderBottom=borderTop=null;
    }
    
    public Color getColor() { return color; }
    public void setColor(Color color) {
        if(Util.compare(this.color, color)) return;
        this.color=color;
        borderBottom=borderTop=null;
    }
    
    public boolean isEnabled() { return enabled; }
    /**
     * Enabled is not used to build the borders, so the caches are left as they are.
     */
    public void setEnabled(boolean enabled) {
        this.enabled=enabled;
    }

    public LineInfo toLineInfo() {
        return new LineInfo(getColor(), getWidth(), isEnabled());
    }

    public Border getBorderTop() {
        if(borderTop!=null) return borderTop;
        Color c=color;
        // With no colour set, either white or black is used depending on UIUtil.BT.
        if(c==null) { c=UIUtil.BT?ColorConstants.WHITE : ColorConstants.BLACK; }
        // BorderWidths takes top, right, bottom, left, so only the top edge is drawn, at the
        // configured width.
        borderTop=new Border(new BorderStroke(UIUtil.toFxColor(c), BorderStrokeStyle.SOLID, CornerRadii.EMPTY, new BorderWidths(width, 0, 0, 0)));
        return borderTop;
    }
    
    public Border getBorderBottom() {
        if(borderBottom!=null) return borderBottom;
        Color c=color;
        if(c==null) { c=UIUtil.BT?ColorConstants.WHITE: ColorConstants.BLACK; }
        // Only the bottom, the third argument, carries the width.
        borderBottom=new Border(new BorderStroke(UIUtil.toFxColor(c), BorderStrokeStyle.SOLID, CornerRadii.EMPTY, new BorderWidths(0, 0, width, 0)));
        return borderBottom;
    }
    
    @Override
    public void fromJSON(JSONObject obj) {
        // A null object resets to the defaults: width 1, no colour, disabled. A missing "w" key
        // also falls back to 1.
        if(obj==null) {
            width=1;
            color=null;
            enabled=false;
        } else {
            color=obj.getColor("c");
            width=obj.getFloat("w", 1);
            enabled=obj.is("e");
        }
    }

    @Override
    public String toJSON() {
        // Any width of zero or less is written as 1, so a width of 0 is saved as 1.
        float w=width<=0 ? 1 : width;
        return stringsToJsonObject(
                colorNameValue("c", color),
                floatNameValueIfChanged("w", w, 1),
                booleanNameValue("e",enabled));
    }

    @Override
    public boolean equals(Object o) {
        if(o==this) return true;
        if(o==null) return false;
        // An object of another type fails the cast, and the exception is caught so the method
        // returns false. The cached borders take no part in the comparison.
        try {
            BorderInfo item=(BorderInfo)o;
            return width==item.width &&
                   enabled==item.enabled &&
                   Util.compare(color, item.color);
        } catch(Exception e) {}
        return false;
    }

    @Override
    public BorderInfo clone() {
        // Returns null if Object.clone throws. Otherwise the copy shares the colour and cached
        // Border references.
        try { return (BorderInfo)super.clone(); } catch(Exception e) {}
        return null;
    }
    
    private float width=1;
    private Color color;
    private boolean enabled=false;
    private Border borderTop, borderBottom;
}
