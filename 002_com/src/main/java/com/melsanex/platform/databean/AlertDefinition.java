/*
 * Declares the alert settings by passing each name and its default to map inside doMapping. It
 * then pairs six current names with older ones through mapOldNames, such as showBtns with buttons.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.AlertOperator;
import com.melsanex.platform.databean.Settings.Definition;

import java.io.File;

class AlertDefinition extends Definition
{
  @Override
  protected void doMapping()
  {
    map("align", Enums.Align.RIGHT);
    map("showLines", true);
    map("showBtns", true);
    map("showLbls", true);
    map("showAlert", true);
    map("disableWindow", false);
    map("playSound", true);
    map("presetSound", true);
    // The cast gives the null default its File type for map, so soundFile starts with no file.
    map("soundFile", (File)null);
    map("sendEmail", false);
    map("showHistory", true);
    map("attachImage", true);
    map("historyDays", 10);
    map("orderWarning", true);
    map("deactivateWarning", true);
    map("clearHistory", true);
    map("triggerMultiple", false);
    map("operator", AlertOperator.CROSSES);

    // Each mapOldNames call puts the current name first and the older name second.
    mapOldNames("showHistory", "history");
    mapOldNames("showBtns", "buttons");
    mapOldNames("showLbls", "labels");
    mapOldNames("showLines", "lines");
    mapOldNames("disableWindow", "disableAlertWindow");
    mapOldNames("presetSound", "usePresetSound");
  }
}
