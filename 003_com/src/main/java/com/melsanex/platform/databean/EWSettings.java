/*
 * Holds the settings of a wave-labelling study: a label font and color for each wave degree, and
 * lists of price and time ratios for each wave relationship. Each of these is kept twice, as a
 * built-in default map and as a user override map. The constructor fills the default maps
 * according to the build edition. Setters store an override only when it differs from the default,
 * and getters fall back to the default when no override exists. fromJSON rebuilds the overrides
 * from a saved object and getNVPs writes the non-empty ones back out, while onChange copies
 * inherited key/value settings into the typed fields that the accessors read.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.Enums.TimeRatio;
import com.melsanex.platform.common.Enums.WaveDegree;
import com.melsanex.platform.common.Enums.WaveLabelLocation;
import com.melsanex.platform.common.Enums.WaveRatio;
import com.melsanex.platform.common.themes.ChartTheme;

import chart.study.LineStyle;
import chart.study.PriceRatio;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * This class is used to store settings for the EW study. It stores default ratios, colors and fonts
 * for each degree as well as user specified settings.
 *
 */
public class EWSettings extends Settings
{
  /**
   * Builds the defaults. Every degree first gets a plain descriptor, then the edition branch
   * replaces fonts, colors, flags and ratio lists. In the classic branch no ratio lists are
   * registered, and when neither branch runs none are registered either. In both cases getRatioSet
   * returns null until the user sets ratios, and getDefaultRatioSet falls back to the built-in
   * lists.
   */
  public EWSettings()
  {
    // Gives every WaveDegree constant an entry in enum order; later register calls replace the
    // value but a LinkedHashMap keeps the key's original position, so getDegrees still lists
    // degrees in enum order.
    for(WaveDegree d : WaveDegree.values())
      defDegrees.put(d, new DegreeDescriptor(d));

    if (BuildEdition.hasExtendedDefaults()) {
      // Default settings for the EW study
      set("futurePoints", true);
      set("infoPips", false);
      // Assigning the field directly makes isInfoBars return false here even before the set call
      // below is mirrored through onChange.
      infoBars = false;
      set("infoBars", false);
      set("ratioSource", true);
      set("ratioLines", true);

      // Within each group of three degrees the colors repeat orange, light blue, limey, and the
      // font size falls group by group from 32 down to 10.
      String name = UIUtil.DEFAULT_FONT_NAME;
      Color orange = UIUtil.color(0xff, 0x99, 0x00);
      Color light_blue = UIUtil.color(0x02, 0xce, 0xc4);
      Color limey = UIUtil.color(0x00, 0xff, 0x00);

      // Replaces the plain descriptor created in the loop above with one carrying this font and
      // color.
      register(WaveDegree.SUPER_MILLENNIUM, new Font(name, Font.PLAIN, 32), orange);
      register(WaveDegree.MILLENNIUM, new Font(name, Font.PLAIN, 30), light_blue);
      register(WaveDegree.SUB_MILLENNIUM, new Font(name, Font.PLAIN, 28), limey);

      register(WaveDegree.GRAND_SUPERCYCLE, new Font(name, Font.PLAIN, 24), orange);
      register(WaveDegree.SUPERCYCLE, new Font(name, Font.PLAIN, 24), light_blue);
      register(WaveDegree.CYCLE, new Font(name, Font.PLAIN, 24), limey);

      register(WaveDegree.PRIMARY, new Font(name, Font.PLAIN, 18), orange);
      register(WaveDegree.INTERMEDIATE, new Font(name, Font.PLAIN, 18), light_blue);
      register(WaveDegree.MINOR, new Font(name, Font.PLAIN, 18), limey);

      register(WaveDegree.MINUTE, new Font(name, Font.PLAIN, 18), orange);
      register(WaveDegree.MINUETTE, new Font(name, Font.PLAIN, 15), light_blue);
      register(WaveDegree.SUBMINUETTE, new Font(name, Font.PLAIN, 15), limey);

      register(WaveDegree.MICRO, new Font(name, Font.PLAIN, 12), orange);
      register(WaveDegree.SUBMICRO, new Font(name, Font.PLAIN, 12), light_blue);
      register(WaveDegree.MINISCULE, new Font(name, Font.PLAIN, 12), limey);

      register(WaveDegree.NANO, new Font(name, Font.PLAIN, 10), orange);
      register(WaveDegree.SUBNANO, new Font(name, Font.PLAIN, 10), light_blue);
      register(WaveDegree.PICO, new Font(name, Font.PLAIN, 10), limey);

      Color blue = UIUtil.color(0x00, 0xb0, 0xf0);
      Color green = UIUtil.color(0x00, 0xcc, 0x00);
      Color gold = UIUtil.color(0xff, 0xc0, 0x00);

      // One list object is registered under two keys, so both entries share it; reassigning the
      // local variable afterwards does not affect lists already registered.
      List<PriceRatio> ratios = CommonUtil.toList(ratio(0.382), ratio(.618, blue),
          ratio(1, green), ratio(1.382), ratio(1.618, green), ratio(2.000, gold), ratio(2.618),
          ratio(4.236), ratio(6.86));
      register(WaveRatio.C_VS_A_ZIG_ZAG, ratios);
      register(WaveRatio.Y_VS_W, ratios);

      // Values given a color become highlighted entries (black outline, colored background);
      // values given no color stay plain.
      ratios = CommonUtil.toList(ratio(0.382), ratio(.618, blue),
          ratio(1, green), ratio(1.382), ratio(1.618, green), ratio(2.000, gold), ratio(2.618));
      register(TimeRatio.C_VS_A_ZIG_ZAG, ratios);
      register(TimeRatio.Y_VS_W, ratios);

      ratios = CommonUtil.toList(ratio(0.382), ratio(.618), ratio(1),
          ratio(1.382), ratio(1.618), ratio(2.000), ratio(2.618), ratio(4.236), ratio(6.86));
      // The same list goes to four time relationships; a put on a key that is already present
      // simply replaces its value.
      register(TimeRatio.C_VS_A_B, ratios);
      register(TimeRatio.X2_VS_W, ratios);
      register(TimeRatio.Z_VS_W, ratios);
      register(TimeRatio.C_VS_A_B, ratios);

      ratios = CommonUtil.toList(ratio(0.236), ratio(.382, blue), ratio(.5), ratio(.618, green),
          ratio(.786, gold), ratio(1.000));
      register(WaveRatio.B_VS_A_ZIG_ZAG, ratios);
      register(WaveRatio.X_VS_W, ratios);
      register(WaveRatio.X2_VS_W, ratios);

      ratios = CommonUtil.toList(ratio(0.382, blue), ratio(.5),
          ratio(.618, green), ratio(1.000), ratio(1.618, gold), ratio(2.000), ratio(2.618));
      // TimeRatio.X2_VS_W was already registered a few lines above; this later put replaces it, so
      // this list is the one that holds.
      register(TimeRatio.B_VS_A_ZIG_ZAG, ratios);
      register(TimeRatio.X_VS_W, ratios);
      register(TimeRatio.X2_VS_W, ratios);

      ratios = CommonUtil.toList(ratio(0.382), ratio(.5), ratio(.618, blue),
          ratio(0.786), ratio(1), ratio(1.272, green), ratio(1.618, gold), ratio(2.000), ratio(2.618));
      register(WaveRatio.C_VS_B_ZIG_ZAG, ratios);
      register(WaveRatio.Y_VS_X, ratios);

      ratios = CommonUtil.toList(ratio(0.382, blue), ratio(.618, green),
          ratio(1), ratio(1.618, gold), ratio(2.000), ratio(2.618));
      register(TimeRatio.C_VS_B_ZIG_ZAG, ratios);
      register(TimeRatio.Y_VS_X, ratios);

      register(WaveRatio.C_VS_A_FLAT,
          CommonUtil.toList(ratio(.382), ratio(.618, blue), ratio(1, green), ratio(1.382, green),
              ratio(1.618, gold), ratio(2.000), ratio(2.618), ratio(4.236), ratio(6.86)));

      register(TimeRatio.C_VS_A_FLAT,
          CommonUtil.toList(ratio(.382), ratio(.618, blue), ratio(1, green), ratio(1.382), ratio(1.618, green),
              ratio(2.000, gold), ratio(2.618)));

      register(WaveRatio.B_VS_A_FLAT,
          CommonUtil.toList(ratio(.382), ratio(.5), ratio(.618), ratio(0.786, blue), ratio(1.000, green),
              ratio(1.272, green), ratio(1.618, gold), ratio(2.000), ratio(2.618)));

      register(TimeRatio.B_VS_A_FLAT, CommonUtil.toList(ratio(.618), ratio(.786, blue),
          ratio(1.000, green), ratio(1.272, green), ratio(1.618, gold), ratio(2.000), ratio(2.618)));

      register(WaveRatio.C_VS_B_FLAT,
          CommonUtil.toList(ratio(.382), ratio(.5), ratio(.618), ratio(.786, blue), ratio(1),
              ratio(1.272, green), ratio(1.618, gold), ratio(2.000), ratio(2.618)));

      register(TimeRatio.C_VS_B_FLAT, CommonUtil.toList(ratio(.618), ratio(.786, blue),
          ratio(1, green), ratio(1.272, green), ratio(1.618, gold), ratio(2.000), ratio(2.618)));

      register(WaveRatio.B_VS_A_TRIANGLE,
          CommonUtil.toList(ratio(.618, blue), ratio(.786), ratio(1.000), ratio(1.618)));

      // Triangle C-vs-A and D-vs-B share one list object, as with the other shared registrations.
      ratios = CommonUtil.toList(ratio(.500, blue), ratio(0.618, green), ratio(1.000, gold), ratio(1.382),
          ratio(1.618), ratio(2.000), ratio(2.618));
      register(WaveRatio.C_VS_A_TRIANGLE, ratios);
      register(WaveRatio.D_VS_B, ratios);

      register(WaveRatio.E_VS_C, CommonUtil.toList(ratio(.382, blue), ratio(.5), ratio(.618, green),
          ratio(1.000, gold), ratio(1.382), ratio(1.618), ratio(2.000), ratio(2.618)));

      ratios = CommonUtil.toList(ratio(.382, blue), ratio(.5),
          ratio(.618, green), ratio(1.000), ratio(1.382), ratio(1.618, gold), ratio(2.000), ratio(2.618));
      register(TimeRatio.C_VS_A_TRIANGLE, ratios);
      register(TimeRatio.D_VS_B, ratios);
      register(TimeRatio.E_VS_C, ratios);

      ratios = CommonUtil.toList(ratio(.236), ratio(.382, blue), ratio(.5), ratio(.618, green),
          ratio(.786, gold), ratio(1.000));
      register(WaveRatio.TWO_VS_1, ratios);

      register(TimeRatio.TWO_VS_1, CommonUtil.toList(ratio(.382, blue), ratio(.5), ratio(.618, green),
          ratio(1.000), ratio(1.382), ratio(1.618, gold), ratio(2.000)));

      register(WaveRatio.THREE_VS_1, CommonUtil.toList(ratio(.382), ratio(.618), ratio(1.000, blue),
          ratio(1.382), ratio(1.618, green), ratio(2.000), ratio(2.618, gold), ratio(4.236)));
      register(TimeRatio.THREE_VS_1, CommonUtil.toList(ratio(.618, blue), ratio(1.000),
          ratio(1.382), ratio(1.618, green), ratio(2.000), ratio(2.618, gold), ratio(4.236)));

      register(WaveRatio.THREE_VS_2, CommonUtil.toList(ratio(.618), ratio(.786), ratio(1.000),
          ratio(1.272), ratio(1.618, blue), ratio(2.000, green), ratio(2.618), ratio(4.236, gold)));
      register(TimeRatio.THREE_VS_1_2, CommonUtil.toList(ratio(.382, blue), ratio(.618),
          ratio(1.000, green), ratio(1.382), ratio(1.618), ratio(2.000, gold), ratio(2.618)));

      register(WaveRatio.FOUR_VS_2, CommonUtil.toList(ratio(.382), ratio(.618, blue), ratio(1.000, green),
          ratio(1.382), ratio(1.618, gold), ratio(2.000), ratio(2.618)));
      register(TimeRatio.FOUR_VS_2, CommonUtil.toList(ratio(.618, blue), ratio(1.000), ratio(1.382),
          ratio(1.618, green), ratio(2.000, gold), ratio(2.618)));

      register(WaveRatio.FOUR_VS_3,
          CommonUtil.toList(ratio(.236, blue), ratio(.382, green), ratio(.5, gold), ratio(.618),
              ratio(.786), ratio(1.000)));

      register(TimeRatio.FOUR_VS_3, CommonUtil.toList(ratio(.236), ratio(.382), ratio(.618, blue),
          ratio(1.000), ratio(1.382), ratio(1.618, green), ratio(2.000, gold), ratio(2.618)));

      register(WaveRatio.FIVE_VS_3_1,
          CommonUtil.toList(ratio(.236), ratio(.382, blue), ratio(.618, green), ratio(1.000, gold),
              ratio(1.382), ratio(1.618), ratio(2.000), ratio(2.618)));

      register(WaveRatio.FIVE_3_VS_1, CommonUtil.toList(ratio(.382), ratio(.618), ratio(1.000),
          ratio(1.382), ratio(1.618, blue), ratio(2.000), ratio(2.618, green), ratio(4.236, gold)));

      register(WaveRatio.FIVE_VS_1, CommonUtil.toList(ratio(.382), ratio(.618, blue), ratio(1.000, green),
          ratio(1.382), ratio(1.618, gold), ratio(2.000), ratio(2.618)));
      register(TimeRatio.FIVE_VS_1, CommonUtil.toList(ratio(.382, blue), ratio(.618),
          ratio(1.000, green), ratio(1.382), ratio(1.618), ratio(2.000, gold), ratio(2.618)));

      register(WaveRatio.FIVE_VS_4, CommonUtil.toList(ratio(.382), ratio(.5), ratio(.618),
          ratio(.786, blue), ratio(1.000), ratio(1.272, green), ratio(1.618, gold), ratio(2.000),
          ratio(2.618)));

      register(WaveRatio.FIVE_VS_3, CommonUtil.toList(ratio(.382), ratio(.618, blue), ratio(1.000, green),
          ratio(1.382), ratio(1.618, gold), ratio(2.000), ratio(2.618)));

      register(TimeRatio.FIVE_VS_3, CommonUtil.toList(ratio(.382, blue), ratio(.618, green),
          ratio(1.000), ratio(1.382), ratio(1.618, gold), ratio(2.000), ratio(2.618)));

      register(WaveRatio.FIVE_VS_1_4, CommonUtil.toList(ratio(.382), ratio(.618, blue), ratio(1.000, green),
          ratio(1.382), ratio(1.618, gold), ratio(2.000), ratio(2.618)));

      register(TimeRatio.FIVE_VS_ALL, CommonUtil.toList(ratio(.236, blue), ratio(.382, green),
          ratio(.618, gold), ratio(1.000), ratio(1.382), ratio(1.618)));
    }
    else if (BuildEdition.hasClassicDefaults()) {
      // Classic defaults set only degree fonts and colors, with a fixed "Verdana" font in sizes
      // from 24 down to 10; the color pattern repeats purple, none, green, blue.
      Color purple = UIUtil.color(0x73, 0x30, 0xa5);
      Color green = UIUtil.color(0x00, 0x82, 0x00);
      Color blue = UIUtil.color(0x00, 0x00, 0xff);

      register(WaveDegree.SUPER_MILLENNIUM, new Font("Verdana", Font.PLAIN, 24), purple);
      // A null color is passed on to DegreeDescriptor unchanged for every fourth degree in this
      // branch.
      register(WaveDegree.MILLENNIUM, new Font("Verdana", Font.PLAIN, 24), null);
      register(WaveDegree.SUB_MILLENNIUM, new Font("Verdana", Font.PLAIN, 24), green);

      register(WaveDegree.GRAND_SUPERCYCLE, new Font("Verdana", Font.PLAIN, 22), blue);
      register(WaveDegree.SUPERCYCLE, new Font("Verdana", Font.PLAIN, 22), purple);
      register(WaveDegree.CYCLE, new Font("Verdana", Font.PLAIN, 22), null);

      register(WaveDegree.PRIMARY, new Font("Verdana", Font.PLAIN, 20), green);
      register(WaveDegree.INTERMEDIATE, new Font("Verdana", Font.PLAIN, 20), blue);
      register(WaveDegree.MINOR, new Font("Verdana", Font.PLAIN, 20), purple);

      register(WaveDegree.MINUTE, new Font("Verdana", Font.PLAIN, 18), null);
      register(WaveDegree.MINUETTE, new Font("Verdana", Font.PLAIN, 18), green);
      register(WaveDegree.SUBMINUETTE, new Font("Verdana", Font.PLAIN, 18), blue);

      register(WaveDegree.MICRO, new Font("Verdana", Font.PLAIN, 12), purple);
      register(WaveDegree.SUBMICRO, new Font("Verdana", Font.PLAIN, 12), null);
      register(WaveDegree.MINISCULE, new Font("Verdana", Font.PLAIN, 12), green);

      register(WaveDegree.NANO, new Font("Verdana", Font.PLAIN, 10), blue);
      register(WaveDegree.SUBNANO, new Font("Verdana", Font.PLAIN, 10), purple);
      register(WaveDegree.PICO, new Font("Verdana", Font.PLAIN, 10), null);
    }
  }

  public WaveLabelLocation getWaveLabelLocation()
  {
    // Reads the inherited setting stored under "waveLabelLocation"; the cast fails if a value of
    // another type was stored there.
    return (WaveLabelLocation)get("waveLabelLocation");
  }

  /**
   * Returns the internal map itself, so changes a caller makes to it change the stored overrides.
   */
  public Map getUserPriceRatios() { return userPriceRatios; }

  /**
   * Stores null instead of removing the key when the list is empty or equal to the default;
   * getRatioSet treats null as empty and falls back to the default. For example, passing a copy of
   * the default list leaves a null override.
   */
  public void setPriceRatios(WaveRatio ratio, List<PriceRatio> ratios)
  {
    if (CommonUtil.listsEqual((List)defWaveRatios.get(ratio), ratios) || CommonUtil.isEmpty(ratios))
      userPriceRatios.put(ratio, null);
    else
      userPriceRatios.put(ratio, ratios);
  }

  /**
   * Same rule as setPriceRatios, applied to the time-ratio maps.
   */
  public void setTimeRatios(TimeRatio ratio, List<PriceRatio> ratios)
  {
    if (CommonUtil.listsEqual((List)defTimeRatios.get(ratio), ratios) || CommonUtil.isEmpty(ratios))
      userTimeRatios.put(ratio, null);
    else
      userTimeRatios.put(ratio, ratios);
  }

  public Map getUserTimeRatios() { return userTimeRatios; }

  /**
   * A user descriptor wins over the default; with no override the default from the constructor is
   * returned.
   */
  public DegreeDescriptor getDegree(WaveDegree degree)
  {
    DegreeDescriptor d = (DegreeDescriptor)userDegrees.get(degree);
    if (d != null) return d;
    return (DegreeDescriptor)defDegrees.get(degree);
  }

  /**
   * Builds a new map, so callers may change it without touching internal state. It starts as a
   * copy of the defaults in degree order, then each non-null user override replaces its degree's
   * entry. The descriptor objects themselves are shared, not copied.
   */
  public Map getDegrees()
  {
    Map dd = new LinkedHashMap(defDegrees);
    for(WaveDegree d : (Set<WaveDegree>)userDegrees.keySet()) {
      DegreeDescriptor ud = (DegreeDescriptor)userDegrees.get(d);
      if (ud == null) continue;
      dd.put(d, ud);
    }
    return dd;
  }

  /**
   * A null map leaves current overrides untouched. Otherwise every override is dropped first, so
   * any degree missing from the argument goes back to its default. Only descriptors that differ
   * from the default are kept, and they are stored under the "degrees" setting that fromJSON reads
   * back.
   */
  public void setDegrees(Map degrees)
  {
    if (degrees == null) return;
    userDegrees.clear();
    for(WaveDegree d : (Set<WaveDegree>)degrees.keySet()) {
      DegreeDescriptor dd = (DegreeDescriptor)degrees.get(d);
      DegreeDescriptor def = (DegreeDescriptor)defDegrees.get(d);
      if (!CommonUtil.isEqual(dd, def))
        userDegrees.put(d, dd);
    }
    set("degrees", new ArrayList(userDegrees.values()));
  }

  /**
   * Prefers the list registered by the constructor. When there is none, it builds a fresh list
   * from getBuiltInDefault on every call, and that result is null for relationships with no
   * built-in case.
   */
  public List getDefaultRatioSet(WaveRatio ratio)
  {
    List list = (List)defWaveRatios.get(ratio);
    return CommonUtil.isEmpty(list) ? getBuiltInDefault(ratio) : list;
  }
  public List getDefaultRatioSet(TimeRatio ratio)
  {
    List list = (List)defTimeRatios.get(ratio);
    return CommonUtil.isEmpty(list) ? getBuiltInDefault(ratio) : list;
  }
  /**
   * Effective set: the user override if non-empty, else the registered default. This can be null
   * when neither exists, for example under classic defaults with no user lists.
   */
  public List getRatioSet(WaveRatio ratio)
  {
    List list = (List)userPriceRatios.get(ratio);
    return CommonUtil.isEmpty(list) ? (List)defWaveRatios.get(ratio) : list;
  }
  public List getRatioSet(TimeRatio ratio)
  {
    List list = (List)userTimeRatios.get(ratio);
    return CommonUtil.isEmpty(list) ? (List)defTimeRatios.get(ratio) : list;
  }

  /**
   * Looks up r in the effective set, so a user override replaces the defaults completely in this
   * search.
   */
  public PriceRatio findWaveRatio(WaveRatio ratio, double r)
  {
    return findRatio(getRatioSet(ratio), r);
  }

  public PriceRatio findTimeRatio(TimeRatio ratio, double r)
  {
    return findRatio(getRatioSet(ratio), r);
  }

  /**
   * Returns the first entry whose value matches after both sides are rounded to three decimals, or
   * null on an empty set or no match. For example, a measured 0.6180339 rounds to 0.618 and
   * matches an entry of .618, while 0.62 does not.
   */
  private PriceRatio findRatio(List<PriceRatio> ratios, double value)
  {
    if (CommonUtil.isEmpty(ratios)) return null;
    // compare rounded to 3 decimal places
    double r = CommonUtil.round(value, 3);
    for(PriceRatio pr : ratios) {
      if (r == CommonUtil.round(pr.getValue(), 3)) return pr;
    }
    return null;
  }


  // Utility methods
  private PriceRatio ratio(double desc) { return new PriceRatio(desc); }
  /**
   * The single color becomes the background and the outline is fixed to black, matching the
   * (outline, bg) order of the three-argument form.
   */
  private PriceRatio ratio(double desc, Color color) { return new PriceRatio(desc, com.melsanex.common.Colors.BLACK, color); }
  private PriceRatio ratio(double desc, Color outline, Color bg) { return new PriceRatio(desc, outline, bg); }
  /**
   * put replaces any list registered earlier for the same key.
   */
  private void register(WaveRatio type, List<PriceRatio> list) { defWaveRatios.put(type, list); }
  private void register(TimeRatio type, List<PriceRatio> list) { defTimeRatios.put(type, list); }
  /**
   * Replaces the placeholder descriptor that the constructor loop created for this degree.
   */
  private void register(WaveDegree degree, Font font, Color color) {
    DegreeDescriptor dd = new DegreeDescriptor(degree, font, color);
    defDegrees.put(degree, dd);
  }


  /**
   * Adds the ratio overrides only when their maps are non-empty. Degree overrides are not added
   * here, because setDegrees already stores them under the ordinary "degrees" setting.
   */
  @Override
  public List getNVPs()
  {
    List nvps = super.getNVPs();
    if (!CommonUtil.isEmptyMap(userPriceRatios))
      nvps.add(toNVP("priceRatios", userPriceRatios));
    if (!CommonUtil.isEmptyMap(userTimeRatios))
      nvps.add(toNVP("timeRatios", userTimeRatios));
    return nvps;
  }

  @Override
  public void fromJSON(JSONObject json)
  {
    // The inherited settings are loaded first because "ratioLine" and "degrees" are read back from
    // them below.
    super.fromJSON(json);
    LineStyle ls = (LineStyle)get("ratioLine");
    // Separate top-level keys, when present, override the width, dash and color of the loaded
    // LineStyle by changing that object in place.
    if (json.has("lineWidth")) ls.setWidth(json.getFloat("lineWidth"));
    if (json.has("lineDash")) ls.setDash(json.getDash("lineDash"));
    if (json.has("ratioLineColor")) ls.setColor(json.getColor("ratioLineColor"));

    // Old overrides are cleared first so a degree absent from the JSON falls back to its default.
    // Entries are keyed by each descriptor's own degree, so a later duplicate replaces an earlier
    // one.
    userDegrees.clear();
    if (json.has("degrees")) {
      List<DegreeDescriptor> degs = (List<DegreeDescriptor>)get("degrees");
      for(DegreeDescriptor d : degs) {
        userDegrees.put(d.getDegree(), d);
      }
    }

    userPriceRatios.clear();
    // Each key is parsed by enum constant name. An unknown name makes valueOf throw; that
    // exception, like a bad entry inside a list, is printed and only that key is skipped while the
    // others still load. Lists are stored even when equal to the default, unlike with
    // setPriceRatios.
    if (json.has("priceRatios")) {
      JSONObject pr = json.obj("priceRatios");
      for(String key : (Set<String>)pr.keySet()) {
        try {
          WaveRatio wr = WaveRatio.valueOf(key);
          List<JSONObject> list = pr.getObjList(key);
          List<PriceRatio> ratios = new ArrayList<>();
          for(JSONObject pri : list)
            ratios.add(new PriceRatio(pri));
          userPriceRatios.put(wr, ratios);
        }
        catch(Exception ex) {
          ex.printStackTrace();
        }
      }
    }
    // Same loading rules as the price ratios, using TimeRatio names.
    userTimeRatios.clear();
    if (json.has("timeRatios")) {
      JSONObject pr = json.obj("timeRatios");
      for(String key : (Set<String>)pr.keySet()) {
        try {
          TimeRatio wr = TimeRatio.valueOf(key);
          List<JSONObject> list = pr.getObjList(key);
          List<PriceRatio> ratios = new ArrayList<>();
          for(JSONObject pri : list)
            ratios.add(new PriceRatio(pri));
          userTimeRatios.put(wr, ratios);
        }
        catch(Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  /**
   * Built-in fallback per relationship. The first argument to def becomes the primary ratio and
   * the rest secondary. For example, FIVE_VS_1 gives 1 as primary, .618 and 1.618 as secondary,
   * and the other 17 candidates plain. Constants without a case return null.
   */
  private List getBuiltInDefault(WaveRatio ratio)
  {
    switch(ratio) {
      case FIVE_VS_3_1: return def(.618);
      case FIVE_3_VS_1: return def(.618);
      case FIVE_VS_1: return def(1,.618,1.618);
      case FIVE_VS_3: return def(.618,1.618,1);
      case FIVE_VS_4 : return def(1.618,2.618,1);
      case FIVE_VS_1_4 : return def(.618,2.618,1,1.618);
      case FOUR_VS_3 : return def(.236,.382);

      case FOUR_VS_2 : return def(1,.618 );
      case THREE_VS_2 : return def(1.618,2.618,4.236 );
      case THREE_VS_1 : return def(1.618,1,2.618,4.236 );
      case TWO_VS_1 : return def(.618, .500);

      case B_VS_A_ZIG_ZAG : return def(.618, .5, .786, .382);
      case C_VS_A_ZIG_ZAG : return def(1, .618, 1.618, 2.618);
      case C_VS_B_ZIG_ZAG : return def(1, .618, 1.618, 2.618);
      case C_VS_A_FLAT : return def(1.618, 1, 2.618);
      case C_VS_B_FLAT : return def(1, .618, 1.618, 2.618);
      case B_VS_A_FLAT : return def(1, 1.382, 1.236);

      case B_VS_A_TRIANGLE : return def(.618);
      case C_VS_A_TRIANGLE : return def(.618, 1.618);
      case D_VS_B : return def(.618, 1.618);
      case E_VS_C : return def(.618, 1.618);

      case E_VS_D : return def(.618);
      case F_VS_D : return def(.618, 1.618);
      case G_VS_E : return def(.618, 1.618);
      case H_VS_F : return def(.618, 1.618);
      case I_VS_G : return def(.618, 1.618);

      case X_VS_W : return def(1, .618);
      case Y_VS_W : return def(1, .618);
      case Y_VS_X : return def(1, .618);
      case X2_VS_W : return def(1, .618);
      case Z_VS_W : return def(1, .618);
    }
    return null;
  }

  /**
   * Time counterpart of the wave fallback. FIVE_VS_ALL calls def with no arguments, which yields
   * all candidates plain with nothing highlighted.
   */
  private List getBuiltInDefault(TimeRatio ratio)
  {
    switch(ratio) {
      case TWO_VS_1 : return def(.382, 1.618,  .618, 1 );
      case THREE_VS_1 : return def(1, 1.618, .618 );
      case THREE_VS_1_2 : return def(1, 1.618,  .618 );
      case FOUR_VS_2 : return def(1, 1.618,  .618 );
      case FOUR_VS_3 : return def(.382, 1.618,  .618, 1 );
      case FIVE_VS_1 : return def(1, 1.618,  .618 );
      case FIVE_VS_3 : return def(.618,1.618, 1 );
      case FIVE_VS_ALL : return def();
      case B_VS_A_ZIG_ZAG : return def(.618,1.618, 1 );
      case C_VS_A_ZIG_ZAG : return def(1, 1.618,  .618 );
      case C_VS_B_ZIG_ZAG : return def(1.618, .618,  1 );
      case C_VS_A_FLAT : return def(1, 1.618,  .618 );
      case C_VS_B_FLAT : return def(1.618, .618,  1 );
      case B_VS_A_FLAT : return def(.618, 1.618,  1 );
      case C_VS_A_B : return def(1, 1.618,  .618 );

      case C_VS_A_TRIANGLE : return def(.382, .618,  1.618 );
      case D_VS_B : return def(.382, .618,  1.618 );
      case E_VS_C : return def(.382, .618,  1.618 );

      case X_VS_W : return def(1, 1.618,  .618 );
      case Y_VS_W : return def(1, 1.618,  .618 );
      case Y_VS_X : return def(1, 1.618,  .618 );
      case X2_VS_W : return def(1, 1.618,  .618 );
      case Z_VS_W : return def(1, 1.618,  .618 );
    }
    return null;
  }
  // The first default is shown as the primary ratio, the rest as secondary ratios
  private List def(double ... defaults)
  {
    // Always returns the same 20 candidate values in ascending order whatever the argument order;
    // arguments only decide the colors. The theme is read once per call, so the colors are those
    // of the theme current when the list is built.
    List<PriceRatio> list = new ArrayList<>();
    ChartTheme theme = ChartTheme.getTheme();
    for(double r : new double[] {.146, .236, .382, .5, .618, .786, .887,
        1, 1.146, 1.236, 1.272, 1.382, 1.5,
        1.618, 1.786, 1.887, 2, 2.618, 4.236, 6.86}) {
      // With no defaults given, every candidate is added without colors.
      if (defaults == null || defaults.length == 0) {
        list.add(ratio(r));
        continue;
      }
      // Uses exact double equality, so a default must be written as the same literal value as a
      // candidate (.5 and .500 are equal); a default that matches no candidate is silently
      // ignored.
      if (r == defaults[0]) {
        list.add(ratio(r, theme.RATIO_PRIMARY_FG, theme.RATIO_PRIMARY_BG));
      }
      else {
        boolean found = false;
        // The search starts at index 1 because index 0 was already checked as the primary; the
        // first match gets secondary colors.
        for(int i = 1; i < defaults.length; i++) {
          if (r == defaults[i]) {
            list.add(ratio(r, theme.RATIO_SECONDARY_FG, theme.RATIO_SECONDARY_BG));
            found = true;
            break;
          }
        }
        if (!found)
          list.add(ratio(r));
      }
    }
    return list;
  }

  /**
   * These accessors return the typed fields that onChange keeps in step with the settings. Until a
   * key passes through onChange they hold the field initializer values.
   */
  public boolean isShowWaveLines() { return lines; }
  public boolean isLinesFromLastBar() { return linesFromLastBar; }
  public boolean isShowOrigin() { return origin; }
  public boolean isShowFuturePoints() { return futurePoints; }
  public boolean isNoFuturePoints() { return noFuturePoints; }
  public boolean isInfoBars() { return infoBars; }
  public boolean isInfoRatio() { return infoRatio; }
  public boolean isStackLabels() { return stackLabels; }
  public boolean isRangeRight() { return rangeRight; }
  public boolean isRatioPrice() { return ratioPrice; }
  public boolean isAltColors() { return altColors; }
  public int getMinPixesPerWave() { return minPixelsPerWave; }
  public int getLabelInset() { return labelInset; }
  public int getMaxStackLevel() { return maxStackLevel; }
  public LineStyle getRatioLine() { return ratioLine; }

  /**
   * The inherited handling runs first. Each value is then read back with get rather than taken
   * from newValue, and the Integer casts fail if another type was stored. Keys not listed here
   * change no typed field.
   */
  @Override
  protected void onChange(String key, Object oldValue, Object newValue)
  {
    super.onChange(key, oldValue, newValue);
    switch(key) {
      case "minPixelsPerWave": minPixelsPerWave = (Integer)get(key); break;
      case "labelInset": labelInset = (Integer)get(key); break;
      case "lines": lines = is(key); break;
      case "futurePoints": futurePoints = is(key); break;
      case "noFuturePoints": noFuturePoints = is(key); break;
      case "origin": origin = is(key); break;
      case "stackLabels": stackLabels = is(key); break;
      case "linesFromLastBar": linesFromLastBar = is(key); break;
      case "maxStackLevel": maxStackLevel = (Integer)get(key); break;
      case "infoBars": infoBars = is(key); break;
      case "infoRatio": infoRatio = is(key); break;
      case "ratioPrice": ratioPrice = is(key); break;
      case "rangeRight": rangeRight = is(key); break;
      case "altColors": altColors = is(key); break;
      case "ratioLine": ratioLine = (LineStyle)get(key); break;

    }
  }

  /**
   * User overrides, keyed by enum; values may be null after setPriceRatios or setTimeRatios.
   * Insertion order follows the order in which the overrides were set.
   */
  private Map userPriceRatios = new LinkedHashMap();
  private Map userTimeRatios = new LinkedHashMap();
  private Map userDegrees = new LinkedHashMap();

  /**
   * Defaults filled only by the constructor. The degree map has one entry for every WaveDegree,
   * while the ratio maps hold only the registered relationships.
   */
  private Map defWaveRatios = new LinkedHashMap();
  private Map defTimeRatios = new LinkedHashMap();
  private Map defDegrees = new LinkedHashMap();

  /**
   * Initial values seen by the accessors until the matching key changes through onChange.
   */
  private int minPixelsPerWave = 6;
  private int labelInset = 0;
  private int maxStackLevel = 4;
  private boolean lines = false;
  private boolean futurePoints = false;
  private boolean noFuturePoints = false;
  private boolean origin = true;
  private boolean stackLabels = true;
  private boolean linesFromLastBar = false;
  private boolean infoBars = true;
  private boolean infoRatio = false;
  private boolean ratioPrice = false;
  private boolean rangeRight = false;
  private boolean altColors = false;
  /**
   * Width 1 with no color until a "ratioLine" setting replaces this object.
   */
  private LineStyle ratioLine = new LineStyle("", (Color)null, 1, null);

  /**
   * Every instance returns the same static definition object.
   */
  @Override
  protected Definition getDefinition()
  {
    return def;
  }

  /**
   * Created once when the class is initialized and shared by all instances.
   */
  private static Definition def = new EWSettingsDefinition();
}
