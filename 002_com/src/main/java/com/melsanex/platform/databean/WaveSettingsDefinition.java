/*
 * Registers default wave-analysis settings under string keys: display and ratio flags, label
 * placement, a ratio line style, pixel and stack limits, bar counts for analysis, and a degrees
 * list.
 */
package com.melsanex.platform.databean;

import app.analysis.LineStyle;
import com.melsanex.platform.common.Enums;

import java.awt.Color;
import java.util.List;

class WaveSettingsDefinition extends Settings.Definition
{
  @Override
  protected void doMapping()
  {
    map("lines", false);
    map("linesFromLastBar", false);
    map("rangeRight", false);
    map("ratioPrice", true);
    map("ratioLines", true);
    map("ratioLabels", true);
    map("waveLabelLocation", Enums.WaveLabelLocation.TOP_BOTTOM);
    map("ratioRange", true);
    map("ratioColors", true);
    map("futurePoints", false);
    map("noFuturePoints", false);
    map("origin", true);
    map("infoPips", true);
    map("infoBars", true);
    map("infoRatio", false);
    map("timeLabels", false);
    map("ratioSource", false);
    map("altColors", false);
    // The null color is cast to Color so the call resolves to the LineStyle constructor that takes
    // a Color.
    map("ratioLine", new LineStyle("", (Color)null, 1.0f, null));
    map("minPixelsPerWave", 6);
    map("stackLabels", true);
    map("maxStackLevel", 4);
    map("labelInset", 0);
    // The minimum and maximum bar counts both default to 500.
    map("analyzeMinBars", 500);
    map("analyzeMaxBars", 500);
    map("analyzeAllData", false);
    map("analyzeUseDate", false);
    map("analyzeDecomposeLevels", 1);
    map("analyzeDecomposeAll", false);
    map("analyzeConfirmDeleteWaves", true);
    // The default is null; the lambda builds a DegreeDescriptor from its first argument o and
    // ignores k.
    map("degrees", (List)null, (o,k)-> { return new DegreeDescriptor(o); });
  }
}
