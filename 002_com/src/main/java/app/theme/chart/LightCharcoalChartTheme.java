/*
 * Takes LightGreenChartTheme's light setup and replaces the name, ID, background and shade with a
 * near-white to light-grey gradient, which is built for both AWT and JavaFX.
 */
package app.theme.chart;

import com.melsanex.common.ui.UIUtil;

import java.awt.Color;
import java.awt.LinearGradientPaint;

import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Stop;

public class LightCharcoalChartTheme extends LightGreenChartTheme {
  public LightCharcoalChartTheme() {
    super();
    
    setName(format3("THEME_CHART_LIGHT_CHARCOAL"));
    setID("light_charcoal");
    
    BACKGROUND_SHADE = UIUtil.rgba(0, 0, 0, 100);
    BACKGROUND = UIUtil.rgba(0, 0, 0, 0);
    
    Color c1 = UIUtil.rgb(250, 250, 250);
    Color c2 = UIUtil.rgb(215, 215, 215);
   
    // The AWT gradient fades from grey 250 to 215 over pixels 0 to 24. JavaFX uses the same two
    // stops over the full height, so change both together.
    BG_GRADIENT = new LinearGradientPaint(0, 0, 0, 24, new float[]{0f,1.0f}, new Color[]{c1, c2});
    
    Stop[] fxStops = new Stop[] { new Stop(0, UIUtil.toFxColor(c1)), new Stop(1, UIUtil.toFxColor(c2)) };
    BG_FX = new LinearGradient(0, 0, 0, 1, true, CycleMethod.NO_CYCLE, fxStops);
  }
}
