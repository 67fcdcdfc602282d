package com.melsanex.platform.ui.econcalendar;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Parses the economic calendar feed: holiday detection, categorization and
    de-duplication of repeated entries. */
public final class EconCalendarParser {

  private EconCalendarParser() {}

  /** True when the event looks like a holiday: its time stamp sits at midnight, it
      carries no actual, forecast or previous value, and its title is not a speech
      or statement. */
  public static boolean isHoliday(String timeRaw, String event, Double actual, Double forecast, Double prev) {
    // Only the suffix is checked, so any date counts as long as its time part is midnight.
    if (!timeRaw.endsWith("00:00:00")) return false;
    if (actual != null || forecast != null || prev != null) return false;
    if (SPEECH_PATTERN.matcher(event).find()) return false;
    return true;
  }

  /** The stored holiday flag: {@link #isHoliday} except for titles that name a
      meeting, budget or vote. */
  public static boolean isHolidayEntry(String timeRaw, String event, Double actual, Double forecast, Double prev) {
    // A meeting, budget or vote title loses the stored flag even when isHoliday is true.
    return isNonMeetingHoliday(event, isHoliday(timeRaw, event, actual, forecast, prev));
  }

  private static boolean isNonMeetingHoliday(String event, boolean holiday) {
    return holiday && !MEETING_PATTERN.matcher(event).find();
  }

  // Order matters: the first matching rule wins, so a specific rule must precede
  // any broader one whose keywords it shares.
  private static final List<CategoryRule> CATEGORY_RULES = List.of(
      // Speeches/testimony/hearings — ahead of the rate rules so a "remarks" event
      // keeps this category over any rate keywords it names.
      makeRule(Category.SPEECHES, "speech|speaks|testimony|testifies|press conference|remarks|hearing"),
      // Government bond auctions and tenders.
      makeRule(Category.BONDS, "auction|tender|syndication|refunding"),
      // Elections, votes and commodity/credit reports that later rules would otherwise take.
      makeRule(Category.MISC, "\\belection|plenum|referendum|dairy|wasde|commodit|consumer credit|debt to gdp"),
      // Nowcasts and activity indexes, ahead of the survey rules.
      makeRule(Category.GROWTH, "gdpnow|national activity"),
      // Central-bank reports outside rate decisions and minutes.
      makeRule(Category.CENTRAL_BANK, "outlook report|monetary policy report|financial stability|marginal lending"),
      // Energy data, ahead of HOUSING and the growth rules ("output").
      makeRule(Category.ENERGY, "\\b(eia|api)\\b|crude|\\boil\\b|natural gas|gasoline|distillate|heating oil|refinery|rig count|baker hughes|cushing"),
      makeRule(Category.HOUSING, "housing|\\bhouse\\b|home|building permit|mortgage|\\bmba\\b|construction|dwelling|property|real estate|\\brent\\b"),
      // Consumer surveys — checked before the business-survey rule so its generic
      // confidence/sentiment phrases don't take them.
      makeRule(Category.CONSUMER_SURVEYS, "consumer (confidence|sentiment|expectation|climate|morale)|michigan|\\bgfk\\b|westpac"),
      makeRule(Category.BUSINESS_SURVEYS, "\\bpmi\\b|\\bism\\b|\\b(nfib|zew|ifo|kof|cbi|cfib)\\b|tankan|fed\\b.*(index|survey|activity)|empire state|confidence|sentiment|optimism|barometer|business climate|climate indicator|business conditions|tendency|outlook|survey|managers index|ai group|economy watchers|manufacturing index|services index"),
      makeRule(Category.INFLATION, "inflation|\\bcpif?\\b|\\bppi\\b|\\bpce\\b|price|deflator"),
      // Rate decisions, minutes and central-bank names.
      makeRule(Category.CENTRAL_BANK, "interest rate|rate decision|loan prime|policy rate|repo rate|key rate|cash rate|deposit (facility )?rate|lending facility|overnight (lending|borrowing)|reserve requirement|monetary|minutes|summary of opinions|copom|\\bmpc\\b|\\bfomc\\b|\\b(fed|ecb|boe|boj|boc|rba|rbnz|snb|bcb|cbr|pboc|mas|rbi|riksbank|norges|bundesbank)\\b|reserve balances"),
      makeRule(Category.EMPLOYMENT, "employ|jobless|payroll|\\bjobs?\\b|wage|earning|labou?r|claimant|jolts|\\bhours\\b|participation|jobseeker|overtime"),
      // Broad activity, production, spending and trade releases.
      makeRule(Category.GROWTH, "\\bgdp|growth rate|productivity|leading|coincident|economic activity|economic index|industrial|manufactur|factory|durable|capacity|production|output|orders|inventor|machinery|retail|spending|consumption|personal income|car registration|vehicle sales|car sales|redbook|wholesale sales|motorbike|fixed investment|private investment|trade|export|import|current account|touris|terms of|corporate profits")
  );

  /** Titles of speeches and statements; such events are never treated as holidays. */
  private static final Pattern SPEECH_PATTERN =
      Directions.compilePattern("speech|statement|press conference|testimony|remarks");

  /** Titles of meetings, budgets and votes; these never get the stored holiday flag. */
  private static final Pattern MEETING_PATTERN =
      Directions.compilePattern("election|plenum|meeting|budget|referendum");

  /** Parses a calendar response body. Throws {@link CalendarException} when the
      body cannot be read or has no economicCalendar array. */
  public static List parseCalendar(String html) throws CalendarException {
    JSONArray rowset;
    try {
      // A body that is not JSON, or lacks the key, throws here and is reported as UNREADABLE.
      rowset = new JSONObject(html).getJSONArray("economicCalendar");
    } catch (RuntimeException ex) {
      throw new CalendarException(CalendarException.Problem.UNREADABLE, 0, ex.getMessage());
    }
    // getJSONArray throws rather than returning null, so this branch is not expected to run.
    if (rowset == null) {
      throw new CalendarException(CalendarException.Problem.UNEXPECTED, 0, "no economicCalendar array");
    }
    return parseEvents(rowset);
  }

  /** Like {@link #parseCalendar}, but rethrows failures as {@link IllegalArgumentException}. */
  public static List parseCalendarUnchecked(String html) {
    try {
      return parseCalendar(html);
    } catch (CalendarException ex) {
      throw new IllegalArgumentException(ex.getMessage(), ex);
    }
  }

  /**
   * Entries that are not objects, lack a string time or event, or have an unparseable time are
   * dropped silently.
   */
  public static List parseEvents(JSONArray events) {
    List<ParsedEvent> parsed = new ArrayList<>(events.length());
    for (int i = 0; i < events.length(); i++) {
      JSONObject entry = events.optJSONObject(i);
      if (entry == null) {
        continue;
      }
      Object rawTime = entry.opt("time");
      Object rawEvent = entry.opt("event");
      if (rawTime instanceof String timeRaw && rawEvent instanceof String event) {
        Long epochMs = parseTime(timeRaw);
        if (epochMs != null) {
          parsed.add(new ParsedEvent(entry, timeRaw, event, epochMs));
        }
      }
    }

    HashMap<String, Integer> keyCounts = new HashMap<>();
    List<CalendarEvent> extracted = new ArrayList<>(parsed.size());
    for (ParsedEvent item : parsed) {
      JSONObject entry = item.json;
      String country = entry.strDef("country", "");
      Double actual = optDouble(entry, "actual");
      Double forecast = optDouble(entry, "estimate");
      Double prev = optDouble(entry, "prev");

      // Both flags are kept: holiday feeds the event's holiday field, while the category uses the
      // stricter non-meeting flag.
      boolean holiday = isHoliday(item.timeRaw, item.event, actual, forecast, prev);
      boolean nonMeetingHoliday = isNonMeetingHoliday(item.event, holiday);
      String baseKey = country + "|" + item.timeRaw + "|" + item.event;
      // Repeats of the same country, time and title get ids "key", "key#1", "key#2" in feed order,
      // so ids stay unique.
      int duplicateIndex = keyCounts.merge(baseKey, 1, Integer::sum) - 1;
      String id = duplicateIndex == 0 ? baseKey : baseKey + "#" + duplicateIndex;
      String unit = entry.strDef("unit", "");
      // True when any of the three values is present.
      boolean anchorable = forecast != null || prev != null || actual != null;
      extracted.add(new CalendarEvent(
          id, country, EconRegions.countryName(country), item.event, item.timeRaw,
          item.timeMillis, Impact.of(entry.strDef("impact", null)),
          actual, forecast, prev,
          unit, resolveCategory(item.event, nonMeetingHoliday), nonMeetingHoliday, holiday, anchorable,
          Directions.directionOf(item.event), false));
    }
    // The sort runs before de-duplication, so keeper indexes and the later-time tiebreak refer to
    // this order.
    extracted.sort(Comparator.comparingLong(CalendarEvent::timeMillis));

    HashMap<String, Integer> keepers = new HashMap<>();
    for (int i = 0; i < extracted.size(); i++) {
      String key = dedupKey(extracted.get(i));
      Integer keeperIndex = keepers.get(key);
      // The first entry with a key is kept until an entry with a higher score, or an equal score
      // at a strictly later time, replaces it.
      if (keeperIndex == null || outranks(extracted.get(i), extracted.get(keeperIndex))) {
        keepers.put(key, i);
      }
    }
    for (int i = 0; i < extracted.size(); i++) {
      CalendarEvent event = extracted.get(i);
      // Entries that lose are kept in the list but rebuilt with the last flag true instead of
      // being removed; the != compares boxed Integer to int by value.
      if (keepers.get(dedupKey(event)) != i) {
        extracted.set(i, new CalendarEvent(event.id(), event.country(), event.countryName(),
            event.title(), event.timeRaw(), event.timeMillis(), event.impact(),
            event.actual(), event.forecast(),
            event.previous(), event.unit(), event.category(), event.holidayEntry(),
            event.holiday(), event.hasData(), event.direction(), true));
      }
    }
    return extracted;
  }

  /** Duplicate-detection key: country, title and slot key. */
  private static String dedupKey(CalendarEvent e) {
    // Unlike the id, this uses slotKey rather than the raw time, so entries in the same slot can
    // collapse.
    return e.country() + "|" + e.title() + "|" + e.slotKey();
  }

  /** True when {@code candidate} should replace {@code current} as the kept entry:
      the one with more data wins; on a tie, a strictly later time wins. */
  private static boolean outranks(CalendarEvent candidate, CalendarEvent current) {
    int candidateScore = priorityScore(candidate);
    int currentScore = priorityScore(current);
    // Example: actual only scores 2 and beats forecast only at 1; actual plus forecast scores 3.
    return candidateScore != currentScore
        ? candidateScore > currentScore
        : candidate.timeMillis() > current.timeMillis();
  }

  /** An actual value counts 2, a forecast 1. */
  private static int priorityScore(CalendarEvent event) {
    return (event.actual() != null ? 2 : 0) + (event.forecast() != null ? 1 : 0);
  }

  /** A "yyyy-MM-dd HH:mm:ss" UTC time stamp as epoch millis; null if unparseable. */
  static Long parseTime(String timeRaw) {
    try {
      // Accepts "2024-01-05 13:30:00" by turning the space into ISO 'T'; the result is read as
      // UTC, not local time.
      LocalDateTime dateTime = LocalDateTime.parse(timeRaw.trim().replace(' ', 'T'));
      return dateTime.toInstant(ZoneOffset.UTC).toEpochMilli();
    } catch (Exception ex) {
      return null;
    }
  }

  /** A numeric field, or null when missing or not a number. */
  private static Double optDouble(JSONObject entry, String field) {
    Object value = entry.opt(field);
    // Numbers and numeric strings are both accepted; anything else, including JSON null, gives
    // null.
    if (value instanceof Number number) {
      return number.doubleValue();
    }
    if (value instanceof String string) {
      try {
        return Double.valueOf(string.trim());
      } catch (NumberFormatException ex) {
        return null;
      }
    }
    return null;
  }

  private static CategoryRule makeRule(Category category, String keywords) {
    return new CategoryRule(category, Directions.compilePattern(keywords));
  }

  /** Maps an event name to a {@link Category} — first matching rule wins; anything
      not recognized falls through to MISC. Not holiday-aware. */
  public static Category categorize(String event) {
    return resolveCategory(event, false);
  }

  private static Category resolveCategory(String event, boolean holiday) {
    // A holiday always wins over keyword rules.
    if (holiday) {
      return Category.HOLIDAY;
    }
    for (CategoryRule rule : CATEGORY_RULES) {
      if (rule.pattern.matcher(event).find()) {
        return rule.category;
      }
    }
    return Category.MISC;
  }

}
