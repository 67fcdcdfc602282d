/*
 * Holds a color together with an on/off flag and a text. The JavaFX form of the color is built on
 * first request and then kept for later calls.
 */
package app.dom;

import com.melsanex.common.ui.UIUtil;

import java.awt.Color;

public class ColorSpec {
    private boolean enabled = true;
    private String text;
    private Color color;
    private javafx.scene.paint.Color fxColor;
    
    public ColorSpec(Color color, boolean enabled, String text) {
        this.color = color;
        this.enabled = enabled;
        this.text = text;
    }
    
    public String getText() {
        return text;
    }
    
    public Color getColor() {
        return color;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    public javafx.scene.paint.Color getFxColor() {
        // The cached value stays valid because color is private and has no setter, so it cannot
        // change after construction.
        if (fxColor != null) return fxColor;
        fxColor = UIUtil.toFxColor(color);
        return fxColor;
    }
}
