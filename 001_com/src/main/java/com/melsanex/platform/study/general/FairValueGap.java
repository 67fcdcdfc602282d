package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.draw.Box;
import com.melsanex.platform.sdk.draw.Line;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * Fair Value Gaps (FVG) — the three-candle inefficiency (imbalance) gap, detected on closed bars.
 *
 * A bullish FVG forms when {@code low[n] > high[n-2]} — bar n never traded the range left between
 * bar n-2's high and bar n's low. A bearish FVG is the mirror: {@code high[n] < low[n-2]}.
 * The gap is the zone between those two prices.
 *
 * <b>Detection model.</b> Detection runs over <em>closed</em> bars only (the forming bar is skipped)
 * and is <b>incremental</b>: each pass folds in only the bars that closed since the last pass, and
 * falls back to a full replay when the last processed bar no longer matches the data series.
 *
 * Gaps for the {@code maxDays} newest session days are drawn (including mitigated ones when enabled). Each
 * active gap is tested against subsequent bars for <b>mitigation</b> per the chosen rule (FULL/CLOSE/MID/TOUCH)
 * and for a first <b>touch</b>; both are surfaced as signals. Untouched gaps extend to the current bar.
 * Rendering is <b>diffed</b>: the figure list is replaced only when the drawn state changed.
 */
@StudyHeader(
    namespace = "com.melsanex",
    id = "FAIR_VALUE_GAPS",
    name = "FVG_TITLE",
    rb = "com.melsanex.platform.study.nls.strings",
    label = "FVG_LABEL",
    desc = "FVG_DESC",
    menu = "MENU_CUSTOM",
    overlay = true,
    signals = true,
    requiresBarUpdates = false)
public class FairValueGap extends Study {
   enum Signals {
      NEW_BULL_FVG, NEW_BEAR_FVG, BULL_FVG_TOUCHED, BEAR_FVG_TOUCHED, BULL_FVG_FILLED, BEAR_FVG_FILLED
   }

   // settings
   private boolean showBull, showBear, requireDir, useAtr, shrink, showMitigated, limitSession;
   private int minTicks, atrPeriod, maxDays;
   private double atrMult;
   private String mitigation = "FULL";
   private Color bullFill, bearFill, filledFill;
   private PathInfo bullBorder, bearBorder, midline;

   // ---- gap state ----
   private final List<Gap> allGaps = new ArrayList<>(); // oldest -> newest
   private final List<Gap> activeGaps = new ArrayList<>();

   // incremental bookkeeping: last closed-bar index we processed + its start time (for full-recalc detection)
   private int lastProcessedIndex = -1;
   private long lastStartTime = Long.MIN_VALUE;
   private volatile long figureHash = 0;

   // ---- helper holding a gap's evolving state ----
   static class Gap {
      boolean bull;
      int startIndex;      // index of the bar that completed the gap
      long startTime;      // start time of the gap's first candle
      long sessionEnd;     // session-scoped: the gap stops extending at this time (Long.MAX_VALUE = unbounded)
      int endIndex;        // index of the last bar that existed while the gap was alive (for right-edge clamp)
      double top, bottom, curTop, curBottom; // zone top/bottom, and shrunk edges when Shrink is on
      boolean mitigated, touched, ended;
      int mitigatedIndex;

      Gap(boolean bull, int startIndex, long startTime, double top, double bottom) {
         this.bull = bull; this.startIndex = startIndex; this.startTime = startTime; this.sessionEnd = Long.MAX_VALUE;
         this.top = top; this.bottom = bottom; this.curTop = top; this.curBottom = bottom;
      }

      Gap(Gap o) { // independent copy, for draw-time projection (the real state must not be mutated early)
         bull = o.bull; startIndex = o.startIndex; startTime = o.startTime; sessionEnd = o.sessionEnd;
         endIndex = o.endIndex; top = o.top; bottom = o.bottom; curTop = o.curTop; curBottom = o.curBottom;
         mitigated = o.mitigated; touched = o.touched; ended = o.ended; mitigatedIndex = o.mitigatedIndex;
      }
   }

   @Override
   public void initialize(Defaults defaults) {
      var sd = createSD();
      var tab = sd.addTab(get("TAB_GENERAL"));
      var grp = tab.addGroup("");
      var maxDaysSetting = new IntegerDescriptor("maxDays", get("FVG_MAX_DAYS"), 10, 0, 1000, 1);
      maxDaysSetting.setDescription(get("FVG_MAX_DAYS_DESC"));
      grp.addRow(maxDaysSetting);
      grp.addRow(new IntegerDescriptor("minTicks", get("FVG_MIN_TICKS"), 1, 0, 9999, 1));
      grp.addRow(new BooleanDescriptor("showBull", get("FVG_SHOW_BULL"), true, false));
      grp.addRow(new BooleanDescriptor("showBear", get("FVG_SHOW_BEAR"), true, false));
      grp.addRow(new BooleanDescriptor("limitSession", get("FVG_LIMIT_SESSION"), false, false));

      grp.addRow(new BooleanDescriptor("requireDir", get("FVG_REQUIRE_DIR"), true, false));
      grp.addRow(new BooleanDescriptor("useAtr", get("FVG_USE_ATR"), false, false));
      grp.addRow(new IntegerDescriptor("atrPeriod", get("FVG_ATR_PERIOD"), 14, 1, 500, 1));
      grp.addRow(new DoubleDescriptor("atrMult", get("FVG_ATR_MULT"), 1.0, 0, 20, 0.1));
      // atrPeriod/atrMult are only meaningful when useAtr is on
      var atrDep = new EnabledDependency("useAtr", new String[] { "atrPeriod", "atrMult" });
      atrDep.setHideControl(true);
      sd.addDependency(atrDep);

      var mitTab = tab.addGroup(get("FVG_GRP_MITIGATION"));
      var mitOptions = new ArrayList();
      mitOptions.add(new NVP(get("FVG_MIT_FULL"), "FULL")); mitOptions.add(new NVP(get("FVG_MIT_CLOSE"), "CLOSE"));
      mitOptions.add(new NVP(get("FVG_MIT_MID"), "MID")); mitOptions.add(new NVP(get("FVG_MIT_TOUCH"), "TOUCH"));
      mitTab.addRow(new DiscreteDescriptor("mitigation", get("FVG_MITIGATION"), "FULL", mitOptions));
      mitTab.addRow(new BooleanDescriptor("shrink", get("FVG_SHRINK"), true, false));
      mitTab.addRow(new BooleanDescriptor("showMitigated", get("FVG_SHOW_FILLED"), true, false));

      // style tab (holds the colors/paths)
      var styleTab = sd.addTab(get("TAB_DISPLAY"));
      var style = styleTab.addGroup("");
      style.addRow(new ColorDescriptor("bullFill", get("FVG_BULL_FILL"), new Color(38, 166, 154, 60)));
      style.addRow(new PathDescriptor("bullBorder", get("FVG_BULL_BORDER"), new Color(38, 166, 154), 1.0f, null, true, false, true));
      style.addRow(new ColorDescriptor("bearFill", get("FVG_BEAR_FILL"), new Color(239, 83, 80, 60)));
      style.addRow(new PathDescriptor("bearBorder", get("FVG_BEAR_BORDER"), new Color(239, 83, 80), 1.0f, null, true, false, true));
      style.addRow(new ColorDescriptor("filledFill", get("FVG_FILLED_FILL"), new Color(128, 128, 128, 40)));
      style.addRow(new PathDescriptor("midline", get("FVG_MIDLINE"), Color.GRAY, 1.0f, new float[] { 3, 3 }, true, false, true));

      sd.addQuickSettings("showBull", "showBear", "minTicks", "maxDays", "limitSession", "mitigation", "showMitigated");

      var rd = createRD();
      rd.setLabelSettings("minTicks", "mitigation");
      rd.declareSignal(Signals.NEW_BULL_FVG, get("FVG_SIG_NEW_BULL"));
      rd.declareSignal(Signals.NEW_BEAR_FVG, get("FVG_SIG_NEW_BEAR"));
      rd.declareSignal(Signals.BULL_FVG_TOUCHED, get("FVG_SIG_BULL_TOUCHED"));
      rd.declareSignal(Signals.BEAR_FVG_TOUCHED, get("FVG_SIG_BEAR_TOUCHED"));
      rd.declareSignal(Signals.BULL_FVG_FILLED, get("FVG_SIG_BULL_FILLED"));
      rd.declareSignal(Signals.BEAR_FVG_FILLED, get("FVG_SIG_BEAR_FILLED"));
      setMinBars(50);
   }

   @Override
   public void clearState() {
      super.clearState();
      allGaps.clear(); activeGaps.clear();
      lastProcessedIndex = -1; lastStartTime = Long.MIN_VALUE; figureHash = 0;
   }

   @Override
   public void onSettingsUpdated(DataContext ctx) {
      var s = getSettings();
      showBull = s.is("showBull"); showBear = s.is("showBear");
      minTicks = s.getInt("minTicks"); requireDir = s.is("requireDir");
      useAtr = s.is("useAtr"); atrPeriod = s.getInt("atrPeriod"); atrMult = s.getDouble("atrMult");
      mitigation = s.getString("mitigation", "FULL"); shrink = s.is("shrink"); showMitigated = s.is("showMitigated");
      maxDays = s.getInt("maxDays"); limitSession = s.is("limitSession");
      bullFill = s.getColor("bullFill"); bearFill = s.getColor("bearFill"); filledFill = s.getColor("filledFill");
      bullBorder = s.getPath("bullBorder"); bearBorder = s.getPath("bearBorder"); midline = s.getPath("midline");
   }

   public boolean isRepaintAllOnUpdate() { return true; }

   @Override
   public void onBarUpdate(DataContext ctx) {
      // same pass as a recalculate; only bars closed since the last pass are folded into the gap state
      calculateValues(ctx);
   }

   /** Folds newly-closed bars into the gap state (replaying from the start when the state is stale), then redraws. */
   @Override
   protected void calculateValues(DataContext ctx) {
      var ds = ctx.getDataSeries(); int size = ds.size();
      if (size < 3) return;

      var inst = ds.getInstrument(); boolean rth = ctx.isRTH();
      double minSize = Math.max(0, minTicks) * (inst != null ? inst.getTickSize() : 0);
      // newest bar that is a closed candle — the live forming bar keeps mutating, so skip it
      int lastClosed = ds.isBarComplete(size - 1) ? size - 1 : size - 2;

      // full recalculate when there is no valid incremental state to resume from (size alone cannot detect
      // trimming or bar-replacement, so we also key off whether the last-processed bar is still the same bar)
      boolean full = lastProcessedIndex < 0 || lastProcessedIndex >= size || ds.getStartTime(lastProcessedIndex) != lastStartTime;
      if (full) { allGaps.clear(); activeGaps.clear(); lastProcessedIndex = -1; }

      // feed every newly-closed bar (from index 2 on) through the one update core; idempotent if nothing is new
      int first = Math.max(lastProcessedIndex + 1, 2);
      for (int i = first; i <= lastClosed; i++) {
         updateGaps(ds, inst, rth, minSize, i, ctx);
         lastProcessedIndex = i;
      }
      // Keyed to the last processed bar, not the newest bar, so the next pass can tell whether
      // that same bar is still at that index.
      lastStartTime = (lastProcessedIndex >= 0) ? ds.getStartTime(lastProcessedIndex) : Long.MIN_VALUE;

      // project the stored gaps through the remaining in-progress bars onto copies only.
      // Draw-time only, no signals, no ctx.
      var projected = projectGaps(ds, lastClosed, size);
      updateFigures(ds, projected, showMitigated, sessionStartIndex(ds, inst, rth, maxDays));
   }

   /**
    * Fold one newly-closed bar {@code i} into the gap state.
    * Order: mitigate/advance existing active gaps against bar i, THEN detect a new gap completed by bar i
    * (using bars i-2,i-1,i). A bar's own range can never fill the gap it forms.
    */
   private void updateGaps(DataSeries ds, Instrument inst, boolean rth, double minSize, int i, DataContext ctx) {
      double high = ds.getHigh(i), low = ds.getLow(i), close = ds.getClose(i);

      // --- mitigation / touch / shrink for every active gap against this bar ---
      for (int k = activeGaps.size() - 1; k >= 0; k--) {
         var g = activeGaps.get(k);
         // A gap is never tested against the bar that completed it, nor against earlier bars
         // during a replay.
         if (i <= g.startIndex) continue;               // only bars after the gap formed
         // Session scope: once this bar starts at or after the gap's session end, the gap simply stops
         // extending; it is NOT mitigated, so the completed session's gap stays as it was.
         if (ds.getStartTime(i) >= g.sessionEnd) {
            g.ended = true; g.endIndex = i - 1;
            activeGaps.remove(k); continue;
         }
         checkGap(g, i, high, low, close, true, ctx);
         if (g.mitigated || g.ended) activeGaps.remove(k);
      }

      // --- detect a new gap where this bar is the imbalance's third (current) candle ---
      detectGaps(ds, inst, rth, minSize, i, ctx);
   }

   /**
    * Walk the in-progress bars after {@code lastClosed} through every active gap and advance first touch,
    * shrink and mitigation on copies, so the drawing reflects the current bar without waiting for it to
    * close. It never detects a gap and never mutates the real state (copies), and fires no signals.
    */
   private IdentityHashMap<Gap, Gap> projectGaps(DataSeries ds, int lastClosed, int size) {
      var copies = new IdentityHashMap<Gap, Gap>();
      // With no in-progress bar or no active gaps, an empty map makes updateFigures draw the
      // committed state unchanged.
      if (lastClosed >= size - 1 || activeGaps.isEmpty()) return copies; // no in-progress bar past lastClosed, or nothing to walk
      for (var g : activeGaps) copies.put(g, new Gap(g));              // independent copies; real state untouched
      for (int i = lastClosed + 1; i < size; i++) {                    // bars after the last closed one, incl. the forming bar
         double high = ds.getHigh(i), low = ds.getLow(i), close = ds.getClose(i);
         for (var g : activeGaps) {
            var p = copies.get(g);
            // Gaps mitigated or ended earlier in this projection stop changing, matching how the
            // commit path drops them from activeGaps.
            if (p.mitigated || p.ended || i <= p.startIndex) continue;
            if (ds.getStartTime(i) >= p.sessionEnd) { p.ended = true; p.endIndex = i - 1; continue; }
            // no ctx → signals are suppressed
            checkGap(p, i, high, low, close, false, null);
         }
      }
      return copies;
   }

   /**
    * Advance a gap's mitigation/touch/shrink against one bar.
    *
    * @param emitSignals true on the commit path (updateGaps → fires the real signals); false on the
    *                    projection path (projectGaps), where it mutates ONLY the supplied copy and
    *                    fires NO signals. The CLOSE rule only mitigates on the commit path.
    */
   private void checkGap(Gap g, int i, double high, double low, double close, boolean emitSignals, DataContext ctx) {
      // Midpoint uses the original edges, so MID mitigation does not move as the zone shrinks.
      double mid = (g.top + g.bottom) / 2;
      if (g.bull) {
         // Tested against the current (possibly shrunk) top, so the first touch signal fires once
         // and later sweeps only shrink further.
         boolean swept = low <= g.curTop; // price traded into the zone from above
         if (swept && !g.touched) {
            g.touched = true;
            if (emitSignals && ctx != null) ctx.signal(i, Signals.BULL_FVG_TOUCHED, get("FVG_MSG_BULL_TOUCHED", describeGap(g)), low);
         }
         // fully mitigated once price trades back below the invalidation level (bottom for FULL/CLOSE)
         boolean mitigated = switch (mitigation) { case "CLOSE" -> emitSignals && close < g.bottom; case "MID" -> low <= mid; case "TOUCH" -> low <= g.top; default -> low <= g.bottom; };
         if (mitigated) { g.mitigated = true; g.mitigatedIndex = i; if (emitSignals && ctx != null) ctx.signal(i, Signals.BULL_FVG_FILLED, get("FVG_MSG_BULL_FILLED", describeGap(g)), close); }
         else if (shrink && swept) g.curTop = Math.max(g.curBottom, Math.min(g.curTop, low)); // chop the filled portion off the top
      } else {
         boolean swept = high >= g.curBottom; // price traded into the zone from below
         if (swept && !g.touched) {
            g.touched = true;
            if (emitSignals && ctx != null) ctx.signal(i, Signals.BEAR_FVG_TOUCHED, get("FVG_MSG_BEAR_TOUCHED", describeGap(g)), high);
         }
         // Mirror of the bullish rules: FULL needs the high to reach the original top, TOUCH only
         // the original bottom.
         boolean mitigated = switch (mitigation) { case "CLOSE" -> emitSignals && close > g.top; case "MID" -> high >= mid; case "TOUCH" -> high >= g.bottom; default -> high >= g.top; };
         if (mitigated) { g.mitigated = true; g.mitigatedIndex = i; if (emitSignals && ctx != null) ctx.signal(i, Signals.BEAR_FVG_FILLED, get("FVG_MSG_BEAR_FILLED", describeGap(g)), close); }
         else if (shrink && swept) g.curBottom = Math.min(g.curTop, Math.max(g.curBottom, high)); // chop the filled portion off the bottom
      }
   }

   /** Detect a new gap completed by bar {@code i} (using bars i-2, i-1, i). */
   private void detectGaps(DataSeries ds, Instrument inst, boolean rth, double minSize, int i, DataContext ctx) {
      if (i < 2) return;
      int mi = i - 2, ci = i - 1;                        // first / middle / current(=i) candles
      double midRange = ds.getHigh(ci) - ds.getLow(ci);
      if (useAtr) {
         Double atr = ds.atr(ci, atrPeriod);
         // No ATR value yet (too few bars) suppresses detection; a middle range equal to
         // atr*atrMult is also rejected, since the test is strict.
         if (atr == null || midRange <= atr * atrMult) return; // middle candle must be large relative to ATR
      }
      // Tolerance lets a gap of exactly minTicks ticks pass despite floating-point error in the
      // tick-size product; minSize 0 accepts any strictly positive gap.
      double eps = 1e-9;
      if (showBull) {
         double fHigh = ds.getHigh(mi), cLow = ds.getLow(i);
         boolean dirOk = !requireDir || ds.getClose(ci) > ds.getOpen(ci);
         // Bullish zone runs from bar i-2's high (bottom) up to bar i's low (top); e.g. high
         // 100.00 and low 100.50 with tick 0.25 give a 2-tick gap.
         if (cLow > fHigh && (cLow - fHigh) >= minSize - eps && dirOk) {
            // startTime is the first candle's start, so the drawn box begins two bars before the
            // bar that completed it.
            var g = new Gap(true, i, ds.getStartTime(mi), cLow, fHigh);
            if (limitSession) g.sessionEnd = sessionEnd(ds, inst, i, rth); // end where this bar's session ends
            allGaps.add(g); activeGaps.add(g);
            ctx.signal(i, Signals.NEW_BULL_FVG, get("FVG_MSG_NEW_BULL", describeGap(g)), cLow);
         }
      }
      if (showBear) {
         double fLow = ds.getLow(mi), cHigh = ds.getHigh(i);
         boolean dirOk = !requireDir || ds.getClose(ci) < ds.getOpen(ci);
         // Bearish zone runs from bar i's high (bottom) up to bar i-2's low (top). Both directions
         // are checked, so with requireDir off a bar could in principle yield one of each.
         if (fLow > cHigh && (fLow - cHigh) >= minSize - eps && dirOk) {
            var g = new Gap(false, i, ds.getStartTime(mi), fLow, cHigh);
            if (limitSession) g.sessionEnd = sessionEnd(ds, inst, i, rth);
            allGaps.add(g); activeGaps.add(g);
            ctx.signal(i, Signals.NEW_BEAR_FVG, get("FVG_MSG_NEW_BEAR", describeGap(g)), cHigh);
         }
      }
   }

   /**
    * End time for a session-scoped gap created at bar {@code i} = the end of its trading day, honoring
    * the RTH/ETH setting. When no end later than the bar's start is reported, the gap is unbounded
    * ("extend until filled"), same as with session scoping off.
    */
   private static long sessionEnd(DataSeries ds, Instrument inst, int i, boolean rth) {
      if (inst == null) return Long.MAX_VALUE;
      long st = ds.getStartTime(i);
      long end = inst.getEndOfDay(st, rth);
      // An end not after the bar's start gives Long.MAX_VALUE, so the gap extends until filled as
      // if scoping were off.
      return (end > st) ? end : Long.MAX_VALUE;
   }

   private String describeGap(Gap g) {
      return format(g.bottom) + " - " + format(g.top);
   }

   /**
    * Earliest bar index to KEEP so that only the {@code maxDays} newest session days are covered (always
    * keeping the current partial day). Returns 0 = keep all when maxDays == 0 (unlimited) or the instrument
    * is unavailable. Walks bars newest to oldest counting day transitions. The drawn figures trim to this.
    */
   private static int sessionStartIndex(DataSeries ds, Instrument inst, boolean rth, int maxDays) {
      // maxDays of 0 or no instrument keeps every bar.
      if (maxDays <= 0 || inst == null) return 0;
      int days = 0;
      long dayKey = Long.MIN_VALUE;
      int n = ds.size();
      for (int i = n - 1; i >= 0; i--) {
         // Day boundaries come from the instrument's session start, so an overnight session counts
         // as one day even across a calendar date change.
         long k = inst.getStartOfDay(ds.getStartTime(i), rth); // match the instrument sessions, not the date
         if (k != dayKey) {
            dayKey = k; days++;
            // With maxDays 2 and bars spanning days D1..D3, the first D1 bar seen makes days 3 and
            // returns the index just after it, keeping D2 and D3.
            if (days > maxDays) return i + 1; // this older day drops off; its newer bars (already counted) are in
         }
      }
      return 0; // fewer than maxDays days available
   }

   /** Rebuild figures from the gap state. Gaps are bounded to the {@code maxDays} newest session days. */
   private void updateFigures(DataSeries ds, IdentityHashMap<Gap, Gap> projected, boolean showMitigated, int trimStart) {
      long lastTime = ds.getEndTime(ds.size() - 1);

      // select the gaps to draw, using the projected copy where one exists. Walk newest->oldest and STOP once
      // a gap predates the cutoff: gaps are appended newest-last, so everything older is also out.
      var draw = new ArrayList<Gap>();
      for (int k = allGaps.size() - 1; k >= 0; k--) {
         var g = allGaps.get(k);
         // Gaps are appended in increasing startIndex order, so the first one below trimStart ends
         // the scan.
         if (g.startIndex < trimStart) break;               // older than maxDays — stop, all remaining are older
         var p = projected.get(g);
         // The projected copy is drawn while the real gap keeps its committed state for the next
         // closed bar.
         if (p != null) g = p;                              // show the projected copy (has first-touch/shrink applied)
         if (!g.mitigated || showMitigated) draw.add(g);
      }

      // build the figures oldest-first and fingerprint them (17/31 single-long hash); the figure list is
      // replaced ONLY when the fingerprint changed, so a tick repaints nothing new.
      var working = new ArrayList();
      long h = 17;
      for (int k = draw.size() - 1; k >= 0; k--) { // draw is newest->oldest, so k descending is chronological
         var g = draw.get(k);
         // mitigated gaps end at their fill bar, session-ended gaps at their last live bar; others extend to the current bar
         long right = g.mitigated ? ds.getEndTime(g.mitigatedIndex) : g.ended ? ds.getEndTime(g.endIndex) : lastTime;
         // Mitigated gaps show their full original zone; live gaps show the shrunk edges.
         double top = g.mitigated ? g.top : g.curTop;
         double bot = g.mitigated ? g.bottom : g.curBottom;
         if (top <= bot) continue; // fully shrunk — nothing left to draw

         var box = (g.bull ? bullBorder : bearBorder);
         Box rect;
         // Border only for unmitigated gaps with the path enabled; otherwise the stroke is
         // cleared.
         if (box != null && box.isEnabled() && !g.mitigated) {
            rect = new Box(g.startTime, top, right, bot, box);
         } else {
            rect = new Box(g.startTime, top, right, bot);
            rect.setStroke(null); // no border for mitigated gaps or when the border is disabled
         }
         rect.setFillColor(g.mitigated ? filledFill : (g.bull ? bullFill : bearFill));
         rect.setUnderlay(true); // candles draw on top of the zone
         String side = get(g.bull ? "FVG_BULLISH" : "FVG_BEARISH");
         String state = g.mitigated ? get("FVG_TAG_MITIGATED") : (g.touched ? get("FVG_TAG_TESTED") : "");
         rect.setPopupMessage(get("FVG_POPUP", side, describeGap(g)) + state + (g.ended ? get("FVG_TAG_SESSION_ENDED") : ""));
         working.add(rect);

         // optional midline, same time span as the zone
         boolean showMid = midline != null && midline.isEnabled() && !g.mitigated;
         if (showMid) {
            double mid = (g.top + g.bottom) / 2.0;
            working.add(new Line(g.startTime, mid, right, mid, midline));
         }
         // Fingerprint covers position, right edge, both drawn prices and a packed flag byte, so
         // any visible change (a shrink, a new fill, a session end) alters h; two different states
         // colliding would skip one redraw.
         h = 31*h + g.startTime; h = 31*h + right; h = 31*h + Double.doubleToLongBits(top); h = 31*h + Double.doubleToLongBits(bot);
         h = 31*h + (g.bull ? 1 : 2) + (g.mitigated ? 4 : 0) + (g.touched ? 8 : 0) + (g.ended ? 16 : 0) + (showMid ? 32 : 0);
      }
      // Count is mixed in so dropping a gap changes h even when the remaining ones hash the same.
      h = 31*h + working.size();
      // after a Clear the same hash would suppress the rebuild and leave the chart empty; force a draw
      // when there are figures to draw but none displayed.
      boolean forceDraw = !working.isEmpty() && getFigures().isEmpty();
      if (h == figureHash && !forceDraw) return;

      beginFigureUpdate();
      try {
         setFigures(working);
      } finally {
         endFigureUpdate();
      }
      figureHash = h;
   }
}
