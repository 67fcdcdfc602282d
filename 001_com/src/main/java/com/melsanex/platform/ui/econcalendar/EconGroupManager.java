package com.melsanex.platform.ui.econcalendar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import com.melsanex.platform.common.Messages;

/**
 * Owns all country groups: the built-in groups below plus the user's saved ("custom") groups, and the JSON
 * round-trip of the custom part.
 *
 * <p>Built-in groups ({@link #BUILT_IN_GROUPS}) can't be edited or deleted; custom groups are created, edited and
 * deleted here and persisted via {@link #toJson} / {@link #fromJson}. {@link #groups()} is the merged view (built-ins
 * first, then customs).
 */
public class EconGroupManager {

  /** Built-in country groups. */
  public static final List<Country> BUILT_IN_GROUPS = List.of(
      new Country("g20", "G20", "Top 20 economies", List.of("AR", "AU", "BR", "CA", "CN", "FR", "DE", "IN", "ID", "IT", "JP", "KR", "MX", "RU", "SA", "ZA", "TR", "GB", "US", "EU"), true),
      new Country("g7", "G7", "Group of Seven", List.of("CA", "FR", "DE", "IT", "JP", "GB", "US"), true),
      new Country("eurozone", "Eurozone", "Euro area members + aggregate", List.of("AT", "BE", "BG", "HR", "CY", "EE", "FI", "FR", "DE", "GR", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PT", "SK", "SI", "ES", "EU"), true),
      new Country("majors", "Majors", "Major currency economies", List.of("US", "EU", "GB", "JP", "CA", "AU", "NZ", "CH"), true),
      new Country("us", "United States", "United States only", List.of("US"), true),
      new Country("us_ca", "US and Canada", "United States and Canada", List.of("US", "CA"), true));

  /** Id prefix that marks a group as user-saved; anything else is a built-in. */
  public static final String CUSTOM_PREFIX = "custom:";
  /** Max length of a group name. */
  public static final int MAX_NAME_LENGTH = 40;
  /** The id of the G20 built-in group. */
  public static final String DEFAULT_GROUP_ID = "g20";

  /** User-saved groups, in display order. */
  private final List<Country> customGroups = new ArrayList<>();

  /** All groups: the built-ins first, then the user's custom groups. */
  public List<Country> groups() {
    // A fresh list on each call, so callers may change it without touching the stored groups.
    final List<Country> all = new ArrayList<>(BUILT_IN_GROUPS);
    all.addAll(customGroups);
    return all;
  }

  /** The group with id {@code id}, or null if unknown. */
  public Country findGroup(String id) {
    for (Country g : groups()) {
      if (g.id.equals(id)) {
        return g;
      }
    }
    return null;
  }

  // --- Custom (user-saved) groups ----------------------------------------------------------------------------------

  /** A copy of the user's saved groups only. */
  public List<Country> customGroupList() {
    return List.copyOf(customGroups);
  }

  /**
   * Why {@code name} with {@code members} isn't a usable group — empty or too-long name, name taken (by a built-in or
   * another group), no members — or null when it is. {@code editingId} is the group being renamed (its own name isn't
   * a conflict).
   */
  public String validateGroupName(String editingId, String name, Collection<String> members) {
    // The checks run in order, so only the first problem is reported: name, length, clash, then
    // members.
    final String trimmed = name == null ? "" : name.trim();
    if (trimmed.isEmpty()) {
      return Messages.get("ECON_GROUP_ERR_NAME");
    }
    if (trimmed.length() > MAX_NAME_LENGTH) {
      return Messages.get("ECON_GROUP_ERR_LENGTH");
    }
    for (Country g : groups()) {
      // Skipping editingId lets a group keep its own name, even with different case.
      if (!g.id.equals(editingId) && g.name.equalsIgnoreCase(trimmed)) {
        return g.builtIn ? Messages.get("ECON_GROUP_ERR_BUILTIN", g.name)
            : Messages.get("ECON_GROUP_ERR_DUPLICATE", g.name);
      }
    }
    if (members == null || members.isEmpty()) {
      return Messages.get("ECON_GROUP_ERR_MEMBERS");
    }
    return null;
  }

  /**
   * Save a group (add, or replace the custom group with id {@code editingId}) and return it; {@code editingId} null
   * means a new group with a fresh id. Throws {@link IllegalArgumentException} for a built-in id or an invalid group.
   */
  public Country saveGroup(String editingId, String name, Collection<String> members) {
    // Only ids carrying the custom prefix may be replaced; a forged built-in id is rejected before
    // validation.
    if (editingId != null && !editingId.startsWith(CUSTOM_PREFIX)) {
      throw new IllegalArgumentException("Built-in groups can't be edited.");
    }
    final String invalid = validateGroupName(editingId, name, members);
    if (invalid != null) {
      throw new IllegalArgumentException(invalid);
    }
    // LinkedHashSet drops duplicate members but keeps first-seen order, so [US, CA, US] is stored
    // as [US, CA].
    final Country g = new Country(editingId != null ? editingId : newGroupId(), name.trim(),
        null, List.copyOf(new LinkedHashSet<>(members)), false);
    // Replaces the group in place so it keeps its place in the list; an unknown custom editingId
    // is added at the end.
    for (int i = 0; i < customGroups.size(); i++) {
      if (customGroups.get(i).id.equals(g.id)) { customGroups.set(i, g); return g; }
    }
    customGroups.add(g);
    return g;
  }

  /** Delete a custom group by id; a null or built-in id throws {@link IllegalArgumentException}. */
  public void deleteGroup(String id) {
    if (id == null || !id.startsWith(CUSTOM_PREFIX)) {
      throw new IllegalArgumentException("Built-in groups can't be deleted.");
    }
    // An unknown custom id is a silent no-op.
    customGroups.removeIf(g -> g.id.equals(id));
  }

  /**
   * {@code base} made unique against existing group names (case-insensitive), by appending " 2", " 3", …; returned
   * unchanged when free.
   */
  public String uniqueGroupName(String base) {
    String name = base; int n = 2;
    while (nameTaken(name)) {
      // "Majors" becomes "Majors 2" and then "Majors 3" until no group holds the name, compared
      // without regard to case.
      name = base + " " + n++;
    }
    return name;
  }

  /** Whether any group (built-in or custom) already uses {@code name}, case-insensitively. */
  private boolean nameTaken(String name) {
    return groups().stream().anyMatch(g -> g.name.equalsIgnoreCase(name));
  }

  /** A custom-group id from the current time plus a random base-36 suffix. */
  private static String newGroupId() {
    // The time in base 36 plus up to four base-36 digits, 36^4 = 1679616 values; the suffix isn't
    // zero-padded, so its length varies.
    return CUSTOM_PREFIX + Long.toString(System.currentTimeMillis(), 36)
        + Integer.toString(new Random().nextInt(36 * 36 * 36 * 36), 36);
  }

  // --- JSON (custom groups only) -----------------------------------------------------------------------------------

  public JSONArray toJson() {
    // Only custom groups are written; built-ins are always rebuilt from code.
    final List<JSONObject> out = new ArrayList<>();
    for (Country g : customGroups) {
      final JSONObject o = new JSONObject();
      o.put("id", g.id);
      o.put("name", g.name);
      o.put("members", new JSONArray(g.members));
      out.add(o);
    }
    return new JSONArray(out);
  }

  public void fromJson(List<JSONObject> list) {
    // Cleared first, so loading replaces the groups rather than merging, and a null list leaves
    // none.
    customGroups.clear();
    if (list == null) {
      return;
    }
    for (JSONObject o : list) {
      final String id = o.str("id");
      final String name = o.str("name");
      if (id == null || !id.startsWith(CUSTOM_PREFIX) || name == null) {
        continue; // skip malformed / non-custom rows
      }
      final LinkedHashSet<String> members = new LinkedHashSet<>();
      for (String m : o.getStringList("members")) {
        // Stricter than countryName: lower-case or non-two-letter codes are dropped when loading,
        // and a group may end up with no members.
        if (m != null && m.matches("[A-Z]{2}")) { // keep only two-letter upper-case codes
          members.add(m);
        }
      }
      // Names loaded here are not checked for length or clashes, unlike saveGroup.
      customGroups.add(new Country(id, name, null, List.copyOf(members), false));
    }
  }
}
