package com.melsanex.platform.ui.econcalendar;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.shape.Circle;

  /**
   * The top day tabs: a whole-week tab then one tab per day. Clicking the selected tab clears
   * the day selection (show the whole week); clicking another day makes it THE day filter
   * (single-day selection). Today gets a chip inside its tab; days with high-impact events
   * get a dot inside their tab.
   */
  class WeekBar extends HBox {
    static final double barHeight = 32;
    private final ToggleButton[] dayButtons = new ToggleButton[8];
    private final Consumer<LocalDate> onSelect;
    private LocalDate weekStart;

    WeekBar(Consumer<LocalDate> onSelect, Runnable onPrevWeek, Runnable onNextWeek) {
      this.onSelect = onSelect;
      getStyleClass().add("econ-week-bar");
      setAlignment(Pos.CENTER_LEFT);
      setSpacing(6);
      setMinHeight(barHeight);
      setPrefHeight(barHeight);
      setMaxHeight(barHeight);
      var prev = EconControls.weekArrowButton(EconIcons.CHEVRON_LEFT,
          com.melsanex.platform.common.Messages.get("ECON_PREV_WEEK"));
      prev.setOnAction(e -> onPrevWeek.run());
      var next = EconControls.weekArrowButton(EconIcons.CHEVRON_RIGHT,
          com.melsanex.platform.common.Messages.get("ECON_NEXT_WEEK"));
      next.setOnAction(e -> onNextWeek.run());
      // The arrows get a fixed size rather than growing with the bar; the day tabs below fill
      // the rest of the row.
      for (var arrow : List.of(prev, next)) {
        arrow.setMinSize(36, barHeight);
        arrow.setPrefSize(36, barHeight);
        arrow.setMaxSize(36, barHeight);
      }
      // The tabs fill the bar: the row flexes with the widget and every tab grows to an equal
      // share (HBox.setHgrow, applied in the loop below).
      var dayTabs = new HBox();
      dayTabs.getStyleClass().add("econ-day-tabs");
      dayTabs.setFillHeight(true);
      HBox.setHgrow(dayTabs, Priority.ALWAYS);
      var group = new ToggleGroup();
      // Eight buttons: index 0 is the whole-week tab and 1 to 7 are the days; the first and last
      // get the end-pill style classes.
      for (int i = 0; i < dayButtons.length; i++) {
        var tab = EconControls.dayTab(i == 0 ? "left-pill"
            : i == dayButtons.length - 1 ? "right-pill" : "center-pill");
        tab.setToggleGroup(group);
        tab.setMinHeight(barHeight);
        HBox.setHgrow(tab, Priority.ALWAYS);
        final int index = i;
        tab.setOnAction(e -> {
          // Re-clicking the already-selected day tab deselects it and clears the day filter
          // (whole-week view).
          if (index == 0 || !dayButtons[index].isSelected()) {
            onSelect.accept(null);
          } else {
            // Index 1 is the week start, so index i maps to weekStart plus i - 1 days, up to plus
            // 6.
            onSelect.accept(weekStart.plusDays(index - 1));
          }
        });
        dayButtons[i] = tab;
      }
      dayButtons[0].getStyleClass().add("week");
      dayTabs.getChildren().addAll(dayButtons);
      getChildren().addAll(prev, dayTabs, next);
    }

    void update(LocalDate weekStart, LocalDate selectedDay, LocalDate today,
        Map<LocalDate, Integer> countByDay, Set<LocalDate> highImpactDays) {
      this.weekStart = weekStart;
      // The whole-week tab's count sums the seven days from the week start.
      int weekCount = 0;
      if (countByDay != null) {
        // A day missing from countByDay counts as zero; a null map hides the counts entirely
        // rather than showing zero.
        for (int i = 0; i < 7; i++) weekCount += countByDay.getOrDefault(weekStart.plusDays(i), 0);
      }
      // The whole-week tab's caption is the week's date range; the event count follows it as a
      // parenthetical.
      String wholeWeek = EconTimeZones.formatDateRange(weekStart, EconTimeZones.endOfWeek(weekStart));
      // The whole-week caption is dimmed while a single day is selected.
      dayButtons[0].setGraphic(dayTab(wholeWeek, false, false, selectedDay != null,
          countByDay == null ? null : weekCount));
      dayButtons[0].setAccessibleText(com.melsanex.platform.common.Messages.get("ECON_WHOLE_WEEK", wholeWeek)
          + (countByDay == null ? "" : ": " + eventsText(weekCount)));
      dayButtons[0].setSelected(selectedDay == null);
      for (int i = 1; i < dayButtons.length; i++) {
        var day = weekStart.plusDays(i - 1);
        boolean isToday = day.equals(today);
        boolean hasHighImpact = highImpactDays != null && highImpactDays.contains(day);
        Integer count = countByDay == null ? null : countByDay.getOrDefault(day, 0);
        // Past days reuse the dim flag, so their caption is grayed like an inactive whole-week
        // tab.
        boolean past = day.isBefore(today);
        dayButtons[i].setGraphic(dayTab(EconTimeZones.formatWeekdayDay(day),
            isToday, hasHighImpact, past, count));
        // Full date + badges + count for screen readers (the visual caption stays short).
        String spoken = EconTimeZones.formatLongDate(day)
            + (isToday ? com.melsanex.platform.common.Messages.get("ECON_TAB_TODAY") : "")
            + (hasHighImpact ? com.melsanex.platform.common.Messages.get("ECON_TAB_HIGH") : "")
            + (count == null ? "" : ": " + eventsText(count));
        dayButtons[i].setAccessibleText(spoken);
        // A selectedDay outside this week leaves every day tab unselected, and the whole-week tab
        // stays unselected too since selectedDay isn't null.
        dayButtons[i].setSelected(day.equals(selectedDay));
      }
    }

    /** The spoken event count for a tab's accessible text. */
    static String eventsText(int count) {
      return count == 1
          ? com.melsanex.platform.common.Messages.get("ECON_EVENTS_ONE")
          : com.melsanex.platform.common.Messages.get("ECON_EVENTS", String.format("%,d", count));
    }

    private static Node dayTab(String label, boolean today, boolean hasHighImpact, boolean dim, Integer count) {
      var labelNode = EconControls.label(label, "econ-tab-label");
      if (dim) labelNode.getStyleClass().add("dim");
      var row = new HBox(5, labelNode);
      row.setAlignment(Pos.CENTER);
      if (count != null) {
        row.getChildren().add(EconControls.label("(" + String.format("%,d", count) + ")", "econ-tab-count"));
      }
      if (today) {
        // Pill-shaped "Today" label.
        row.getChildren().add(EconControls.chip(com.melsanex.platform.common.Messages.get("ECON_TODAY"), "econ-today-chip"));
      }
      if (hasHighImpact) {
        var circle = new Circle(3);
        circle.getStyleClass().add("econ-high-dot");
        Tooltip.install(circle, EconControls.tooltip(com.melsanex.platform.common.Messages.get("ECON_HIGH_IMPACT_DOT")));
        row.getChildren().add(circle);
      }
      return row;
    }

  }
