/*
 * Replaces DarkGreenChartTheme's name, ID and background with a dark-green to black gradient,
 * which is built for both AWT and JavaFX.
 */
package app.theme.chart;

import com.melsanex.common.ui.UIUtil;

import java.awt.Color;
import java.awt.LinearGradientPaint;

import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Stop;

public class NightVisionChartTheme extends DarkGreenChartTheme {
  public NightVisionChartTheme() {
    super();
    
    setName(format3("THEME_CHART_NIGHT_VISION"));
    setID("night_vision");
    BACKGROUND = UIUtil.rgba(0, 0, 0, 0);
    Color c1 = UIUtil.rgb(0, 80, 0);
    Color c2 = UIUtil.rgb(0, 35, 0);
    Color c3 = UIUtil.rgb(0, 0, 0);
   
    // The AWT gradient fades green 80, then 35 at 0.4, then black over pixels 0 to 24. JavaFX uses
    // the same stops over the full height, so edit both together.
    BG_GRADIENT = new LinearGradientPaint(0, 0, 0, 24, new float[]{0f,.4f,1.0f}, new Color[]{c1, c2, c3});
    
    Stop[] fxStops = new Stop[] { new Stop(0, UIUtil.toFxColor(c1)), new Stop(.4, UIUtil.toFxColor(c2)), new Stop(1, UIUtil.toFxColor(c3)) };
    BG_FX = new LinearGradient(0, 0, 0, 1, true, CycleMethod.NO_CYCLE, fxStops);
  }
}
