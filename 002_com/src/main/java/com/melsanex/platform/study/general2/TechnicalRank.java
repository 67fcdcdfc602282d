/*
 * Builds a 0 to 100 score per bar from six parts. Four are price distance from a long-term and a
 * mid-term SMA plus two rates of change, weighted 30, 30, 15 and 15; the other two are the slope
 * of a PPO histogram and an RSI. calculate stores PPO, the histogram and up/down moves in the
 * series so later bars can average them, and each stage waits until enough earlier bars hold its
 * inputs. The clamped score is drawn as bars coloured against the middle guide.
 */
package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_TRANK",
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_TRANK",
    name="NAME_TECHNICAL_RANK",
    desc="DESC_TRANK",
    helpLink="http://www.melsanex.com/studies/technical_rank.htm",
    signals=false,
    overlay=false,
    studyOverlay=true)
public class TechnicalRank extends Study
{
  /**
   * PPO, PPO_HIST, UP and DOWN are stored only so later bars can read them back or average them; only
   * TR is exported.
   */
  enum Values
  {
    PPO,
    PPO_HIST,
    TR,
    UP,
    DOWN
  }

  final static String PERIOD5_KEY = "Period5";
  final static String PERIOD6_KEY = "Period6";
  final static String PERIOD7_KEY = "Period7";
  final static String PERIOD8_KEY = "Period8";
  final static String PERIOD9_KEY = "Period9";

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), BarInput.CLOSE));
    grp.addRow(new IntegerDescriptor("period", get("LONG_TERM_SMA_PERIOD1"), 200, 1, 9999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("LONG_TERM_ROC_PERIOD2"), 125, 1, 9999, 1));
    grp.addRow(new IntegerDescriptor("period3", get("MID_TERM_SMA_PERIOD3"), 50, 1, 9999, 1));
    grp.addRow(new IntegerDescriptor("period4", get("MID_TERM_ROC_PERIOD4"), 20, 1, 9999, 1));
    grp.addRow(new IntegerDescriptor(PERIOD5_KEY, get("SHORT_TERM_PPOH_MA5_PERIOD5"), 12, 1, 999, 1));
    grp.addRow(new IntegerDescriptor(PERIOD6_KEY, get("SHORT_TERM_PPOH_MA6_PERIOD6"), 26, 1, 999, 1));
    grp.addRow(new IntegerDescriptor(PERIOD7_KEY, get("SHORT_TERM_PPOH_SIG_PERIOD7"), 9, 1, 999, 1));
    grp.addRow(new IntegerDescriptor(PERIOD8_KEY, get("SHORT_TERM_PPOH_SLOPE_PERIOD8"), 3, 1, 999, 1));
    grp.addRow(new IntegerDescriptor(PERIOD9_KEY, get("SHORT_TERM_RSI_PERIOD9"), 14, 1, 999, 1));
    // Only the RSI's up and down averages use this method; both PPO legs and the signal line
    // always use EMA.
    grp.addRow(new MAMethodDescriptor("method", get("RSI_METHOD"), MAMethod.EMA));

    tab = sd.addTab(get("TAB_DISPLAY"));
    grp = tab.addGroup(get("COLORS"));
    grp.addRow(new ColorDescriptor("topColor", get("TOP_COLOR"), defaults.getGreen()));
    grp.addRow(new ColorDescriptor("neutralColor", get("MID_COLOR"), defaults.getBlue()));
    grp.addRow(new ColorDescriptor("bottomColor", get("BOTTOM_COLOR"), defaults.getRed()));

    grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

    grp = tab.addGroup(get("GUIDE"));
    // Besides being drawn, the guide's value sets the colour thresholds in calculate.
    GuideDescriptor guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50.0, -99.1, 99.1, 0.1, true);
    guide.setDash(new float[] {3, 3});
    grp.addRow(guide);


    sd.addQuickSettings("input", "method", "topColor", "neutralColor", "bottomColor");

    var desc = createRD();
    desc.setLabelSettings("input", "period", "period2", "period3", "period4", PERIOD5_KEY, PERIOD6_KEY, PERIOD7_KEY, PERIOD8_KEY, PERIOD9_KEY, "method");

    desc.exportValue(new ValueDescriptor(Values.TR, get("LBL_TRANK"), new String[] {"input", "period", "period2", "period3", "period4", PERIOD5_KEY, PERIOD6_KEY, PERIOD7_KEY, PERIOD8_KEY, PERIOD9_KEY}));
    desc.declareBars(Values.TR);
    desc.declareIndicator(Values.TR, "ind");
    desc.setRangeKeys(Values.TR);
  }


  @Override
  public void onLoad(Defaults defaults)
  {
    var period = getSettings().getInteger("period");
    var period2 = getSettings().getInteger("period2");
    var period3 = getSettings().getInteger("period3");
    var period4 = getSettings().getInteger("period4");
    var period5 = getSettings().getInteger(PERIOD5_KEY);
    var period6 = getSettings().getInteger(PERIOD6_KEY);
    var period7 = getSettings().getInteger(PERIOD7_KEY);
    var period8 = getSettings().getInteger(PERIOD8_KEY);
    var period9 = getSettings().getInteger(PERIOD9_KEY);
    // Only the longest single period is required here. calculate writes TR only from index period9
    // + max + period7 + period8 on, which with the defaults is 226 against 200.
    setMinBars(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(period, period2), period3), period4), period5), period6), period7), period8), period9));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    int period3 = getSettings().getInteger("period3");
    int period4 = getSettings().getInteger("period4");
    int period5 = getSettings().getInteger(PERIOD5_KEY);
    int period6 = getSettings().getInteger(PERIOD6_KEY);
    int period7 = getSettings().getInteger(PERIOD7_KEY);
    int period8 = getSettings().getInteger(PERIOD8_KEY);
    int period9 = getSettings().getInteger(PERIOD9_KEY);
    int maxPeriod = Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(period, period2), period3), period4), period5), period6), period7), period8), period9);
    // Bars before the longest period get no stored value of any kind.
    if (index < maxPeriod) return;

    var in = getSettings().getInput("input", BarInput.CLOSE);
    var method = getSettings().getMAMethod("method");

    DataSeries series = ctx.getDataSeries();

    double close = series.getDouble(index, in, 0.0);
    // Long Term
    // 30 points will be used for the first two Technical Rank components
    double sma = series.sma(index, period, in);
    // Relative gap between input and SMA, scaled by 30; close 110 over an SMA of 100 adds 3.
    double long1 = 30*(close -sma)/sma;
    double long2 = 30 * series.roc(index, period2, in);

    // Mid Term
    // 15 points will be used for the two mid-term Technical Rank components.
    double sma2 = series.sma(index, period3, in);
    double mid1 = 15*(close -sma2)/sma2;
    double mid2 = 15 * series.roc(index, period4, in);

    // Short Term
    Double ppo1 = series.ma(Enums.MAMethod.EMA, index, period5, in);
    // A null moving average ends the bar early, without TR and without marking it complete.
    if (ppo1 == null) return;
    Double ppo2 = series.ma(Enums.MAMethod.EMA, index, period6, in);
    if (ppo2 == null) return;
    double ppo = (100 * (ppo1-ppo2))/ppo2;
    // Stored so the signal EMA below can read PPO over past bars.
    series.setDouble(index, Values.PPO, ppo);
    // Wait until period7 PPO values exist before averaging them.
    if (index < maxPeriod + period7) return;
    Double sig = series.ma(Enums.MAMethod.EMA, index, period7, Values.PPO);
    if (sig == null) return;
    double hist = ppo -sig;
    series.setDouble(index, Values.PPO_HIST, hist);
    // With the defaults the histogram starts at index 209, and the slope needs period8 more bars,
    // so short1 starts at 212.
    if (index < maxPeriod + period7 + period8) return;

    // Histogram change across period8 bars, divided by period8 and times 5.
    double short1 = (5*((series.getDouble(index, (Object)Values.PPO_HIST, 0.0) - series.getDouble(index-period8, (Object)Values.PPO_HIST, 0.0))/period8));

    double change= series.getDouble(index,in) - series.getDouble(index-1, in);
    double up = 0, down = 0;
    // Losses end up stored as positive magnitudes; a zero change puts 0 in both.
    if(change>0) up = change;
    else down =  change;
    series.setDouble(index, Values.UP, up);
    series.setDouble(index, Values.DOWN, Math.abs(down));

    // UP and DOWN start at the same index as short1, so their period9 average waits that many
    // further bars.
    if (index < period9+maxPeriod + period7 + period8) return;
    Double upAvg = series.ma(method, index, period9, Values.UP);
    if (upAvg == null) return;
    Double downAvg = series.ma(method, index, period9, Values.DOWN);
    if (downAvg == null) return;
    // RSI weighted by 0.05
    double short2 = 0.05 * (100 - (100/(1+upAvg/downAvg)));

    // short2 is the RSI, 100 - 100/(1 + up/down), times 0.05, so it lies within 0 to 5. If downAvg
    // is 0 and upAvg positive, the ratio is infinite and the RSI is 100.
    double rank = Util.round(long1 + long2 + mid1 + mid2 + short1 + short2, 2);

    double finalRank = rank;
    // Clamping happens after rounding; the unclamped rank is not stored.
    if (finalRank < 0) finalRank = 0;
    if (finalRank > 100) finalRank = 100;
    series.setDouble(index, Values.TR, finalRank);

    // Despite the name, this is the middle guide's value, 50 by default.
    double upper = getSettings().getGuide("middleGuide").getValue();
    Color bottom = getSettings().getColor("bottomColor");
    Color mid = getSettings().getColor("neutralColor");
    Color top = getSettings().getColor("topColor");

    // Later calls override earlier ones: bottom by default, mid above half the guide, top above
    // the guide. With a guide of 50, a rank of 20 stays bottom, 30 becomes mid and 60 becomes top.
    series.setBarColor(index, Values.TR, bottom);
    if (finalRank > upper * 0.5) series.setBarColor(index, Values.TR, mid);
    if (finalRank > upper) series.setBarColor(index, Values.TR, top);

    // Reached only when every stage produced a value; any earlier return leaves the bar
    // incomplete.
    series.setComplete(index);
  }
}
