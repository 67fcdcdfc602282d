/*
 * Keeps chart settings for wave labelling: a label font and color for each wave degree, and for
 * each price and time ratio type a list of LabelSettings that says which ratios to show and how to
 * color them. Each of these three kinds has two maps. The default map is filled by the constructor
 * according to the edition. The user map holds only overrides, and lookups try it first before
 * falling back to the default. Scalar options live in the inherited name/value store, and onChange
 * copies them into typed fields that the getters read. Ratio overrides travel as their own JSON
 * entries, while degree overrides travel as the "degrees" setting.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.TimeRatio;
import com.melsanex.platform.common.Enums.WaveDegree;
import com.melsanex.platform.common.Enums.WaveLabelLocation;
import com.melsanex.platform.common.Enums.WaveRatio;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.themes.ChartTheme;
import app.analysis.LabelSettings;
import app.analysis.LineStyle;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Builds on Settings, which stores values read through get and is and written through set. The six
 * degree and ratio maps below sit beside that store and are not part of it.
 */
public class EWSettings extends Settings {
  /**
   * Field initializers have already run at this point, so the maps exist. Every degree first gets
   * a plain DegreeDescriptor, so a default is always found for it. The edition branches then
   * replace these descriptors, and only the TA edition registers ratio lists. In any other edition
   * no ratio defaults exist, so getRatioSet returns null until the user sets a list, while
   * getDefaultRatioSet still falls back to the built-in sets.
   */
  public EWSettings() {
    //Create default degree settings
    for (WaveDegree d : WaveDegree.values()) defDegrees.put(d, new DegreeDescriptor(d));

    if (FeatureAccess.isTaEdition()) {
      set("futurePoints", true);
      set("infoPips", false);
      set("infoBars", infoBars = false);
      set("ratioSource", true);
      set("ratioLines", true);
      
      String font = UIUtil.FONT_FAMILY;
      Color c1 = UIUtil.createColor(255, 153, 0);
      Color c2 = UIUtil.createColor(2, 206, 196);
      Color c3 = UIUtil.createColor(0, 255, 0);

      // The colors cycle c1, c2, c3 down the degrees while the font size steps down from 32 to 10
      // points. Each call replaces the plain descriptor made at the top of the constructor.
      register(WaveDegree.SUPER_MILLENNIUM, new Font(font, Font.PLAIN, 32), c1);
      register(WaveDegree.MILLENNIUM, new Font(font, Font.PLAIN, 30), c2);
      register(WaveDegree.SUB_MILLENNIUM, new Font(font, Font.PLAIN, 28), c3);
      register(WaveDegree.GRAND_SUPERCYCLE, new Font(font, Font.PLAIN, 24), c1);
      register(WaveDegree.SUPERCYCLE, new Font(font, Font.PLAIN, 24), c2);
      register(WaveDegree.CYCLE, new Font(font, Font.PLAIN, 24), c3);
      register(WaveDegree.PRIMARY, new Font(font, Font.PLAIN, 18), c1);
      register(WaveDegree.INTERMEDIATE, new Font(font, Font.PLAIN, 18), c2);
      register(WaveDegree.MINOR, new Font(font, Font.PLAIN, 18), c3);
      register(WaveDegree.MINUTE, new Font(font, Font.PLAIN, 18), c1);
      register(WaveDegree.MINUETTE, new Font(font, Font.PLAIN, 15), c2);
      register(WaveDegree.SUBMINUETTE, new Font(font, Font.PLAIN, 15), c3);
      register(WaveDegree.MICRO, new Font(font, Font.PLAIN, 12), c1);
      register(WaveDegree.SUBMICRO, new Font(font, Font.PLAIN, 12), c2);
      register(WaveDegree.MINISCULE, new Font(font, Font.PLAIN, 12), c3);
      register(WaveDegree.NANO, new Font(font, Font.PLAIN, 10), c1);
      register(WaveDegree.SUBNANO, new Font(font, Font.PLAIN, 10), c2);
      register(WaveDegree.PICO, new Font(font, Font.PLAIN, 10), c3);
      
      Color color1 = UIUtil.createColor(0x00, 0xB0, 0xF0);
      Color color2 = UIUtil.createColor(0x00, 0xCC, 0x00);
      Color color3 = UIUtil.createColor(0xFF, 0xC0, 0x00);
      // One list object is often registered under several types, so those types share a single
      // instance, and changing it in place changes the defaults of all of them. ratio(r) adds an
      // uncolored entry, and ratio(r, c) adds black text with border c.
      List l;
      l = Util.list(ratio(0.382), ratio(0.618, color1), ratio(1.000, color2), ratio(1.382), ratio(1.618, color2), ratio(2.000, color3), ratio(2.618), ratio(4.236), ratio(6.86));
      register(WaveRatio.C_VS_A_ZIG_ZAG, l);
      register(WaveRatio.Y_VS_W, l);

      l = Util.list(ratio(0.382), ratio(0.618, color1), ratio(1.000, color2), ratio(1.382), ratio(1.618, color2), ratio(2.000, color3), ratio(2.618));
      register(TimeRatio.C_VS_A_ZIG_ZAG, l);
      register(TimeRatio.Y_VS_W, l);

      l = Util.list(ratio(0.382), ratio(0.618), ratio(1.000), ratio(1.382), ratio(1.618), ratio(2.000), ratio(2.618), ratio(4.236), ratio(6.86));
      register(TimeRatio.C_VS_A_B, l);
      // TimeRatio.X2_VS_W is registered again further down with another list. Since register is a
      // plain map put, the later call is the one that stays.
      register(TimeRatio.X2_VS_W, l);
      register(TimeRatio.Z_VS_W, l);
      register(TimeRatio.C_VS_A_B, l);

      l = Util.list(ratio(0.236), ratio(0.382, color1), ratio(0.500), ratio(0.618, color2), ratio(0.786, color3), ratio(1.000));
      register(WaveRatio.B_VS_A_ZIG_ZAG, l);
      register(WaveRatio.X_VS_W, l);
      register(WaveRatio.X2_VS_W, l);

      l = Util.list(ratio(0.382, color1), ratio(0.500), ratio(0.618, color2), ratio(1.000), ratio(1.618, color3), ratio(2.000), ratio(2.618));
      register(TimeRatio.B_VS_A_ZIG_ZAG, l);
      register(TimeRatio.X_VS_W, l);
      register(TimeRatio.X2_VS_W, l);

      l = Util.list(ratio(0.382), ratio(0.500), ratio(0.618, color1), ratio(0.786), ratio(1.000), ratio(1.272, color2), ratio(1.618, color3), ratio(2.000), ratio(2.618));
      register(WaveRatio.C_VS_B_ZIG_ZAG, l);
      register(WaveRatio.Y_VS_X, l);

      l = Util.list(ratio(0.382, color1), ratio(0.618, color2), ratio(1.000), ratio(1.618, color3), ratio(2.000), ratio(2.618));
      register(TimeRatio.C_VS_B_ZIG_ZAG, l);
      register(TimeRatio.Y_VS_X, l);

      l = Util.list(ratio(0.382), ratio(0.618, color1), ratio(1.000, color2), ratio(1.382, color2), ratio(1.618, color3), ratio(2.000), ratio(2.618), ratio(4.236), ratio(6.86));
      register(WaveRatio.C_VS_A_FLAT, l);

      l = Util.list(ratio(0.382), ratio(0.618, color1), ratio(1.000, color2), ratio(1.382), ratio(1.618, color2), ratio(2.000, color3), ratio(2.618));
      register(TimeRatio.C_VS_A_FLAT, l);

      l = Util.list(ratio(0.382), ratio(0.500), ratio(0.618), ratio(0.786, color1), ratio(1.000, color2), ratio(1.272, color2), ratio(1.618, color3), ratio(2.000), ratio(2.618));
      register(WaveRatio.B_VS_A_FLAT, l);

      l = Util.list(ratio(0.618), ratio(0.786, color1), ratio(1.000, color2), ratio(1.272, color2), ratio(1.618, color3), ratio(2.000), ratio(2.618));
      register(TimeRatio.B_VS_A_FLAT, l);

      l = Util.list(ratio(0.382), ratio(0.500), ratio(0.618), ratio(0.786, color1), ratio(1.000), ratio(1.272, color2), ratio(1.618, color3), ratio(2.000), ratio(2.618));
      register(WaveRatio.C_VS_B_FLAT, l);

      l = Util.list(ratio(0.618), ratio(0.786, color1), ratio(1.000, color2), ratio(1.272, color2), ratio(1.618, color3), ratio(2.000), ratio(2.618));
      register(TimeRatio.C_VS_B_FLAT, l);


      l = Util.list(ratio(0.618, color1), ratio(0.786), ratio(1.000), ratio(1.618));
      register(WaveRatio.B_VS_A_TRIANGLE, l);

      l = Util.list(ratio(0.500, color1), ratio(0.618, color2), ratio(1.000, color3), ratio(1.382), ratio(1.618), ratio(2.000), ratio(2.618));
      register(WaveRatio.C_VS_A_TRIANGLE, l);
      register(WaveRatio.D_VS_B, l);

      l = Util.list(ratio(0.382, color1), ratio(0.500), ratio(0.618, color2), ratio(1.000, color3), ratio(1.382), ratio(1.618), ratio(2.000), ratio(2.618));
      register(WaveRatio.E_VS_C, l);

      l = Util.list(ratio(0.382, color1), ratio(0.500), ratio(0.618, color2), ratio(1.000), ratio(1.382), ratio(1.618, color3), ratio(2.000), ratio(2.618));
      register(TimeRatio.C_VS_A_TRIANGLE, l);
      register(TimeRatio.D_VS_B, l);
      register(TimeRatio.E_VS_C, l);


      l = Util.list(ratio(0.236), ratio(0.382, color1), ratio(0.500), ratio(0.618, color2), ratio(0.786, color3), ratio(1.000));
      register(WaveRatio.TWO_VS_1, l);

      l = Util.list(ratio(0.382, color1), ratio(0.500), ratio(0.618, color2), ratio(1.000), ratio(1.382), ratio(1.618, color3), ratio(2.000));
      register(TimeRatio.TWO_VS_1, l);

      l = Util.list(ratio(0.382), ratio(0.618), ratio(1.000, color1), ratio(1.382), ratio(1.618, color2), ratio(2.000), ratio(2.618, color3), ratio(4.236));
      register(WaveRatio.THREE_VS_1, l);

      l = Util.list(ratio(0.618, color1), ratio(1.000), ratio(1.382), ratio(1.618, color2), ratio(2.000), ratio(2.618, color3), ratio(4.236));
      register(TimeRatio.THREE_VS_1, l);

      l = Util.list(ratio(0.618), ratio(0.786), ratio(1.000), ratio(1.272), ratio(1.618, color1), ratio(2.000, color2), ratio(2.618), ratio(4.236, color3));
      register(WaveRatio.THREE_VS_2, l);

      l = Util.list(ratio(0.382, color1), ratio(0.618), ratio(1.000, color2), ratio(1.382), ratio(1.618), ratio(2.000, color3), ratio(2.618));
      register(TimeRatio.THREE_VS_1_2, l);

      l = Util.list(ratio(0.382), ratio(0.618, color1), ratio(1.000, color2), ratio(1.382), ratio(1.618, color3), ratio(2.000), ratio(2.618));
      register(WaveRatio.FOUR_VS_2, l);

      l = Util.list(ratio(0.618, color1), ratio(1.000), ratio(1.382), ratio(1.618, color2), ratio(2.000, color3), ratio(2.618));
      register(TimeRatio.FOUR_VS_2, l);

      l = Util.list(ratio(0.236, color1), ratio(0.382, color2), ratio(0.500, color3), ratio(0.618), ratio(0.786), ratio(1.000));
      register(WaveRatio.FOUR_VS_3, l);

      l = Util.list(ratio(0.236), ratio(0.382), ratio(0.618, color1), ratio(1.000), ratio(1.382), ratio(1.618, color2), ratio(2.000, color3), ratio(2.618));
      register(TimeRatio.FOUR_VS_3, l);

      l = Util.list(ratio(0.236), ratio(0.382, color1), ratio(0.618, color2), ratio(1.000, color3), ratio(1.382), ratio(1.618), ratio(2.000), ratio(2.618));
      register(WaveRatio.FIVE_VS_3_1, l);

      l = Util.list(ratio(0.382), ratio(0.618), ratio(1.000), ratio(1.382), ratio(1.618, color1), ratio(2.000), ratio(2.618, color2), ratio(4.236, color3));
      register(WaveRatio.FIVE_3_VS_1, l);

      l = Util.list(ratio(0.382), ratio(0.618, color1), ratio(1.000, color2), ratio(1.382), ratio(1.618, color3), ratio(2.000), ratio(2.618));
      register(WaveRatio.FIVE_VS_1, l);

      l = Util.list(ratio(0.382, color1), ratio(0.618), ratio(1.000, color2), ratio(1.382), ratio(1.618), ratio(2.000, color3), ratio(2.618));
      register(TimeRatio.FIVE_VS_1, l);

      l = Util.list(ratio(0.382), ratio(0.500), ratio(0.618), ratio(0.786, color1), ratio(1.000), ratio(1.272, color2), ratio(1.618, color3), ratio(2.000), ratio(2.618));
      register(WaveRatio.FIVE_VS_4, l);

      l = Util.list(ratio(0.382), ratio(0.618, color1), ratio(1.000, color2), ratio(1.382), ratio(1.618, color3), ratio(2.000), ratio(2.618));
      register(WaveRatio.FIVE_VS_3, l);

      l = Util.list(ratio(0.382, color1), ratio(0.618, color2), ratio(1.000), ratio(1.382), ratio(1.618, color3), ratio(2.000), ratio(2.618));
      register(TimeRatio.FIVE_VS_3, l);

      l = Util.list(ratio(0.382), ratio(0.618, color1), ratio(1.000, color2), ratio(1.382), ratio(1.618, color3), ratio(2.000), ratio(2.618));
      register(WaveRatio.FIVE_VS_1_4, l);

      l = Util.list(ratio(0.236, color1), ratio(0.382, color2), ratio(0.618, color3), ratio(1.000), ratio(1.382), ratio(1.618));
      register(TimeRatio.FIVE_VS_ALL, l);

    }
    else if (FeatureAccess.isSolnofenEdition()) {
      Color orange = UIUtil.createColor(115, 48, 165);
      Color green = UIUtil.createColor(0, 130, 0);
      Color blue = UIUtil.createColor(0, 0, 255);
      // The colors repeat in groups of four (orange, none, green, blue) while the size drops every
      // three degrees from 24 to 10. The degrees given null are stored with a null color.
      register(WaveDegree.SUPER_MILLENNIUM, new Font("Verdana", Font.PLAIN, 24), orange);
      register(WaveDegree.MILLENNIUM, new Font("Verdana", Font.PLAIN, 24), null);
      register(WaveDegree.SUB_MILLENNIUM, new Font("Verdana", Font.PLAIN, 24), green);
      register(WaveDegree.GRAND_SUPERCYCLE, new Font("Verdana", Font.PLAIN, 22), blue);
      register(WaveDegree.SUPERCYCLE, new Font("Verdana", Font.PLAIN, 22), orange);
      register(WaveDegree.CYCLE, new Font("Verdana", Font.PLAIN, 22), null);
      register(WaveDegree.PRIMARY, new Font("Verdana", Font.PLAIN, 20), green);
      register(WaveDegree.INTERMEDIATE, new Font("Verdana", Font.PLAIN, 20), blue);
      register(WaveDegree.MINOR, new Font("Verdana", Font.PLAIN, 20), orange);
      register(WaveDegree.MINUTE, new Font("Verdana", Font.PLAIN, 18), null);
      register(WaveDegree.MINUETTE, new Font("Verdana", Font.PLAIN, 18), green);
      register(WaveDegree.SUBMINUETTE, new Font("Verdana", Font.PLAIN, 18), blue);
      register(WaveDegree.MICRO, new Font("Verdana", Font.PLAIN, 12), orange);
      register(WaveDegree.SUBMICRO, new Font("Verdana", Font.PLAIN, 12), null);
      register(WaveDegree.MINISCULE, new Font("Verdana", Font.PLAIN, 12), green);
      register(WaveDegree.NANO, new Font("Verdana", Font.PLAIN, 10), blue);
      register(WaveDegree.SUBNANO, new Font("Verdana", Font.PLAIN, 10), orange);
      register(WaveDegree.PICO, new Font("Verdana", Font.PLAIN, 10), null);
    }

  }

  /**
   * Reads the stored value directly, with no cached field. The cast expects a WaveLabelLocation or
   * null under that key.
   */
  public WaveLabelLocation getWaveLabelLocation() {
    return (WaveLabelLocation)get("waveLabelLocation");
  }


  /**
   * Returns the live map, not a copy. A key mapped to null means that type uses its default list.
   */
  public Map<WaveRatio, List<LabelSettings>> getUserPriceRatios() { return userPriceRatios; }

  /**
   * An override that Util.compare matches with the registered default, or that is empty, is stored
   * as null rather than removed. The key stays, but getRatioSet then falls back to the default.
   * Example: passing an empty list for FIVE_VS_1 stores FIVE_VS_1 -> null.
   */
  public void setPriceRatios(WaveRatio type, List rts) {
    List rdf = (List)defWaveRatios.get(type);
    if (Util.compare(rdf, rts) || Util.isEmpty(rts)) userPriceRatios.put(type, null);
    else userPriceRatios.put(type, rts);
  }

  /**
   * Applies the same rule as setPriceRatios to time ratio overrides.
   */
  public void setTimeRatios(TimeRatio type, List rts) {
    List rdf = (List)defTimeRatios.get(type);
    if (Util.compare(rdf, rts) || Util.isEmpty(rts)) userTimeRatios.put(type, null);
    else userTimeRatios.put(type, rts);
  }

  /**
   * Returns the live map, whose null values mean "use the default".
   */
  public Map<TimeRatio, List<LabelSettings>> getUserTimeRatios() { return userTimeRatios; }

  /**
   * Returns the user's descriptor when one is set, otherwise the default. Every degree has a
   * default from the constructor.
   */
  public DegreeDescriptor getDegree(WaveDegree degree) {
    DegreeDescriptor desc = (DegreeDescriptor)userDegrees.get(degree);
    if (desc != null) return desc;
    return (DegreeDescriptor)(defDegrees.get(degree));
  }

  /**
   * Starts from a copy of the defaults, which follow WaveDegree.values() order, and overlays the
   * non-null user descriptors. Replacing an existing key in a LinkedHashMap keeps its position, so
   * the result stays in degree order. The map is new on every call, so adding or removing keys
   * does not touch this object.
   */
  public Map getDegrees() {
    Map map = new LinkedHashMap(defDegrees);
    for(WaveDegree d : (Set<WaveDegree>)userDegrees.keySet()) {
      DegreeDescriptor desc = (DegreeDescriptor)userDegrees.get(d);
      if (desc != null) map.put(d, desc);
    }
    return map;
  }

  /**
   * Replaces all user overrides at once, and a null map is ignored. Entries that Util.compare
   * finds equal to the default are dropped, and degrees missing from the map lose their override.
   * The rest go both into userDegrees and, as a list, into the "degrees" setting, which is what
   * fromJSON reads back.
   */
  public void setDegrees(Map map) {
    if (map == null) return;
    userDegrees.clear();
    for(Iterator iter  = map.keySet().iterator(); iter.hasNext();) {
      WaveDegree d = (WaveDegree)iter.next();
      DegreeDescriptor desc = (DegreeDescriptor)map.get(d);
      if (!Util.compare(desc, (DegreeDescriptor)defDegrees.get(d)))
        userDegrees.put(d, desc);
    }
    set("degrees", new ArrayList(userDegrees.values()));
  }

  /**
   * Gives the registered default list. When none was registered, as for every type outside the TA
   * edition, it builds a fresh list through getBuiltInDefault, which can still be null for types
   * its switch lacks.
   */
  public List getDefaultRatioSet(WaveRatio type) {
    List l = (List)defWaveRatios.get(type);
    if (!Util.isEmpty(l)) return l;
    return getBuiltInDefault(type);
  }

  /**
   * Uses the same fallback as the WaveRatio overload, applied to time ratios.
   */
  public List getDefaultRatioSet(TimeRatio type) {
    List l = (List)defTimeRatios.get(type);
    if (!Util.isEmpty(l)) return l;
    return getBuiltInDefault(type);
  }

  /**
   * Checks the user override first, then the registered default. Unlike getDefaultRatioSet there
   * is no built-in fallback, so this can return null.
   */
  public List getRatioSet(WaveRatio type) {
    List l = (List)userPriceRatios.get(type);
    if (!Util.isEmpty(l)) return l;
    return (List)defWaveRatios.get(type);
  }

  public List getRatioSet(TimeRatio type) {
    List l = (List)userTimeRatios.get(type);
    if (!Util.isEmpty(l)) return l;
    return (List)defTimeRatios.get(type);
  }

  /**
   * Looks the ratio up in whichever set getRatioSet picks, so a user override hides the default
   * entries completely.
   */
  public LabelSettings findWaveRatio(WaveRatio type, double r) {
    return findRatio(getRatioSet(type), r);
  }

  public LabelSettings findTimeRatio(TimeRatio type, double r) {
    return findRatio(getRatioSet(type), r);
  }

  /**
   * Returns null for a null or empty set. Otherwise it rounds both sides to three decimals before
   * an exact compare and returns the first entry that matches. Example: r = 1.6180339 rounds to
   * 1.618 and matches the entry built by ratio(1.618).
   */
  private LabelSettings findRatio(List rs, double r) {
    if (Util.isEmpty(rs)) return null;
    r = Util.roundDouble(r, 3);
    for(Iterator it = rs.iterator(); it.hasNext();) {
      LabelSettings rat = (LabelSettings)it.next();
      if (r == Util.roundDouble(rat.getRatio(), 3)) return rat;
    }
    return null;
  }

  /**
   * The three ratio helpers build an uncolored label, black text on the given border, or a label
   * with explicit text and border colors.
   */
  private LabelSettings ratio(double r) { return new LabelSettings(r); }
  private LabelSettings ratio(double r, Color border) {
    return new LabelSettings(r, ColorConstants.BLACK, border);
  }
  private LabelSettings ratio(double r, Color color, Color border) { return new LabelSettings(r, color, border); }

  /**
   * This is a plain map put, so registering a type twice keeps the last list.
   */
  private void register(WaveRatio type, List l) {
    defWaveRatios.put(type, l);
  }

  private void register(TimeRatio type, List l) {
    defTimeRatios.put(type, l);
  }

  /**
   * Overwrites the plain descriptor that the constructor made for this degree.
   */
  private void register(WaveDegree degree, Font label, Color color) {
    DegreeDescriptor desc = new DegreeDescriptor(degree, label, color);
    defDegrees.put(degree, desc);
  }

  @Override
  public List getNVPs() {
    // Appends the ratio override maps to the inherited pairs, but only when Util.isEmpty reports
    // them non-empty. Degree overrides already travel in the "degrees" setting.
    List nvps = super.getNVPs();
    if (!Util.isEmpty(userPriceRatios)) nvps.add(nvp("priceRatios", userPriceRatios));
    if (!Util.isEmpty(userTimeRatios)) nvps.add(nvp("timeRatios", userTimeRatios));
    return nvps;
  }

  @Override
  public void fromJSON(JSONObject obj) {
    // Loads the inherited settings first, because the ratio line style and the degree list below
    // are read back out of the store.
    super.fromJSON(obj);

    // When the flat keys lineWidth, lineDash and ratioLineColor are present, they are written onto
    // the ratioLine style object taken from the store, changing that object in place.
    LineStyle ls = (LineStyle)get("ratioLine");
    if (obj.has("lineWidth")) ls.setWidth(obj.getFloat("lineWidth"));
    if (obj.has("lineDash")) ls.setDash(obj.getDash("lineDash"));
    if (obj.has("ratioLineColor")) ls.setColor(obj.getColor("ratioLineColor"));

    // Each override map is cleared before reading, so types absent from obj lose their override.
    // Degree overrides come from the "degrees" list in the store, and a later descriptor for the
    // same degree replaces an earlier one.
    userDegrees.clear();
    if (obj.has("degrees")) {
      List<DegreeDescriptor> list = (List)get("degrees");
      for(DegreeDescriptor desc : list) userDegrees.put(desc.getDegree(), desc);
    }

    userPriceRatios.clear();
    if (obj.has("priceRatios")) {
      JSONObject type = obj.obj("priceRatios");
      for(String name : type.keySet()) {
        try {
          // Each key must name a WaveRatio constant. valueOf throws for an unknown name, and the
          // catch prints the error and skips only that key, leaving the others loaded. A failure
          // while building a LabelSettings skips its key the same way.
          WaveRatio ratio = WaveRatio.valueOf(name);
          List ratios = new ArrayList();
          for(JSONObject set : type.<JSONObject>getObjList(name))
            ratios.add(new LabelSettings(set));
          userPriceRatios.put(ratio, ratios);
        }
        catch (Exception ex) { ex.printStackTrace(); };
      }
    }

    userTimeRatios.clear();
    if (obj.has("timeRatios")) {
      JSONObject type = obj.obj("timeRatios");
      for(String name : type.keySet()) {
        try {
          // Time ratio overrides follow the same per-key parsing, where each JSON object becomes
          // one LabelSettings and a bad key is printed and skipped.
          TimeRatio ratio = TimeRatio.valueOf(name);
          List ratios = new ArrayList();
          for(JSONObject set : type.<JSONObject>getObjList(name))
            ratios.add(new LabelSettings(set));
          userTimeRatios.put(ratio, ratios);
        }
        catch (Exception ex) { ex.printStackTrace(); };
      }
    }
  }

  /**
   * Built-in price ratio sets. The first argument to def gets the primary highlight and the rest
   * get the secondary one. Types not listed fall out of the switch and return null.
   */
  private List getBuiltInDefault(WaveRatio type) {
    switch(type) {
      case C_VS_B_ZIG_ZAG : return def(1.0, 0.618, 1.618, 2.618);
      case C_VS_A_ZIG_ZAG : return def(1.0, 0.618, 1.618, 2.618);
      case B_VS_A_ZIG_ZAG : return def(0.618, 0.5, 0.786, 0.382);
      case FIVE_VS_3_1 : return def(0.618);
      case FIVE_3_VS_1 : return def(0.618);
      case FIVE_VS_1 : return def(1.00, 0.618, 1.618);
      case FIVE_VS_3 : return def(0.618, 1.618, 1.0);
      case FIVE_VS_4 : return def(1.618, 2.618, 1.0);
      case FIVE_VS_1_4 : return def(0.618, 2.618, 1.0, 1.618);
      case C_VS_A_FLAT : return def(1.618, 1.0, 2.618);
      case C_VS_B_FLAT : return def(1.0, 0.618, 1.618, 2.618);
      case B_VS_A_FLAT : return def(1.0, 1.382, 1.236);
      case C_VS_A_TRIANGLE : return def(0.618, 1.618);
      case B_VS_A_TRIANGLE : return def(0.618);
      case D_VS_B : return def(0.618, 1.618);
      case E_VS_C : return def(0.618, 1.618);
      case E_VS_D : return def(0.618);
      case F_VS_D : return def(0.618, 1.618);
      case G_VS_E : return def(0.618, 1.618);
      case H_VS_F : return def(0.618, 1.618);
      case I_VS_G : return def(0.618, 1.618);
      case THREE_VS_2 : return def(1.618, 2.618, 4.236);
      case THREE_VS_1 : return def(1.618, 1.0, 2.618, 4.236);
      case FOUR_VS_2 : return def(1.0, 0.618);
      case FOUR_VS_3 : return def(0.236, 0.382);
      case TWO_VS_1 : return def(0.618, 0.5);
      case X_VS_W : return def(1.0, 0.618);
      case Y_VS_W : return def(1.0, 0.618);
      case Y_VS_X : return def(1.0, 0.618);
      case X2_VS_W : return def(1.0, 0.618);
      case Z_VS_W : return def(1.0, 0.618);
    }
    return null;
  }

  /**
   * Uses the same scheme for time ratios. FIVE_VS_ALL gets def() with no arguments, so nothing is
   * highlighted.
   */
  private List getBuiltInDefault(TimeRatio type) {
    switch(type) {
      case B_VS_A_ZIG_ZAG : return def(0.618, 1.618, 1.0);
      case C_VS_B_ZIG_ZAG : return def(1.618, 0.618, 1.0);
      case B_VS_A_FLAT : return def(0.618, 1.618, 1.0);
      case C_VS_B_FLAT : return def(1.618, 0.618, 1.0);
      case C_VS_A_B : return def(1.0, 1.618, 0.618);
      case C_VS_A_TRIANGLE : return def(0.382, 0.618, 1.618);
      case D_VS_B : return def(0.382, 0.618, 1.618);
      case E_VS_C : return def(0.382, 0.618, 1.618);
      case THREE_VS_1_2 : return def(1.0, 1.618, 0.618);
      case THREE_VS_1 : return def(1.0, 1.618, 0.618);
      case FOUR_VS_2 : return def(1.0, 1.618, 0.618);
      case FOUR_VS_3 : return def(0.382, 1.618, 0.618, 1.0);
      case TWO_VS_1 : return def(0.382, 1.618, 0.618, 1.0);
      case X_VS_W : return def(1.0, 1.618, 0.618);
      case Y_VS_W : return def(1.0, 1.618, 0.618);
      case Y_VS_X : return def(1.0, 1.618, 0.618);
      case C_VS_A_ZIG_ZAG : return def(1.0, 1.618, 0.618);
      case X2_VS_W : return def(1.0, 1.618, 0.618);
      case Z_VS_W : return def(1.0, 1.618, 0.618);
      case C_VS_A_FLAT : return def(1.0, 1.618, 0.618);
      case FIVE_VS_3 : return def(0.618, 1.618, 1.0);
      case FIVE_VS_1 : return def(1.0, 1.618, 0.618);
      case FIVE_VS_ALL : return def();
    }
    return null;
  }

  /**
   * Always returns one entry for each of the 20 fixed ratios, in the table's ascending order
   * whatever the order of the arguments. An entry equal to ratios[0] gets the theme's primary
   * colors, one equal to any later argument gets the secondary colors, and all others stay
   * uncolored. Arguments not in the table are ignored. Example: def(0.618, 0.5) yields 0.5
   * secondary, 0.618 primary and the other 18 plain.
   */
  private List def(double ... ratios) {
    List<LabelSettings> list = new ArrayList<LabelSettings>();
    // The theme is read on every call, so built-in sets take the colors of whichever theme is
    // current when they are requested.
    com.melsanex.platform.common.themes.ChartTheme theme = ChartTheme.getTheme();
    // The exact == compare works because both sides come from the same decimal literals, and 1.00
    // and 1.000 parse to the same double.
    for(double r : new double[] {0.146, 0.236, 0.382, 0.500, 0.618, 0.786, 0.887, 1.000, 1.146, 1.236, 1.272, 1.382, 1.500, 1.618, 1.786, 1.887, 2.000, 2.618, 4.236, 6.860} ) {
      // With no arguments, or a null array, every entry is plain.
      if (ratios != null && ratios.length != 0) {
        if (r == ratios[0]) list.add(ratio(r, theme.RATIO_PRIMARY_FG, theme.RATIO_PRIMARY_BG));
        else {
          boolean found = false;
          for(int i = 1; i < ratios.length; i++) {
            if (r == ratios[i]) {
              list.add(ratio(r, theme.RATIO_SECONDARY_FG, theme.RATIO_SECONDARY_BG));
              found = true;
              break;
            }
          }
          if (!found) list.add(ratio(r));
        }
      }
      else list.add(ratio(r));
    }
    return list;
  }


  /**
   * These getters return the cached fields that onChange keeps in step with the store, not values
   * read from the store.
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

  @Override
  protected void onChange(String name, Object val, Object newVal) {
    // Runs the inherited handling first, then refreshes the cached field for the changed name from
    // the store. Names not listed here change no field. The casts expect an Integer under the
    // three integer keys and a LineStyle under "ratioLine".
    super.onChange(name, val, newVal);

    if (name.equals("minPixelsPerWave")) minPixelsPerWave = (Integer)get(name);
    else if (name.equals("labelInset")) labelInset = (Integer)get(name);
    else if (name.equals("lines")) lines = is(name);
    else if (name.equals("futurePoints")) futurePoints = is(name);
    else if (name.equals("noFuturePoints")) noFuturePoints = is(name);
    else if (name.equals("origin")) origin = is(name);
    else if (name.equals("stackLabels")) stackLabels = is(name);
    else if (name.equals("linesFromLastBar")) linesFromLastBar = is(name);
    else if (name.equals("maxStackLevel")) maxStackLevel = (Integer)get(name);
    else if (name.equals("infoBars")) infoBars = is(name);
    else if (name.equals("infoRatio")) infoRatio = is(name);
    else if (name.equals("ratioPrice")) ratioPrice = is(name);
    else if (name.equals("rangeRight")) rangeRight = is(name);
    else if (name.equals("altColors")) altColors = is(name);
    else if (name.equals("ratioLine")) ratioLine = (LineStyle)get(name);
  }

  @Override
  protected Settings.Definition getDefinition() { return def; }

  /**
   * A ratio override whose value is null means the type uses its default list, as set by
   * setPriceRatios and setTimeRatios.
   */
  private Map userPriceRatios = new LinkedHashMap();
  private Map userTimeRatios = new LinkedHashMap();
  /**
   * Holds only degrees whose descriptor differs from the default, keyed by WaveDegree.
   */
  private Map userDegrees = new LinkedHashMap();
  /**
   * The default maps are filled by the constructor and are not changed afterwards by any method
   * here.
   */
  private Map defWaveRatios = new LinkedHashMap();
  private Map defTimeRatios = new LinkedHashMap();
  private Map defDegrees = new LinkedHashMap();
  /**
   * Initial cached values, which onChange replaces when the store reports a change under the
   * matching name.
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
   * The default ratio line style, with width 1, which onChange swaps for the stored "ratioLine"
   * object.
   */
  private LineStyle ratioLine = new LineStyle("", (Color)null, 1f, null);

  /**
   * One definition object shared by every instance and returned by getDefinition.
   */
  private static Settings.Definition def = new WaveSettingsDefinition();

}
