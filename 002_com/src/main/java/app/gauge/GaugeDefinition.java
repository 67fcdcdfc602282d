/*
 * Declares every gauge property with its default; all stores read it through ComponentStore's
 * shared definition.
 */
package app.gauge;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.GaugeStatistic;
import com.melsanex.platform.common.Enums.GaugeType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.X11Colors;

import java.awt.Color;

class GaugeDefinition extends Definition
{
  @Override
  protected void doMapping()
  {
    map( "id", (String)null );
    map( "name", (String)null );
    map( "type", GaugeType.STATISTIC );
    map( "stat", GaugeStatistic.TICKS );
    // A default of 15 is the interval getTitle passes to the statistic for statistic gauges.
    map( "interval", 15 );
    map( "instr", (MWInstrument)null );
    map( "studyBarSize", (BarSize)null );
    map( "rth", false );
    map( "showHistory", true );
    map( "showGradient", true );

    // These colors store null and take their value from the supplier, which follows the dark
    // theme: the gauge color is white in a dark theme and black otherwise.
    map( "gaugeColor", (Color)null, () -> UIUtil.darkTheme ? X11Colors.WHITE : X11Colors.BLACK );
    // Low and high default to null so getGradientStartColor and getGradientEndColor supply red
    // and green.
    map( "lowColor", (Color)null );
    map( "midColor", X11Colors.YELLOW );
    map( "highColor", (Color)null );
    map( "meterColor", X11Colors.BLUE );
    map( "histPosColor", X11Colors.GREEN );
    map( "histNegColor", X11Colors.RED );
    map( "histColor", X11Colors.BLUE );
    map( "meterPosColor", (Color)null, () -> UIUtil.darkTheme ? X11Colors.DARK_GREEN : X11Colors.LIGHT_GREEN );
    map( "meterNegColor", (Color)null, () -> UIUtil.darkTheme ? X11Colors.DARK_RED : X11Colors.RED );

    map( "min", 0.0 );
    map( "max", 100.0 );
    map( "auto", true );

    // Settings saved under the keys grad and hist are read into showGradient and showHistory.
    mapOldNames( "showGradient", "grad" );
    mapOldNames( "showHistory", "hist" );
  }
}
