/*
 * Offers line counts of 2, 4, 6, 8 and 10, each labelled through the localized lines text, and
 * preselects the given target.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;

import javafx.scene.control.ComboBox;

public class LineCountComboBox extends ComboBox implements Refreshable {
    public LineCountComboBox(int target) {
        getItems().setAll(CommonUtil.toList(2, 4, 6, 8, 10));
        setItemFormatter(this, numLines -> localize("ACTION_LINES", numLines));
        setValue(target);
	}
}
