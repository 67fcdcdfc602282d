package com.melsanex.platform.ui.econcalendar;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;

import app.cloud.AppSettings;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The persisted economic-calendar settings: country groups, the display defaults,
 * the color mode, and alerts.
 */
public class EconSettings {

  /**
   * Dark-theme defaults; custom colors also start from these, whatever the theme.
   */
  private static final ColorPair DARK_COLORS = new ColorPair(new Color(0xADD8E6), new Color(0xFFC0CB));
  private static final ColorPair LIGHT_COLORS = new ColorPair(new Color(0x1F6FAE), new Color(0xC2185B));

  public final EconGroupManager groups = new EconGroupManager();

  /** A time zone id accepted by {@link EconTimeZones}, or "local". */
  public String defaultZone = "local";
  public EconEventsTable.ShowAs showAs = EconEventsTable.ShowAs.INDICATOR;
  public boolean usePrevious = true;
  public EconSettings$ColorMode colorMode = EconSettings$ColorMode.BLUE_PINK;
  public Color customPos = DARK_COLORS.positive();
  public Color customNeg = DARK_COLORS.negative();

  public boolean alertsEnabled = false;
  public AlertRule alertRule = AlertEngine.DEFAULT_RULE;
  public AlertLead alertLead = AlertEngine.DEFAULT_LEAD;

  /** Returns an independent copy of the settings (groups included). */
  public EconSettings copy() {
    // Copying goes through JSON, so the copy shares no mutable state, groups included, with this
    // object.
    return EconSettings.fromJson(toJson());
  }

  /** Replaces the live contents with {@code other}'s (used to apply a dialog's working copy). */
  public void applySettings(EconSettings other) {
    // Replaces everything, groups included; missing or invalid fields in other's JSON fall back to
    // defaults.
    load(other.toJson());
  }

  /** Whether {@code other} has the same configuration (compared through the JSON form). */
  public boolean isSameAs(EconSettings other) {
    // The compare depends on the JSON form, so any field left out of toJson is ignored here.
    return toJson().toString().equals(other.toJson().toString());
  }

  /** Resolves the positive/negative colors for the current theme and mode. */
  public ColorPair currentColors() {
    return resolveColors(AppSettings.getWindowTheme(), EconCalendarTheme.current());
  }

  /** The default bull/bear colors for a window theme. */
  public static ColorPair defaultColors(Enums.WindowTheme windowTheme) {
    return windowTheme == Enums.WindowTheme.LIGHT ? LIGHT_COLORS : DARK_COLORS;
  }

  /** Resolves the colors for a window theme and calendar theme and the current mode. */
  public ColorPair resolveColors(Enums.WindowTheme windowTheme, EconCalendarTheme ect) {
    // BLUE_PINK takes the default branch; CUSTOM ignores the theme entirely.
    return switch (colorMode) {
      case GREEN_RED -> new ColorPair(ect.positive, ect.negative);
      case CUSTOM -> new ColorPair(customPos, customNeg);
      default -> defaultColors(windowTheme);
    };
  }

  /**
   * Reports which colors of a pair miss the 4.5:1 contrast ratio against either of the
   * theme's two backgrounds: bit 1 for the positive color, bit 2 for the negative one.
   */
  public static int contrastFlags(ColorPair colors, EconCalendarTheme ect) {
    // Example: a result of 3 means neither color reaches 4.5:1 against both backgrounds.
    int flags = 0;
    if (!meetsContrast(colors.positive(), ect)) flags |= 1;
    if (!meetsContrast(colors.negative(), ect)) flags |= 2;
    return flags;
  }

  private static boolean meetsContrast(Color fg, EconCalendarTheme ect) {
    return EconCalendarTheme.contrastRatio(fg, ect.background) >= 4.5
        && EconCalendarTheme.contrastRatio(fg, ect.secondaryBackground) >= 4.5;
  }

  public JSONObject toJson() {
    JSONObject json = new JSONObject();
    json.put("groups", groups.toJson());
    json.put("defaultZone", defaultZone);
    json.put("showAs", showAs.name());
    json.put("usePrevious", usePrevious);
    json.put("colorMode", colorMode.name());
    json.put("customPos", UIUtil.toHex(customPos));
    json.put("customNeg", UIUtil.toHex(customNeg));

    JSONObject alerts = new JSONObject();
    alerts.put("enabled", alertsEnabled);
    JSONObject rule = new JSONObject();
    rule.put("countries", new JSONArray(alertRule.countries()));
    rule.put("impacts", new JSONArray(alertRule.impacts().stream().map(Enum::name).toList()));
    rule.put("types", new JSONArray(alertRule.types().stream().map(Enum::name).toList()));
    alerts.put("rule", rule);
    JSONObject lead = new JSONObject();
    lead.put("value", alertLead.value());
    lead.put("unit", alertLead.unit().name());
    alerts.put("lead", lead);
    json.put("alerts", alerts);
    return json;
  }

  public static EconSettings fromJson(JSONObject json) {
    EconSettings settings = new EconSettings();
    settings.load(json);
    return settings;
  }

  /**
   * Loads the given JSON into the live contents, tolerantly: each field falls back
   * to its default when missing or unparseable.
   */
  private void load(JSONObject json) {
    // Groups load first; a null json still resets them through fromJson(null).
    groups.fromJson(json == null ? null : json.getObjList("groups"));

    // Every field is reset before parsing, so a partial JSON never keeps values from an earlier
    // load.
    defaultZone = "local";
    showAs = EconEventsTable.ShowAs.INDICATOR;
    usePrevious = true;
    colorMode = EconSettings$ColorMode.BLUE_PINK;
    customPos = DARK_COLORS.positive();
    customNeg = DARK_COLORS.negative();
    alertsEnabled = false;
    alertRule = AlertEngine.DEFAULT_RULE;
    alertLead = AlertEngine.DEFAULT_LEAD;
    if (json == null) return;

    String zone = json.strDef("defaultZone", "local");
    // An unknown zone id is dropped and "local" stays.
    if (EconTimeZones.isValidZone(zone)) defaultZone = zone;
    showAs = parseEnum(EconEventsTable.ShowAs.class, json.str("showAs"), EconEventsTable.ShowAs.INDICATOR);
    usePrevious = json.is("usePrevious", true);
    colorMode = parseEnum(EconSettings$ColorMode.class, json.str("colorMode"), EconSettings$ColorMode.BLUE_PINK);
    // The fallback is the default just assigned above, never the previous value.
    customPos = UIUtil.parseColor(json.str("customPos"), customPos);
    customNeg = UIUtil.parseColor(json.str("customNeg"), customNeg);

    JSONObject alerts = json.obj("alerts");
    // With no alerts object, alerts stay disabled with the default rule and lead.
    if (alerts == null) return;
    alertsEnabled = alerts.is("enabled", false);
    JSONObject rule = alerts.obj("rule");
    if (rule != null) {
      // Only two-letter uppercase country codes are kept; unknown impact and type names are
      // dropped.
      AlertRule raw = new AlertRule(
          rule.getStringList("countries").stream().filter(c -> c != null && c.matches("[A-Z]{2}")).toList(),
          parseEnums(Impact.class, rule.getStringList("impacts")),
          parseEnums(Category.class, rule.getStringList("types")));
      alertRule = AlertEngine.normalizeRule(raw);
    }
    JSONObject lead = alerts.obj("lead");
    if (lead != null) {
      LeadParseResult parsed = AlertEngine.parseLead(lead.str("value"),
          parseEnum(AlertEngine.Unit.class, lead.str("unit"), null));
      // A lead that fails to parse leaves the default lead in place.
      if (parsed.lead() != null) alertLead = parsed.lead();
    }
  }

  /**
   * A null or unknown name gives the fallback, which may itself be null.
   */
  static <E extends Enum<E>> E parseEnum(Class<E> type, String name, E fallback) {
    try {
      return name == null ? fallback : Enum.valueOf(type, name);
    } catch (IllegalArgumentException e) {
      return fallback;
    }
  }

  static <E extends Enum<E>> List<E> parseEnums(Class<E> type, List<String> names) {
    var result = new ArrayList<E>();
    for (String name : names) {
      E value = parseEnum(type, name, null);
      // Unknown names are skipped, so the result may be shorter than the input, or empty.
      if (value != null) result.add(value);
    }
    return result;
  }
}
