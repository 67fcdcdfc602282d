package com.melsanex.platform.ui.econcalendar;

import java.util.regex.Pattern;

/** One keyword rule of the parser: events whose title the pattern finds get the category. */
final class CategoryRule {
  final Category category;
  final Pattern pattern;

  CategoryRule(Category category, Pattern pattern) {
    this.category = category;
    this.pattern = pattern;
  }
}
