/*
 * Replaces DarkGreenChartTheme's name, ID and background with a grey-to-black gradient, which is
 * built once for AWT and once for JavaFX.
 */
package app.theme.chart;

import com.melsanex.common.ui.UIUtil;

import java.awt.Color;
import java.awt.LinearGradientPaint;

import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Stop;

public class DarkCharcoalChartTheme extends DarkGreenChartTheme {
  public DarkCharcoalChartTheme() {
    super();
    
    setName(format3("THEME_CHART_DARK_CHARCOAL"));
    setID("dark_charcoal");
    BACKGROUND = UIUtil.rgb(0, 0, 0);
    Color c1 = UIUtil.rgb(70, 70, 70);
    Color c2 = UIUtil.rgb(35, 35, 35);
    Color c3 = UIUtil.rgb(0, 0, 0);
   
    // The AWT gradient fades over pixels 0 to 24: grey 70, then 35 at 0.35, then black. The
    // proportional JavaFX gradient uses the same stops over the whole height, so edit both
    // together.
    BG_GRADIENT = new LinearGradientPaint(0, 0, 0, 24, new float[]{0f,.35f,1.0f}, new Color[]{c1, c2, c3});
    
    Stop[] fxStops = new Stop[] { new Stop(0, UIUtil.toFxColor(c1)), new Stop(.35, UIUtil.toFxColor(c2)), new Stop(1, UIUtil.toFxColor(c3)) };
    BG_FX = new LinearGradient(0, 0, 0, 1, true, CycleMethod.NO_CYCLE, fxStops);
  }
}
