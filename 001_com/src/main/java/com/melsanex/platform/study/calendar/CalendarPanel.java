package com.melsanex.platform.study.calendar;

import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.ui.econcalendar.CountryFlags;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

/**
 * Renders the economic calendar overlay figure and routes its mouse input.
 *
 * <p>The composed scene is cached and rebuilt only when its inputs change.</p>
 */
final class CalendarPanel extends Figure {
  static final int PIXELS_PER_STEP = 40;

  static final Corner DEFAULT_CORNER = Corner.TOP_RIGHT;
  // Time spans in milliseconds.
  static final long ONE_MINUTE_MS = 60_000L, FIVE_MINUTES_MS = 5 * ONE_MINUTE_MS, SNAP_WINDOW_MS = FIVE_MINUTES_MS, EVENT_MINUTE_MS = ONE_MINUTE_MS;

  /** Corner that a panel seats into after the pointer releases it. */
  enum Corner {
    TOP_LEFT(0, 0), TOP_RIGHT(1, 0), BOTTOM_LEFT(0, 1), BOTTOM_RIGHT(1, 1);

    final double positionX, positionY;

    Corner(double x, double y) {
      positionX = x;
      positionY = y;
    }

    /**
     * Returns null when no corner matches the exact fractions, such as for a panel dragged to a
     * free position.
     */
    static Corner at(double px, double py) {
      for (var c : values())
        if (c.positionX == px && c.positionY == py) return c;
      return null;
    }
  }

  private final EconomicCalendar calendar;
  private volatile CalendarPanelSettings settings;
  private volatile CalendarPanelLayoutInfo layout = CalendarPanelLayoutInfo.DEFAULT;
  private volatile Point2D dragOffset;
  private volatile AccountEnabledVerifier dragState;
  private volatile PanelScene scene = PanelScene.EMPTY;
  private CalendarDataSnapshot dataSnapshot;
  private volatile boolean hidden;
  // Compact date formatter, created lazily. The formatter is immutable and safe to cache.
  private volatile DateTimeFormatter timeFormatter;

  private volatile Point2D hoverPoint;
  private double wheelRemainder;
  private int lastWheelSign;
  // nanoTime of the last wheel tick.
  private long lastWheelTime;
  private int wheelAccumulator;
  // nanoTime of the last click that the panel acted on; used to ignore a repeat arriving right after it.
  private volatile long lastClickTime;

  CalendarPanel(EconomicCalendar calendar) {
    this.calendar = calendar;
  }

  synchronized void setSettings(CalendarPanelSettings settings) {
    resetIfModeChanged(settings);
    // A pending corner choice cannot outlive the panel being disabled or the settings being
    // cleared.
    if (layout.isPending() && (settings == null || !settings.config().enabled()))
      layout = layout.withPending(false);
    this.settings = settings;
  }

  /** Whether a point in chart coordinates belongs to the panel. */
  boolean isInside(Point2D p) {
    return isInside(p.getX(), p.getY());
  }

  /**
   * Whether chart-space coordinates lie on the visible panel body or its corner button.
   */
  boolean isInside(double x, double y) {
    var settings = this.settings;
    var scene = this.scene;
    var body = scene.colors().body();
    var pin = scene.colors().cornerButton();
    return settings != null && settings.config().enabled() && !hidden && ((body != null && body.contains(x, y)) || (pin != null && pin.bounds().contains(x, y)));
  }

  synchronized ClickResult clickAt(Point2D p) {
    var result = resolveClick(p);
    if (result.kind() != Click.NONE)
      lastClickTime = System.nanoTime();
    return result;
  }

  /**
   * Routes a mouse-down to the panel, ignoring a repeat that arrives within 50 ms of the last click it acted on.
   */
  synchronized ClickResult handleClick(Point2D p) {
    var scene = this.scene;
    var buttonClick = scene.colors().controls().hitAt(p) != null || contains(scene.colors().lockArea(), p);
    // Outside a pending corner choice, only a press inside the panel on a control or the lock area
    // is routed; any other point is left to the chart.
    if (!layout.isPending() && (!isInside(p) || !buttonClick)) return ClickResult.NONE;
    // A repeat within 50 ms of an acted-on click is consumed without acting, so one physical click
    // delivered twice cannot toggle or scroll twice.
    if (System.nanoTime() - lastClickTime < 50_000_000L) return ClickResult.USED;
    return clickAt(p);
  }

  /**
   * Performs the panel action for a mouse-down: a pending corner choice, a control, or the lock toggle.
   */
  private ClickResult resolveClick(Point2D p) {
    var scene = this.scene;
    var settings = this.settings;
    // A pending corner choice is dropped when the panel has been disabled, and the click passes
    // through to the chart.
    if (layout.isPending() && (settings == null || !settings.config().enabled())) {
      layout = layout.withPending(false);
      return ClickResult.NONE;
    }
    if (layout.isPending()) {
      var corner = scene.cornerAt(p);
      layout = layout.withPending(false);
      // Choosing a corner always ends the pending state; a press outside every corner target still
      // consumes the click.
      return corner == null ? ClickResult.USED : ClickResult.corner(corner);
    }
    if (!isInside(p)) return ClickResult.NONE;
    var control = scene.colors().controls().hitAt(p);
    if (control != null)
      switch (control) {
        case CORNER -> layout = layout.withPending(true);
        case PREVIOUS -> scrollBy(scene, -1);
        case NEXT -> scrollBy(scene, 1);
        case NOW -> layout = layout.withScroll(0);
        case MODE -> {
          return ClickResult.MODE;
        }
        default -> throw new IllegalArgumentException("Unexpected value: " + control);
      }
    else if (contains(scene.colors().lockArea(), p))
      layout = layout.withLocked(!layout.isLocked());
    else
      return ClickResult.NONE;
    return ClickResult.USED;
  }

  /**
   * Whether a point lies in an optional area.
   */
  private static boolean contains(Rectangle2D area, Point2D p) {
    return area != null && area.contains(p);
  }

  /**
   * Scrolls by the given number of steps. Full mode scrolls relative to an anchor event; other modes move a clamped
   * offset.
   */
  private void scrollBy(PanelScene scene, int steps) {
    var layoutInfo = this.layout;
    if (isFullMode(scene.displayPane().settings())) {
      layout = layoutInfo.withScroll(scrollAnchorFor(scene, layoutInfo, steps));
      return;
    }

    var base = -scene.scrollState().lower();
    // The scroll is clamped to the range from -lower to upper minus lower; when upper is below
    // lower the range collapses to the single value -lower.
    layout = layoutInfo.withScroll(Math.max(base, Math.min(Math.max(base, scene.scrollState().upper() - scene.scrollState().lower()), layoutInfo.scroll() + steps)));
  }

  /** Full-mode scroll target anchored on the first visible event's label; null at the default position. */
  private static ScrollAnchor scrollAnchorFor(PanelScene scene, CalendarPanelLayoutInfo layoutInfo, int steps) {
    if (scene.colors().hitAreas().isEmpty()) return layoutInfo.anchor();

    var key = scene.colors().hitAreas().getFirst().events().getFirst().label();
    var anchor = layoutInfo.anchor();
    // The previous anchor's offset is reused only when the scene was built from an older layout
    // and its first visible label is still the anchored one; otherwise the offset restarts from 0
    // before the steps are added.
    var continueLastKey = scene.displayPane().layout() != layoutInfo && anchor != null && anchor.key().equals(key);
    var base = scene.scrollState().base();
    // The offset is clamped so that base plus offset stays between 0 and the upper bound.
    var offset = Math.max(-base, Math.min(scene.scrollState().upper() - base, (continueLastKey ? anchor.offset() : 0) + steps));
    // Returns null when the target lands exactly on the lower bound, so the default position is
    // stored as no anchor rather than an anchor with offset.
    return base + offset == scene.scrollState().lower() ? null : new ScrollAnchor(key, offset);
  }

  /** Replaces the settings and clears the drag offset. */
  synchronized void resetSettings(CalendarPanelSettings settings) {
    resetIfModeChanged(settings);
    layout = layout.withDrag(0, 0);
    this.settings = settings;
  }

  private void resetIfModeChanged(CalendarPanelSettings settings) {
    var previous = this.settings;
    // Switching between full and other modes resets scroll to 0, since scroll values mean an
    // anchor offset in one mode and a clamped index in the other.
    if (previous != null && settings != null && previous.position().isFullMode() != settings.position().isFullMode()) layout = layout.withScroll(0);
  }

  /**
   * Mouse-wheel handler over the panel. Full mode accumulates the rotation and scrolls one step for each
   * {@link #PIXELS_PER_STEP} units, discarding the remainder if the page cannot move; other modes scroll by the
   * rotation directly. A wheel over the panel always belongs to it.
   *
   * @param point pointer position in chart coordinates.
   * @param rotation signed wheel rotation.
   * @return {@code true} when the panel consumed the wheel over its area.
   */
  synchronized boolean onWheel(Point2D point, int rotation) {
    var scene = this.scene;
    if (!isInside(point)) return false;
    // Rotation over a locked panel is consumed without scrolling, except in full mode, where
    // locking does not stop scrolling.
    if (rotation == 0 || (layout.isLocked() && !isFullMode(settings))) return true;
    var now = System.nanoTime();
    var sign = Integer.signum(rotation);
    var sameGesture = now - lastWheelTime <= 250_000_000L;

    // Within 40 ms, reversed ticks are collected and only applied once they exceed 3 units.
    var burst = now - lastWheelTime <= 40_000_000L;
    lastWheelTime = now;
    // A reversed tick inside 40 ms of the last one is treated as possible jitter: it is only
    // applied once the collected reversed rotation exceeds 3 units, and the collected total then
    // replaces the single tick.
    if (burst && sign != lastWheelSign) {
      wheelAccumulator += rotation;
      if (Math.abs(wheelAccumulator) <= 3) return true;
      rotation = wheelAccumulator;
    }
    wheelAccumulator = 0;
    var reset = !sameGesture || sign != lastWheelSign;
    lastWheelSign = sign;
    if (!isFullMode(settings)) {
      scrollBy(scene, rotation);
      return true;
    }

    // A new gesture starts one unit short of a full step, so its first tick scrolls at once.
    if (reset) wheelRemainder = sign * (PIXELS_PER_STEP - 1);
    wheelRemainder += rotation;
    var steps = (int) (wheelRemainder / PIXELS_PER_STEP);
    wheelRemainder -= steps * PIXELS_PER_STEP;
    if (steps == 0) return true;
    var previous = layout;
    scrollBy(scene, steps);
    // When the scroll did not move (already at a limit), the leftover is dropped so that reversing
    // direction is not delayed by rotation stored against the limit.
    if (layout.equals(previous))
      wheelRemainder = 0;
    return true;
  }

  /** Updates hover highlight; returns whether the hover-dependent presentation changed. */
  boolean updateHover(Point2D p) {
    // Hover is frozen during a press gesture so the highlight does not follow the pointer while
    // dragging.
    if (dragOffset != null || dragState != null) return false;
    var scene = this.scene;
    var before = hoverState(scene, hoverPoint);
    hoverPoint = isInside(p) ? new Point2D.Double(p.getX(), p.getY()) : null;
    return !hoverState(scene, hoverPoint).equals(before);
  }

  boolean endHover() {
    var changed = !hoverState(scene, hoverPoint).equals(HoverState.EMPTY);
    hoverPoint = null;
    return changed;
  }

  /** Reads every transient control state from one paint snapshot. */
  private static HoverState hoverState(PanelScene scene, Point2D point) {
    return new HoverState(scene.hitAt(point), scene.cornerAt(point), scene.scrollAt(point));
  }

  /** Starts one pointer gesture after routing to the panel. */
  synchronized boolean onPress(Point2D p) {
    dragState = null;
    if (!isInside(p)) {
      dragOffset = null;
      return false;
    }

    // Clear the hover highlight while a gesture is in progress.
    hoverPoint = null;
    var colors = scene.colors();
    if (colors.scrollbar() != null && colors.scrollbar().contains(p) && colors.scrollRange() > 0) {
      dragOffset = null;
      // Scroll-bar drag records the start y, start scroll and the scroll range, so later drags map
      // pixel movement to scroll steps from that fixed origin.
      dragState = new AccountEnabledVerifier(p.getY(), layout.scroll(), colors.scrollRange());
      return true;
    }
    var anchor = anchorOffset();
    // The grab point is stored relative to the panel's anchor, so the point under the pointer
    // stays under it while the panel moves.
    dragOffset = new Point2D.Double(p.getX() - anchor.getX(), p.getY() - anchor.getY());
    if (layout.isPending()) layout = layout.withPending(false);
    return true;
  }

  /**
   * Offset of the panel body from its anchor point in the content area.
   */
  private Point2D anchorOffset() {
    var scene = this.scene;
    var body = scene.colors().body();
    var content = scene.colors().content();
    if (body == null || content == null) return new Point2D.Double();
    var pos = scene.displayPane().settings().position();
    var anchorX = content.getX() + pos.x() * content.getWidth() + scene.displayPane().layout().offsetX();
    var anchorY = content.getY() + pos.y() * content.getHeight() + scene.displayPane().layout().offsetY();
    return new Point2D.Double(body.getX() - anchorX, body.getY() - anchorY);
  }

  /** Drags the scroll bar, or moves the panel with the pointer to preserve the grabbed point's relationship to it. */
  synchronized boolean onDrag(Point2D p) {
    var verifier = dragState;
    if (verifier != null) {
      var bounds = scene.scrollState();
      var lower = -bounds.lower();
      var upper = Math.max(lower, bounds.upper() - bounds.lower());
      // Movement is scaled to scroll units and rounded, then clamped to the same bounds scrollBy
      // uses outside full mode.
      var delta = Math.round((p.getY() - verifier.startY()) * verifier.scale());
      layout = layout.withScroll(Math.clamp(verifier.startOffset() + delta, lower, upper));
      return true;
    }

    var offset = dragOffset;
    if (offset == null) return false;
    layout = layout.withDrag(p.getX() - offset.getX(), p.getY() - offset.getY());
    return true;
  }

  /**
   * Finishes a gesture. After a drag, returns the body's position as fractions of the content area, or null otherwise.
   * A body that reaches the bottom edge of the pane is stored at the bottom.
   */
  Point2D onRelease() {
    var dragged = dragOffset != null;
    dragOffset = null;
    dragState = null;

    var scene = this.scene;
    var layoutInfo = scene.displayPane().layout();
    if (!dragged || scene.colors().body() == null || scene.colors().content() == null) return null;

    var body = scene.colors().body();
    var content = scene.colors().content();
    var pos = scene.displayPane().settings().position();
    var x = layoutInfo.offsetX() == 0 ? pos.x() : fraction(body.getX() - content.getX(), content.getWidth(), pos.x());
    // The stored y is 1 (bottom) when the body's lower edge is within 10.5 px of the pane's
    // bottom, so a panel dragged flush to the bottom stays seated there even if the pane height
    // changes; an undragged axis (offset 0) keeps its previous fraction.
    var y = layoutInfo.offsetY() == 0 ? pos.y() : body.getMaxY() >= scene.displayPane().bounds().getMaxY() - 10.0 - 0.5 ? 1 : fraction(body.getY() - content.getY(), content.getHeight(), pos.y());
    return new Point2D.Double(x, y);
  }

  private static double fraction(double offset, double size, double fallback) {
    return size > 0 ? Math.max(0, Math.min(offset / size, 1)) : fallback;
  }

  private static boolean isFullMode(CalendarPanelSettings settings) {
    return settings != null && settings.position().isFullMode();
  }

  /**
   * Compact date formatter built from the resource pattern with English month names.
   */
  private DateTimeFormatter timeFormatter() {
    // Two threads may both build the formatter; either result is equal, so the race only costs a
    // duplicate build.
    var formatter = timeFormatter;
    if (formatter == null) {
      formatter = DateTimeFormatter.ofPattern(calendar.get("FMT_ECONCAL_COMPACT_DATE"), Locale.ENGLISH);
      timeFormatter = formatter;
    }
    return formatter;
  }

  @Override
  public boolean isVisible(DrawContext ctx) {
    // Visibility is recomputed on every check, and isInside relies on this flag, so a hidden panel
    // takes no input.
    hidden = !calendar.hasReachedFirstEvent(ctx.getDataContext());
    var settings = this.settings;
    return settings != null && settings.config().enabled() && !hidden;
  }

  @Override
  public void layout(DrawContext ctx) {
    rebuildScene(ctx, ctx.getDataContext().getCurrentTime());
  }

  /** Rebuilds the scene unless it was built for the same settings, layout, minute, flag count and bounds. */
  private synchronized void rebuildScene(DrawContext ctx, long currentTime) {
    var settings = this.settings;
    var layout = this.layout;
    var bounds = new Rectangle(ctx.getBounds());
    // A change in the number of loaded flags forces a rebuild.
    var flagScale = CountryFlags.completedLoadCount();
    // The scene is kept when the settings, layout, minute, flag load count and bounds all match;
    // time is compared by whole minutes, so sub-minute changes never rebuild it.
    if (scene.displayPane().matches(settings, layout, currentTime / ONE_MINUTE_MS, flagScale, bounds)) return;
    if (settings == null || !settings.config().enabled()) {
      scene = PanelScene.of(new DisplayPane(settings, layout, currentTime / ONE_MINUTE_MS, flagScale, bounds));
    } else if (isFullMode(settings)) {
      scene = new CompactCalendarPainter(calendar, settings, layout, ctx, currentTime, flagScale, timeFormatter()).paint();
    } else {
      var painter = new EconCalendarPanelPainter(calendar, settings, layout, ctx, currentTime, flagScale, dataSnapshot);
      scene = painter.paint();
      // The other-mode painter receives the previous data snapshot and hands back its own for the
      // next rebuild.
      dataSnapshot = painter.getData();
    }
  }

  /**
   * Next time after {@code currentTime} at which the panel's time-dependent content may change.
   * Returns -1 for no future transition.
   */
  long nextEventTime(long currentTime) {
    var settings = this.settings;
    if (settings == null || !settings.config().enabled()) return -1;
    var full = isFullMode(settings);
    var previous = full && settings.config().showPrevious();
    // Minutes before each event at which its previous value starts being shown; e.g. 15 minutes
    // gives 900,000 ms.
    var previousMinutes = settings.config().minutes() * ONE_MINUTE_MS;
    var next = Long.MAX_VALUE;
    for (var event : settings.events()) {
      if (event.isHidden()) continue;

      var time = event.time();
      if (full) {
        next = earlierOf(next, time, currentTime);
        // In full mode both the event time and five minutes after it are transitions; other modes
        // only wait on events still lacking an actual value.
        next = earlierOf(next, time + FIVE_MINUTES_MS, currentTime);
      } else if (event.actual() == null) {
        next = earlierOf(next, time + FIVE_MINUTES_MS, currentTime);
      }
      // Previous-value window: from the configured minutes before the event to just after the event's minute.
      if (previous) {
        next = earlierOf(next, time - previousMinutes, currentTime);
        // The end of the window is one millisecond past the event's minute.
        next = earlierOf(next, time + ONE_MINUTE_MS + 1, currentTime);
      }
    }
    return next == Long.MAX_VALUE ? -1 : next;
  }

  private static long earlierOf(long current, long candidate, long currentTime) {
    // Only candidates strictly after currentTime count, so a transition at exactly now is skipped.
    return candidate > currentTime && candidate < current ? candidate : current;
  }

  @Override
  public void draw(Graphics2D gc, DrawContext ctx) {
    var scene = this.scene;
    // Rebuild first when the scene is stale for the current settings, layout, minute or flag count.
    var currentTime = ctx.getDataContext().getCurrentTime();
    var minute = currentTime / ONE_MINUTE_MS;
    var pane = scene.displayPane();
    // Settings and layout are compared by identity, so any replaced instance forces a rebuild even
    // if equal in value.
    if (pane.settings() != settings || pane.layout() != layout || pane.minute() != minute || pane.flagScale() != CountryFlags.completedLoadCount()) {
      rebuildScene(ctx, currentTime);
      scene = this.scene;
    }
    scene.draw(gc, hoverPoint, currentTime);
  }

  @Override
  public boolean contains(double x, double y, DrawContext ctx) {
    return isInside(x, y);
  }

  /**
   * Tooltip for the point: the corner name over the corner button, the scroll hint over the scroll bar, a control's
   * tip, then the events under the point.
   */
  @Override
  public String getPopupMessage(double x, double y, DrawContext ctx) {
    // Points outside the panel or while it is hidden get no tooltip.
    if (!contains(x, y, ctx)) return null;
    var scene = this.scene;
    var cornerButton = scene.colors().cornerButton();
    if (cornerButton != null && cornerButton.bounds().contains(x, y)) {
      var corner = scene.cornerAt(new Point2D.Double(x, y));
      return corner == null ? null : calendar.get("LBL_ECONCAL_CORNER_" + corner.name());
    }
    var bar = scene.colors().scrollbar();
    if (bar != null && bar.contains(x, y))
      return calendar.get("MSG_ECONCAL_SCROLL_HINT");
    var point = new Point2D.Double(x, y);
    var control = scene.colors().controls().hitAt(point);
    if (control != null) {
      return calendar.get(switch (control) {
        case MODE -> isFullMode(scene.displayPane().settings()) ? "LBL_ECONCAL_TIP_FULL" : "LBL_ECONCAL_TIP_COMPACT";
        case CORNER -> "LBL_ECONCAL_TIP_CORNER";
        case PREVIOUS -> "LBL_ECONCAL_TIP_PREVIOUS";
        case NEXT -> "LBL_ECONCAL_TIP_NEXT";
        case NOW -> "LBL_ECONCAL_TIP_NOW";
      });
    }
    for (var r : scene.colors().hitAreas())
      if (r.bounds().contains(x, y)) {
        var zone = ctx.getDataContext().getTimeZone().toZoneId();
        return calendar.buildTooltip(r.events(), zone);
      }
    return null;
  }

  /** Outcome of a mouse-down routed to the panel. */
  enum Click {
    // The panel did not act on the click.
    NONE,
    // The panel consumed the click.
    USED,
    // The mode control was clicked.
    MODE,
    // A corner was chosen for the panel.
    CORNER
  }

  /** How an event's impact is drawn. */
  enum ImpactStyle {BAR, DOT, CHIP}

}
