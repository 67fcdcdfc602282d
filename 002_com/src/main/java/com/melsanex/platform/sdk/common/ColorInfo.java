/*
 * Holds one color in both AWT and JavaFX form, plus an enabled flag. Each constructor converts the
 * given color to the other form so both getters agree. The key is the AWT color in hex followed by
 * the base "|enabled" suffix. toJson yields null when equal to the default, "N" when only the flag
 * differs, and otherwise hex with an "N," prefix if disabled; fromJson reads these back.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.common.ui.UIUtil;

import java.awt.Color;

/**
 * Represents a color setting that can be enabled or disabled.
 */
public class ColorInfo extends BaseInfo {
    private Color color;
    private javafx.scene.paint.Color colorFX;

    public ColorInfo(Color value) {
        this(value, true);
    }

    public ColorInfo(javafx.scene.paint.Color value) {
        this(value, true);
    }

    public ColorInfo(Color value, boolean enabled) {
        super(enabled);
        this.color=value;
        this.colorFX=UIUtil.toFxColor(value);
        _updateKey();
    }

    public ColorInfo(javafx.scene.paint.Color value, boolean enabled) {
        super(enabled);
        this.color=UIUtil.toAwtColor(value);
        this.colorFX=value;
        _updateKey();
    }

    private void _updateKey() {
        // super.getKey() at this point is the base "|enabled" string.
        setKey(UIUtil.color2HexNoHash(color) + super.getKey());
    }

    protected void updateKey() {
        super.updateKey();
        _updateKey();
    }

    public Color getColor() {
        return color;
    }

    public Color getValue() {
        return color;
    }

    public javafx.scene.paint.Color getColorFX() {
        return colorFX;
    }

    public ColorInfo clone() {
        try {
            return (ColorInfo) super.clone();
        } catch (Exception ex) {return null;}
    }

    public Object toJson(BaseInfo defValue) {
        if (equals(defValue))
            return null;
        // Disabling a color equal to the default's color is written as just "N".
        if (!isEnabled() && defValue != null && Util.compare(color, ((ColorInfo) defValue).color))
            return "N";
        // A null color is written as the word "null" and is handed back to UIUtil.parseColor on
        // read.
        String ret=color==null ? "null" : UIUtil.color2HexNoHash(color);
        return isEnabled() ? ret : "N," +ret;
    }

    public static ColorInfo fromJson(Object obj, ColorInfo moNameInDef) {
        String str="";
        if (obj != null)
            str=obj.toString();
        // Empty input returns the default as is, which may be null.
        if (str.equals(""))
            return moNameInDef;
        if (str.equals("N") && moNameInDef != null)
            return new ColorInfo(moNameInDef.getColor(), false);
        boolean enabled=!str.startsWith("N,");
        if (!enabled)
            str=str.substring(2);
        // For example, "N,hex" yields a disabled ColorInfo with the parsed color.
        return new ColorInfo(UIUtil.parseColor(str), enabled);
    }
}
