package com.melsanex.platform.ui.econcalendar;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/** Calendar filter settings: search text, importance levels, categories, country
    groups and countries. The default selects only the "g20" group. */
public class EconFilter {
  /** Free-text search. */
  public String query = "";
  /** Importance levels shown, null = all. */
  public Set<Impact> impacts;
  /** Categories shown, null = all. */
  public Set<Category> categories;
  /** Country-group checkbox ids ({@link EconGroups} ids) currently checked. */
  public final Set<String> groups = new LinkedHashSet<>();
  /** Individually checked ISO-2 codes. */
  public final Set<String> countries = new LinkedHashSet<>();

  /** The default filter: the default group, no query/countries, every level, every
      category. */
  public static EconFilter defaults() {
    // impacts and categories stay null, which means "all".
    EconFilter f = new EconFilter();
    f.groups.add("g20");
    return f;
  }

  /** A copy that shares no collections with this filter. */
  public EconFilter copy() {
    EconFilter c = new EconFilter();
    c.query = query;
    // A plain copy would share the sets, so later toggles would change the original too.
    c.impacts = copyEnumSet(impacts, Impact.class);
    c.categories = copyEnumSet(categories, Category.class);
    c.groups.addAll(groups);
    c.countries.addAll(countries);
    return c;
  }

  /** Copies an enum set; null (meaning "all") stays null. */
  static <E extends Enum<E>> Set<E> copyEnumSet(Set<E> set, Class<E> type) {
    if (set == null) return null;
    EnumSet<E> copy = EnumSet.noneOf(type);
    copy.addAll(set);
    return copy;
  }

  /** Toggle one level in/out of a level-filter set (a null set means "all" and is
      expanded first); the result folds back to null when it holds every level. */
  public static <E extends Enum<E>> Set<E> toggleEnum(Set<E> set, E level, Class<E> type) {
    // Removing an element that is present, or adding one that is absent, is what toggles it.
    Set<E> next = set == null ? EnumSet.allOf(type) : copyEnumSet(set, type);
    if (!next.remove(level)) next.add(level);
    // Folding back to null keeps "all selected" equal to the default, which equals and isDefault
    // rely on.
    return next.size() == type.getEnumConstants().length ? null : next;
  }

  public JSONObject toJson() {
    JSONObject o = new JSONObject();
    o.put("query", query);
    o.put("groups", new JSONArray(new ArrayList<>(groups)));
    o.put("countries", new JSONArray(new ArrayList<>(countries)));
    // Null sets are left out, and fromJson reads a missing key back as null, so the round trip
    // holds.
    if (impacts != null) {
      o.put("impacts", new JSONArray(impacts.stream().map(Impact::name).toList()));
    }
    if (categories != null) {
      o.put("categories", new JSONArray(categories.stream().map(Category::name).toList()));
    }
    return o;
  }

  /** Inverse of {@link #toJson}. Unknown group ids and malformed country codes are
      dropped; a null object or one without "groups" gives the defaults. */
  public static EconFilter fromJson(JSONObject o, EconGroupManager groups) {
    // A filter saved without "groups" is treated as the defaults, not as an empty filter.
    if (o == null || !o.has("groups")) return defaults();
    EconFilter f = new EconFilter();
    f.query = o.strDef("query", "");
    for (String id : o.getStringList("groups")) {
      if (groups.findGroup(id) != null) f.groups.add(id);
    }
    for (String code : o.getStringList("countries")) {
      // Only two upper-case letters pass; lower-case codes are dropped, not upper-cased.
      if (code != null && code.matches("[A-Z]{2}")) f.countries.add(code);
    }
    if (o.has("impacts")) {
      f.impacts = enumSetFromNames(o.getStringList("impacts"), Impact.class);
    }
    if (o.has("categories")) {
      f.categories = enumSetFromNames(o.getStringList("categories"), Category.class);
    }
    return f;
  }

  /** Parses enum names into a set; a set naming every value folds to null ("all"). */
  private static <E extends Enum<E>> Set<E> enumSetFromNames(List<String> names, Class<E> type) {
    EnumSet<E> set = EnumSet.noneOf(type);
    set.addAll(EconSettings.parseEnums(type, names));
    // A saved list that names every value folds to null, so it equals a filter that never
    // restricted.
    return set.size() == type.getEnumConstants().length ? null : set;
  }

  /** True when this is the out-of-box default filter. */
  public boolean isDefault() {
    return equals(defaults());
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof EconFilter f)) return false;
    // Queries that differ only by surrounding whitespace count as equal, and hashCode trims the
    // same way to match.
    return query.trim().equals(f.query.trim())
        && Objects.equals(impacts, f.impacts)
        && Objects.equals(categories, f.categories)
        && groups.equals(f.groups)
        && countries.equals(f.countries);
  }

  @Override
  public int hashCode() {
    return Objects.hash(query.trim(), impacts, categories, groups, countries);
  }
}
