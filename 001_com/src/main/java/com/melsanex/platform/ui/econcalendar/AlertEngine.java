/*
 * Tracks one alert per calendar event id through the ARMED, TRIGGERED and ACKNOWLEDGED states,
 * taking every time reading from the injected Clock. update arms upcoming events that match the
 * rule and drops armed ones that no longer match, and checkTriggers moves armed alerts to
 * TRIGGERED once their lead window opens. acknowledgeTriggered and purgeAcknowledged finish the
 * cycle. Each change reaches the registered consumers as an AlertChange carrying a change type and
 * event ids. applySettings swaps rule, flag and lead, toJson and fromJson persist the alert map,
 * and the static helpers parse and describe leads and rules as localized text.
 */
package com.melsanex.platform.ui.econcalendar;

import com.melsanex.platform.common.Messages;

import java.time.Clock;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import org.json.JSONObject;

/** Decides which calendar events get alerts and when they fire. */
public class AlertEngine
{
public enum State { ARMED, TRIGGERED, ACKNOWLEDGED }
/**
 * Default rule: US events of high impact, in any category.
 */
public static final AlertRule DEFAULT_RULE = new AlertRule(List.of("US"), List.of(Impact.HIGH), List.of());
public static final AlertLead DEFAULT_LEAD = new AlertLead(10, Unit.MINUTES);

/** MINUTES up to 720 hours (30 days); HOURS up to 720 hours; DAYS up to 30 days */
public enum Unit
{
  /**
   * Each unit stores its length in milliseconds and its largest accepted amount; 43200 minutes and
   * 720 hours both equal 30 days.
   */
  MINUTES(60 * 1000L, 43200), HOURS(60 * 60 * 1000L, 720), DAYS(24 * 60 * 60 * 1000L, 30);

  final long millis;
  final int max;

  Unit(long millis, int max)
  {
    this.millis = millis;
    this.max = max;
  }

  public long getMillis()
  {
    return millis;
  }

  public int getMax()
  {
    return max;
  }

  public String label(int amount)
  {
    // The message key is built from the unit name, with "_ONE" added for an amount of 1, e.g.
    // ECON_UNIT_HOURS_ONE versus ECON_UNIT_HOURS.
    return Messages.get("ECON_UNIT_" + name() + (amount == 1 ? "_ONE" : ""));
  }

}
/**
 * Thirty days: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms.
 */
static final long MAX_AGE_MILLIS = 30L * 24 * 60 * 60 * 1000;

public enum ChangeType { SETTINGS, STATE, FIRED }

private final Clock clock;

/**
 * Event id to AlertEntry; insertion order is kept, so iteration and toJson follow arming order.
 */
private final Map alerts = new LinkedHashMap();
private final List listeners = new ArrayList();
/**
 * Starts disabled, so update arms nothing until applySettings turns alerts on.
 */
private boolean enabled = false;
private AlertRule rule = DEFAULT_RULE;
private AlertLead lead = DEFAULT_LEAD;

public AlertEngine(Clock clock)
{
  this.clock = clock;
}


public boolean isEnabled()
{
  return enabled;
}


public AlertRule getRule()
{
  return rule;
}


public AlertLead getLead()
{
  return lead;
}


public void addListener(Consumer c)
{
  listeners.add(c);
}


public void removeListener(Consumer c)
{
  listeners.remove(c);
}


private void fireChange(ChangeType type, List ids)
{
  AlertChange change = new AlertChange(type, ids);
  // Listeners are called on a copy, so one may add or remove listeners during dispatch.
  for(Consumer c : (List<Consumer>)List.copyOf(listeners))
    c.accept(change);
}


/** Arm matching events and disarm events that no longer match */
public List update(Collection events)
{
  long now = clock.millis();
  List changed = new ArrayList();
  if (enabled)
  {
    for(CalendarEvent ev : (Collection<CalendarEvent>)events)
    {
      // Only upcoming, non-cancelled events are armed; an event at exactly the current time is
      // skipped.
      if (ev.isCancelled() || ev.isPast() || ev.getEventTime() <= now) continue;
      // An event that already has an alert in any state is left alone, so triggered or
      // acknowledged ones are not re-armed here.
      if (alerts.containsKey(ev.getId())) continue;
      if (!rule.matches(ev.getCountry(), ev.getImpact(), ev.getType())) continue;
      alerts.put(ev.getId(), new AlertEntry(State.ARMED, ev.getEventTime(),
          ev.getTitle() + " · " + ev.getCurrency(), ev.getCountry(), ev.getImpact(), ev.getType(), 0L, 0L));
      changed.add(ev.getId());
    }
  }
  for(var it = alerts.entrySet().iterator(); it.hasNext(); )
  {
    var e = (Map.Entry)it.next();
    AlertEntry a = (AlertEntry)e.getValue();
    // Only ARMED entries are dropped when alerts are off or the rule no longer matches; triggered
    // and acknowledged ones stay.
    if (a.state == State.ARMED && (!enabled || !rule.matches(a.country, a.impact, a.type)))
    {
      it.remove();
      changed.add(e.getKey());
    }
  }
  if (!changed.isEmpty())
  {
    purgeExpired();
    fireChange(ChangeType.STATE, changed);
    checkTriggers(); // fire right away for events already inside the lead window
  }
  return changed;
}


/** Fire every armed alert whose lead window has opened */
public List checkTriggers()
{
  long now = clock.millis();
  long leadMillis = lead.toMillis();
  List fired = new ArrayList();
  for(Map.Entry e : (Set<Map.Entry>)alerts.entrySet())
  {
    AlertEntry a = (AlertEntry)e.getValue();
    if (a.state != State.ARMED) continue;
    // Fires once the clock reaches the event time minus the lead, e.g. an event at 1,000,000 ms
    // with a 600,000 ms lead fires from 400,000 ms on.
    if (now >= a.eventTs - leadMillis)
    {
      // firedAt records the current time; acknowledgedAt stays 0 until acknowledgement.
      e.setValue(a.copyWith(State.TRIGGERED, now, 0L));
      fired.add(e.getKey());
    }
  }
  if (!fired.isEmpty())
  {
    purgeExpired();
    fireChange(ChangeType.FIRED, fired);
  }
  return fired;
}


/** Acknowledge all triggered alerts */
public List acknowledgeTriggered()
{
  long now = clock.millis();
  List changed = new ArrayList();
  for(Map.Entry e : (Set<Map.Entry>)alerts.entrySet())
  {
    AlertEntry a = (AlertEntry)e.getValue();
    if (a.state != State.TRIGGERED) continue;
    // The original firing time is kept next to the acknowledgement time.
    e.setValue(a.copyWith(State.ACKNOWLEDGED, a.firedAt, now));
    changed.add(e.getKey());
  }
  if (!changed.isEmpty())
  {
    purgeExpired();
    fireChange(ChangeType.STATE, changed);
  }
  return changed;
}


/** Remove all acknowledged alerts - they will re-arm if their event still matches */
public List purgeAcknowledged()
{
  List removed = new ArrayList();
  alerts.entrySet().removeIf(e -> {
    if (((AlertEntry)((Map.Entry)e).getValue()).state != State.ACKNOWLEDGED) return false;
    removed.add(((Map.Entry)e).getKey());
    return true;
  });
  if (!removed.isEmpty()) fireChange(ChangeType.STATE, removed);
  return removed;
}


/** Apply the alert rule, enable flag and lead settings */
public void applySettings(EconSettings s)
{
  AlertRule newRule = normalizeRule(s.alertRule);
  // The comparison uses the normalized rule, so a rule differing only by duplicate entries counts
  // as unchanged and notifies no one.
  if (enabled == s.alertsEnabled && rule.equals(newRule) && lead.equals(s.alertLead)) return; // nothing changed
  enabled = s.alertsEnabled;
  rule = newRule;
  lead = s.alertLead;
  fireChange(ChangeType.SETTINGS, List.of());
  // A new lead may already have opened the window for armed alerts, so triggers are checked at
  // once.
  checkTriggers();
}


/** Drop acknowledged alerts whose event is older than {@link #MAX_AGE_MILLIS} */
public void purgeExpired()
{
  long cutoff = clock.millis() - MAX_AGE_MILLIS;
  // Only acknowledged alerts age out; armed and triggered ones are kept however old their event.
  alerts.values().removeIf(a -> ((AlertEntry)a).state == State.ACKNOWLEDGED && ((AlertEntry)a).eventTs < cutoff);
}


/** The state of an event's alert, or null if the event has no alert */
public State getState(String eventId)
{
  AlertEntry a = (AlertEntry)alerts.get(eventId);
  return a == null ? null : a.state;
}


public AlertEntry getAlert(String eventId)
{
  return (AlertEntry)alerts.get(eventId);
}


/** All TRIGGERED ids - oldest firing first */
public List getTriggeredIds()
{
  return ((Set<Map.Entry>)alerts.entrySet()).stream()
      .filter(e -> ((AlertEntry)e.getValue()).state == State.TRIGGERED)
      .sorted(Comparator.comparingLong((Map.Entry e) -> ((AlertEntry)e.getValue()).firedAt)
          .thenComparingLong(e -> ((AlertEntry)e.getValue()).eventTs)
          .thenComparing(e -> (String)e.getKey()))
      .map(Map.Entry::getKey).toList();
}


/** Count of all alerts per state */
public int[] countByState()
{
  // Indexed by State ordinal: 0 ARMED, 1 TRIGGERED, 2 ACKNOWLEDGED.
  int[] counts = new int[State.values().length];
  for(AlertEntry a : (Collection<AlertEntry>)alerts.values())
    counts[a.state.ordinal()]++;
  return counts;
}


/** The time at which the alert fires, or -1 if the event has no alert */
public long getMillisUntil(String eventId)
{
  AlertEntry a = (AlertEntry)alerts.get(eventId);
  // Derived from the stored event time and the current lead, so changing the lead moves the
  // result.
  return a == null ? -1 : a.eventTs - lead.toMillis();
}


public static LeadParseResult parseLead(String text, Unit unit)
{
  if (unit == null) return new LeadParseResult(null, Messages.get("ECON_LEAD_ERR_UNIT"));
  String t = text == null ? "" : text.trim();
  // Only plain digits pass, so signs, decimals and blank text give the number error; 0 is accepted
  // and describeLead shows it as at the time of the event.
  if (!t.matches("\\d+")) return new LeadParseResult(null, Messages.get("ECON_LEAD_ERR_NUMBER"));
  long n;
  try
  {
    n = Long.parseLong(t);
  }
  catch (NumberFormatException e)
  {
    n = Long.MAX_VALUE; // absurdly large - way over any max
  }
  // The limit depends on the unit, e.g. 50 with DAYS fails against 30 while 50 with HOURS passes
  // against 720.
  if (n > unit.max) return new LeadParseResult(null, Messages.get("ECON_LEAD_ERR_MAX", unit.max, unit.label(unit.max)));
  return new LeadParseResult(new AlertLead((int)n, unit), null);
}


/** 'At time of event' / 'X minutes before event' */
public static String describeLead(AlertLead lead)
{
  if (lead.amount == 0) return Messages.get("ECON_LEAD_AT_TIME");
  return Messages.get("ECON_LEAD_BEFORE", lead.amount, lead.unit.label(lead.amount));
}


/** The armed-alert rule as text; countryName resolves a country code to a display name */
public static String describeRule(AlertRule rule, AlertLead lead, Function countryName)
{
  // An empty impact list leaves the impact phrase out, while empty country or category lists use
  // the ANY messages.
  String impactPart = rule.impacts.isEmpty() ? "" :
      Messages.get("ECON_RULE_IMPACT", joinWithOr(rule.impacts.stream()
          .map(i -> Messages.get("ECON_IMPACT_" + i.name())).toList())) + " ";
  String countryPart = rule.countries.isEmpty() ? Messages.get("ECON_RULE_ANY_COUNTRY") :
      Messages.get("ECON_RULE_IN_COUNTRIES", joinWithOr(rule.countries.stream().map(countryName).toList()));
  String typePart = rule.categories.isEmpty() ? Messages.get("ECON_RULE_ANY_CATEGORY") :
      Messages.get("ECON_RULE_IN_CATEGORIES", joinWithOr(rule.categories.stream().map(Category::getTitle).toList()));
  String when = lead.amount == 0 ? Messages.get("ECON_RULE_AT_TIME_OF") : describeLead(lead);
  return Messages.get("ECON_RULE", when, impactPart, countryPart, typePart);
}

/** Joins filter values with the localized or */
static String joinWithOr(List items)
{
  // Up to two items are joined by the localized or alone; longer lists use commas and put or
  // before the last, e.g. A, B, C gives "A, B", the or text, then "C"; an empty list gives an
  // empty string.
  if (items.size() <= 2) return String.join(Messages.get("ECON_OR"), items);
  return String.join(", ", items.subList(0, items.size() - 1)) + Messages.get("ECON_OR") + items.get(items.size() - 1);
}

static AlertRule normalizeRule(AlertRule r)
{
  // Null falls back to the default rule; duplicates in each list are dropped with first-seen order
  // kept, e.g. US, US, EU becomes US, EU.
  if (r == null) return DEFAULT_RULE;
  // immutable copies so later changes to a Set in the passed rule cannot change ours either
  return new AlertRule(List.copyOf(new LinkedHashSet<>(r.countries)), List.copyOf(new LinkedHashSet<>(r.impacts)),
      List.copyOf(new LinkedHashSet<>(r.categories)));
}


public JSONObject toJson()
{
  // Expired acknowledged alerts are dropped first so they are not written.
  purgeExpired();
  JSONObject j = new JSONObject();
  alerts.forEach((BiConsumer<String, AlertEntry>)(id, a) -> {
    JSONObject o = new JSONObject();
    o.put("state", a.state.name());
    o.put("eventTs", a.eventTs);
    o.put("label", a.label);
    o.put("country", a.country);
    // Null impact or type and zero timestamps are left out; fromJson reads missing values back as
    // null and 0.
    if (a.impact != null) o.put("impact", a.impact.name());
    if (a.type != null) o.put("type", a.type.name());
    if (a.firedAt > 0) o.put("firedAt", a.firedAt);
    if (a.acknowledgedAt > 0) o.put("acknowledgedAt", a.acknowledgedAt);
    j.put(id, o);
  });
  return j;
}


public void fromJson(JSONObject j)
{
  // Existing alerts are discarded even when j is null.
  alerts.clear();
  if (j == null) return;
  // A null name array is treated as no entries.
  for(String id : JSONObject.getNames(j) == null ? new String[0] : JSONObject.getNames(j))
  {
    JSONObject o = j.obj(id);
    State st = o == null ? null : EconSettings.parseEnum(State.class, o.str("state"), null);
    // Entries with no object, an unknown state or no eventTs are skipped instead of failing the
    // load.
    if (st == null || !o.has("eventTs")) continue;
    alerts.put(id, new AlertEntry(st, o.getLong("eventTs"), o.strDef("label", ""), o.strDef("country", ""),
        EconSettings.parseEnum(Impact.class, o.str("impact"), null), EconSettings.parseEnum(Category.class, o.str("type"), null),
        o.getLong("firedAt", 0), o.getLong("acknowledgedAt", 0)));
  }
}

}
