package com.melsanex.platform.ui.econcalendar;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Regex-based directional-bias detection for economic calendar events.
 *
 * Rules are evaluated in order and the first match wins. Each rule carries a direction:
 * HIGHER (higher is better), LOWER (lower is better), or null for events that have no
 * directional convention — a null rule still claims the event so no later rule tags it.
 * A name that matches no rule has no direction either.
 *
 * A verdict (BETTER/WORSE) is produced only when the event's direction is known and its actual
 * can be compared against a basis: the forecast, or the previous value when the caller allows it.
 */
public final class Directions {

  private Directions() {}

  /** Economic convention for an indicator: whether a higher or lower value reads as "better". */
  public enum Direction { HIGHER, LOWER }

  /** The basis a verdict is judged against — see {@link #basisOf}. */
  public enum Basis { FORECAST, PREVIOUS }

  /** Judgment of a past release against its basis — see {@link #verdictOf}. */
  public enum Verdict { BETTER, WORSE }

  // Ordered (regex, direction) rules — first match wins across the whole list.
  private static final List<DataRequest> RULES = List.of(
      // 1 — explicit HIGHER overrides
      newRule(Direction.HIGHER, "overnight borrowing rate|vote hike|budget value|budget balance"),
      // 2 — "vote cut"
      newRule(Direction.LOWER, "vote cut"),
       // 3 — no directional convention: speeches, holidays, auctions, debt/reserve items, etc.
      newRule(null, "speech|speaks|testimony|press conference|remarks|hearing|minutes|summary of opinions|holiday|election|plenum|referendum|auction|tender|cftc|rig count|mortgage rate|natural gas|borrowing|debt|deficit|\\bimports\\b|reserve balances|foreign exchange reserves|fx reserves|wasde|dairy"),
      // 4 — jobless/claims/insolvency and crude/fuel stocks (lower is better)
      newRule(Direction.LOWER, "unemploy|jobless|claimant|initial claims|continuing claims|job cuts|layoff|redundanc|jobseeker|bankrupt|insolvenc|crude oil|gasoline|distillate|heating oil|cushing|refinery"),
      // 5 — the higher-is-better catch-all
      newRule(Direction.HIGHER, "\\bgdp|growth|production|output|manufactur|industrial|factory|orders|sales|retail|spending|consumption|income|earning|wage|employ|payroll|jobs?\\b|job (openings|quits)|hours|participation|productivity|pmi|\\bism\\b|confidence|sentiment|optimism|climate|conditions|expectations|barometer|outlook|survey|index|indicator|activity|capacity|utili[sz]ation|exports?\\b|trade|balance|current account|surplus|inflation|\\bcpif?\\b|\\bppi\\b|\\bpce\\b|price|deflator|labou?r cost|interest rate|rate decision|loan prime|policy rate|repo rate|key rate|cash rate|deposit|lending|loans?\\b|credit|money supply|\\bm[1-4]\\b|housing|house|home|building|permits|starts|construction|mortgage|registrations|touris|investment|\\bfdi\\b|foreign direct|monetary base|overtime pay|capital expenditure|capex|profits|flows|redbook|inventor")
  );

  /**
   * Returns the indicator's economic direction, or null when it has no directional convention
   * (no verdict). The first matching rule wins; an unrecognized name matches no rule and
   * returns null.
   */
  public static Direction directionOf(String tradingName) {
    for (DataRequest m : RULES) {
      // find() matches anywhere in the name, not the whole name, so a rule keyword such as "sales"
      // matches any event name that contains it.
      if ((m.pattern.matcher(tradingName)).find()) return m.direction;
    }
    return null;
  }

  /** Compiles a rule pattern, case-insensitive including Unicode case folding. */
  static Pattern compilePattern(String regex) {
    return Pattern.compile(regex,
        Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
  }

  private static DataRequest newRule(Direction direction, String regex) {
    return new DataRequest(direction, compilePattern(regex));
  }

  /**
   * The comparison basis a verdict would be judged against for this event, or null when neither
   * basis exists: FORECAST when present, else PREVIOUS when {@code allowPrevious} and the event
   * carries a previous value.
   */
  public static Basis basisOf(CalendarEvent e, boolean allowPrevious) {
    // A forecast always wins over the previous value, even when allowPrevious is true.
    if (e.getForecast() != null) return Basis.FORECAST;
    return (allowPrevious && e.getPrevious() != null) ? Basis.PREVIOUS : null;
  }

  /**
   * The release's verdict, or null when it carries no judgment. BETTER when actual is higher than
   * the basis and the direction is HIGHER, or lower and the direction is LOWER. Null when: no actual
   * yet; no basis ({@link #basisOf} returns null); no known direction; actual equals the basis;
   * or actual or basis non-finite (NaN/Inf).
   */
  public static Verdict verdictOf(CalendarEvent e, boolean allowPrevious) {
    Basis basis = basisOf(e, allowPrevious);
    // This reads the event's stored direction, not directionOf, so an event whose direction was
    // never set yields no verdict.
    if (e.getActual() == null || basis == null || e.getDirection() == null) return null;
    double a = e.getActual();
    double f = basis == Basis.FORECAST ? e.getForecast() : e.getPrevious();
    // Two values that are exactly equal give no verdict; a tiny difference such as 0.1 against
    // 0.1000001 still produces one.
    if (!Double.isFinite(a) || !Double.isFinite(f) || a == f) return null;
    // Example: with direction LOWER, an actual of 3.9 against a basis of 4.1 gives (false ==
    // false), which is BETTER.
    return ((a > f) == (e.getDirection() == Direction.HIGHER)) ? Verdict.BETTER : Verdict.WORSE;
  }
}
