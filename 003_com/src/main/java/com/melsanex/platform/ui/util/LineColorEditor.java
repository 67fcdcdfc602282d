/*
 * Links a color picker button to the line color stored under the "line" key of chart settings. A
 * palette change reads the color from the first bound entry that has a line. A user pick writes
 * the chosen color back into the selected entry's line.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SeriesInfo;
import com.melsanex.platform.sdk.common.SettingsBase;

import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.scene.paint.Color;

public class LineColorEditor extends ColorPickerButton {
	protected LineColorEditor(ObjectProperty colorProperty) {
		super(colorProperty, Icon.LINE_COLOR);
	}

    @Override
	protected void onItemSelected(ColorBinding.ColorEntry ce) {
		// Entries without a line setting are left unchanged; otherwise the line value is rebuilt
		// with the new color, converted to AWT, and stored back under the same key.
		SettingsBase cfs = ce.getSource().getSettings();
		if (!cfs.has("line")) return;
		LineInfo li = (LineInfo)cfs.get("line");
		li = li.withLineColor(UIUtil.toAwtColor(getColor()));
		cfs.set("line", li);
	}

    // Takes the color of the first entry that has a line; disabled when none has one
    @Override
    protected void onPaletteChanged() {
    	if (binding == null) return;
    	// The flag is raised while the button is synced from the entries and lowered in finally,
    	// even if reading a setting throws.
    	suppressUpdates = true;
    	try {
    		List<ColorBinding.ColorEntry> colorEntries = binding.getEntries();
    		if (!CommonUtil.isEmpty(colorEntries)) {
    		   boolean disable = true;
    		   // The current color stays if the line value is neither a LineInfo nor a SeriesInfo.
    		   Color color = getColor();
    		   for (ColorBinding.ColorEntry ce : colorEntries) {
                   SettingsBase cfs = ce.getSource().getSettings();
                   if (!cfs.has("line")) continue;
                   disable = false;
                   Object li = cfs.get("line");
                   if (li instanceof LineInfo)
                       color = UIUtil.toFxColor(((LineInfo)li).getLineColor(ce.getDefaults()));
                   if (li instanceof SeriesInfo)
                       color = UIUtil.toFxColor(((SeriesInfo)li).getColor(ce.getDefaults()));
                   break;
    		   }
               setDisable(disable);
               setColor(color);
    		} else {
               setDisable(true);
    		}
        } finally {
            suppressUpdates = false;
        }
    }
}
