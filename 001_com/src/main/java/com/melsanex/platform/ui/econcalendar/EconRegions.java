package com.melsanex.platform.ui.econcalendar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * World region taxonomy for the economic calendar, and country display names.
 */
public final class EconRegions {

  /** Code of the world-wide aggregate. */
  public static final String WORLD_CODE = "WW";
  public static final String OTHER_REGION = "Other";

  /** Countries grouped by world region, in display order. */
  private static final Map<String, List<String>> REGION_MAP = new LinkedHashMap<>();
  static {
    REGION_MAP.put("North America", List.of("US", "CA"));
    // A code listed in two regions would map to the later one in COUNTRY_TO_REGION, so each code
    // appears only once here.
    REGION_MAP.put("Europe", List.of("EU", "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IS", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "NO", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "CH", "GB", "RS", "BA", "MK", "ME", "AL", "XK", "MD", "UA", "BY", "RU", "TR"));
    REGION_MAP.put("Asia", List.of("CN", "JP", "KR", "IN", "ID", "SG", "TW", "HK", "MO", "TH", "PH", "MY", "VN", "MM", "KH", "LK", "PK", "BD", "MV", "MN", "NP"));
    REGION_MAP.put("Oceania", List.of("AU", "NZ", "FJ"));
    REGION_MAP.put("Latin America", List.of("MX", "BR", "AR", "CL", "CO", "PE", "UY", "PY", "BO", "EC", "VE", "CR", "PA", "GT", "SV", "DO"));
    REGION_MAP.put("Middle East", List.of("SA", "AE", "IL", "KW", "BH", "QA", "OM", "JO", "LB", "PS"));
    REGION_MAP.put("Africa", List.of("ZA", "EG", "NG", "KE", "GH", "MA", "TN", "DZ", "LY", "ET", "TZ", "UG", "RW", "BI", "MW", "ZM", "ZW", "BW", "NA", "AO", "MU", "SC", "SN", "GN", "LR", "CV", "CG", "MG"));
    REGION_MAP.put("Central Asia & Caucasus", List.of("KZ", "UZ", "KG", "TJ", "GE", "AM", "AZ"));
    REGION_MAP.put("Global", List.of("WW"));
  }

  /** Country → region, the inverse of {@link #REGION_MAP}. */
  private static final Map<String, String> COUNTRY_TO_REGION = new HashMap<>();
  static {
    for (Map.Entry<String, List<String>> e : REGION_MAP.entrySet()) {
      for (String code : e.getValue()) {
        COUNTRY_TO_REGION.put(code, e.getKey());
      }
    }
  }

  /** Region names in display order plus the catch-all bucket. */
  public static final List<String> REGION_NAMES;
  static {
    final List<String> names = new ArrayList<>(REGION_MAP.keySet());
    names.add(OTHER_REGION);
    // Other comes last and has no countries; regionOf returns it for any unlisted code.
    REGION_NAMES = List.copyOf(names);
  }

  /** Region → its countries, read-only, in display order. */
  public static final Map<String, List<String>> REGION_COUNTRIES =
      Collections.unmodifiableMap(REGION_MAP);

  private EconRegions() {
  }

  /**
   * The country's English display name (e.g. "US" -> "United States"): the table below first, else derived from
   * {@link java.util.Locale#getDisplayCountry}. A code that can't be resolved to a name is returned as-is; null or
   * empty gives "". Results are cached.
   */
  public static String countryName(String code) {
    if (code == null || code.isEmpty()) {
      return "";
    }
    // A name lookup seen once is cached, including a code returned unchanged, so repeated lookups
    // of unknown codes cost only the map hit.
    return DISPLAY_NAME_CACHE.computeIfAbsent(code, c -> {
      final String curated = COUNTRY_NAMES.get(c);
      if (curated != null) {
        return curated;
      }
      // only a two-letter code is looked up via Locale
      if (!c.matches("[A-Za-z]{2}")) {
        return c;
      }
      final String derived = Locale.of("", c).getDisplayCountry(Locale.ENGLISH);
      // Locale echoes an unknown code back, and that echo is treated the same as no name.
      return derived != null && !derived.isEmpty() && !derived.equalsIgnoreCase(c) ? derived : c;
    });
  }

  /** The region a country belongs to, or {@link #OTHER_REGION} — never {@code null}. */
  public static String regionOf(String code) {
    return COUNTRY_TO_REGION.getOrDefault(code, OTHER_REGION);
  }

  /** Display names used instead of what {@link java.util.Locale} would give. */
  private static final Map<String, String> COUNTRY_NAMES = Map.of(
      "EU", "Euro Area", "WW", "World",
      "US", "United States", "HK", "Hong Kong", "MO", "Macao",
      "MM", "Myanmar",
      "PS", "Palestine",
      "CG", "Republic of the Congo",
      "XK", "Kosovo");

  /** Cache of resolved display names. */
  private static final Map<String, String> DISPLAY_NAME_CACHE = new ConcurrentHashMap<>();
}
