package com.melsanex.platform.ui.econcalendar;

import java.util.List;
import java.util.Objects;

/** Which events get alerts: their countries, impacts and categories; an empty list allows any. */
public final class AlertRule {
  public final List<String> countries;
  public final List<Impact> impacts;
  public final List<Category> categories;

  public AlertRule(List<String> countries, List<Impact> impacts, List<Category> categories) {
    this.countries = countries;
    this.impacts = impacts;
    this.categories = categories;
  }

  public List<String> countries() { return countries; }

  public List<Impact> impacts() { return impacts; }

  public List<Category> types() { return categories; }

  public boolean matches(String country, Impact impact, Category category) {
    return (countries.isEmpty() || countries.contains(country)) && (impacts.isEmpty() || impacts.contains(impact))
        && (categories.isEmpty() || categories.contains(category));
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof AlertRule r && r.countries.equals(countries) && r.impacts.equals(impacts)
        && r.categories.equals(categories);
  }

  @Override
  public int hashCode() { return Objects.hash(countries, impacts, categories); }
}
