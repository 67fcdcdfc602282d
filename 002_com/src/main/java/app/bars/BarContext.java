package app.bars;

import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;

import java.util.List;

/**
 * Gives the bar builders access to the bars and data of the series needed to build a new bar.
 */
public interface BarContext {
  public boolean isRegularSession();
  public MWInstrument getInstrument();
  public BarSize getBarSize();
  public long getStartTime2();
  public BarData getBarData();
  public BarType getBarType();
  public float getTickSize();
  /**
   * Holds the series' bars as a raw list; callers cast each element to the bar type they expect.
   */
  public List getTicks();
}
