package app.info;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.platform.sdk.common.Enums.BarSizeType;

import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

/** Study settings values (number, point, choice) written to a template and read back. */
class InfoValuesTest {

  @Test
  void longValueIsStoredInBase36AndDisabledValuesKeepTheirNumber() {
    LongInfo dflt = new LongInfo(100L);
    assertNull(new LongInfo(100L).toJson(dflt));
    // 100 = 2*36 + 28, base-36 digit 28 is 's'
    assertEquals("2s", new LongInfo(100L).toJson(null));
    assertEquals("N", new LongInfo(100L, false).toJson(dflt));
    assertEquals("N,z", new LongInfo(35L, false).toJson(dflt));
    LongInfo back = LongInfo.parseLongInfo("N,z", dflt);
    assertEquals(35L, back.getLongValue());
    assertFalse(back.isEnabled());
    assertEquals(new LongInfo(100L, false), LongInfo.parseLongInfo("N", dflt));
    assertSame(dflt, LongInfo.parseLongInfo(null, dflt));
  }

  @Test
  void doubleValueRoundTripsEnabledAndDisabled() {
    DoubleInfo dflt = new DoubleInfo(1.0);
    // A whole number is written without its fraction.
    assertEquals(5L, ((Number)new DoubleInfo(5.0).toJson(dflt)).longValue());
    assertEquals(2.5, ((Number)new DoubleInfo(2.5).toJson(dflt)).doubleValue());
    Object off = new DoubleInfo(2.5, false).toJson(dflt);
    DoubleInfo back = DoubleInfo.parseDoubleInfo(off, dflt);
    assertEquals(2.5, back.getDoubleValue());
    assertFalse(back.isEnabled());
    assertEquals(new DoubleInfo(1.0, false), DoubleInfo.parseDoubleInfo("N", dflt));
    assertEquals(3, DoubleInfo.parseDoubleInfo(3, dflt).getIntValue());
  }

  @Test
  void pointIsWrittenAsXCommaYAndBadTextFallsBackToTheDefault() {
    PointInfo dflt = new PointInfo(0, 0);
    PointInfo p = new PointInfo(1.5, -2);
    PointInfo back = PointInfo.parse(p.toJson(dflt), dflt);
    assertEquals(new Point2D.Double(1.5, -2), back.getPoint());
    assertTrue(back.isEnabled());
    PointInfo off = PointInfo.parse(new PointInfo(new Point2D.Double(3, 4), false).toJson(dflt), dflt);
    assertEquals(new Point2D.Double(3, 4), off.getPoint());
    assertFalse(off.isEnabled());
    assertNull(PointInfo.parse("N,null", dflt).getPoint());
    assertEquals(new Point2D.Double(0, 0), PointInfo.parse("1,2,3", dflt).getPoint());
  }

  @Test
  void enumIsWrittenByItsShortCodeAndReadBackThroughTheParser() {
    EnumInfo dflt = new EnumInfo(BarSizeType.LINEAR);
    assertNull(new EnumInfo(BarSizeType.LINEAR).toJson(dflt));
    assertEquals("RK", new EnumInfo(BarSizeType.RENKO).toJson(dflt));
    assertEquals("N,PF", new EnumInfo(BarSizeType.POINT_AND_FIGURE, false).toJson(dflt));
    EnumInfo back = EnumInfo.parse("N,PF", dflt, BarSizeType::fromCode);
    assertEquals(BarSizeType.POINT_AND_FIGURE, back.getEnumValue());
    assertFalse(back.isEnabled());
    assertNull(EnumInfo.parse("null", dflt, BarSizeType::fromCode).getEnumValue());
  }
}
