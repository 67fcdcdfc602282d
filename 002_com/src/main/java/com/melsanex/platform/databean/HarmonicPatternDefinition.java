/*
 * Supplies map with harmonic pattern display keys: on and off flags, a minimum of 5 pixels per
 * line, fill colors, line styles and fonts. The colors and fonts are given as null plus a lambda.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.sdk.common.FontInfo;

import java.awt.Color;

class HarmonicPatternDefinition extends Settings.Definition {

  @Override
  protected void doMapping() {
    map("lines", true);
    map("ranges", true);
    map("rangeLabel", true);
    map("regions", false);
    map("autoXABCD", true);
    map("useFontColor", true);
    map("useRatioFontColor", true);
    map("minPixelsPerLine", 5);

    // Colors
    map("ratio1Fill", (Color)null, () -> ChartTheme.getTheme().HARMONIC_RATIO1);
    // These fills pass null plus a lambda that reads ChartTheme.getTheme() each time it runs, so
    // the color comes from whichever theme is current at that moment.
    map("ratio2Fill", (Color)null, () -> ChartTheme.getTheme().HARMONIC_RATIO2);
    map("ratio3Fill", (Color)null, () -> ChartTheme.getTheme().HARMONIC_RATIO3);
    map("regionFill", (Color)null, () -> ChartTheme.getTheme().HARMONIC_REGION);

    // Line styles and fonts
    map("line", new app.analysis.LineStyle("", (Color)null, 1.0f, null));
    // Fonts likewise come from lambdas calling AppFonts rather than from fixed values.
    map("font", (FontInfo)null, () -> new FontInfo(AppFonts.getFont20Ui(), null));
    // Differs from line only by the float array {4, 2} where line passes null.
    map("ratioLine", new app.analysis.LineStyle("", (Color)null, 1.0f, new float[] { 4, 2 }));
    map("ratioFont", (FontInfo)null, () -> new FontInfo(AppFonts.getPlainFont12(), null));
  }
}
