/*
 * Finds an Elliott wave pattern in the complete bars of the chart series and draws each wave point
 * as a labelled figure over price. calculateValues only hands the work to Util.schedule, which
 * runs runAnalysis. runAnalysis picks an anchor bar and builds a SwingContext from that anchor to
 * the current time. It then either refines the cached WavePattern or searches for a fresh one with
 * WaveFinder, and draws the result through drawWave, which recurses into subwaves. The chosen
 * wave, the anchor, the direction and a snapshot of the settings persist between runs;
 * settingsChanged compares against that snapshot to force a full rebuild, and clearState wipes it.
 */
package elliott.wave;

import app.bars.Bar2;
import app.fib.Pivot;
import app.fib.SwingContext;
import app.fib.SwingFinder;
import app.fib.WaveScore;
import app.study.DataSeriesImpl;
import app.wave.WaveUtil;
import app.wave2.WaveFinder;
import app.wave2.WavePattern;
import app.wave2.WavePoint;

import com.melsanex.platform.common.Enums.Wave;
import com.melsanex.platform.common.Enums.WaveDegree;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.Enums.StackPolicy;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.DateTimeDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.util.ArrayList;
import java.util.List;

@StudyHeader(
	namespace="com.melsanex", 
	id="ELLIOTT_WAVE", 
	rb="com.melsanex.platform.premium_study.nls.strings", 
	name="TITLE_ELLIOTT_WAVE", 
	desc="DESC_ELLIOTT_WAVE",
	menu="MENU_OVERLAY",
	supportsBarUpdates=false,
	overlay=true)
public class ElliottWaveStudy extends Study {
	/**
	 * Keys shared by the descriptors built in initialize, the enable rules and every settings
	 * lookup below, so each name must match in all of them.
	 */
	static final String startTimeKey = "startTime";
	static final String useStartTimeKey = "useStartTime";
	static final String minBarsKey = "minBars";
	static final String maxBarsKey = "maxBars";
	static final String allAvailableKey = "allAvailable";
	static final String decomposeLevelsKey = "decomposeLevels";
	static final String decomposeAllKey = "decomposeAll";

	/**
	 * Set before scheduling and cleared only in the task's finally block, so while one analysis is
	 * pending or running, further calls are dropped rather than queued.
	 */
	private boolean calculating=false;
	private WavePattern currentWave;
	/**
	 * lastStartTime through lastBarSize hold the inputs of the last drawn wave; settingsChanged
	 * compares them with the current values.
	 */
	private Long lastStartTime;
	private boolean lastUseStartTime;
	private int lastMaxBars=0;
	private boolean lastAllAvailable;
	private BarSize lastBarSize;
	/**
	 * Bar the drawn wave starts from, kept between runs so later runs search onward from it
	 * instead of starting over.
	 */
	private Bar2 anchorBar=null;
	/**
	 * Start time saved when the direction flips; the next run seeks its anchor from here instead
	 * of from the settings, then clears it.
	 */
	private Long pendingStartTime=null;
	private boolean lastIsDown=false;

	@Override
	public void initialize(Defaults defaults) {
		SettingsDescriptor sd = createSD();
		SettingGroup inputs = sd.addTab(get("TAB_GENERAL")).addGroup(get("LBL_INPUTS"));
		// The L suffix makes the product long: 14*24*60*60 is 1,209,600 as an int, and times 1000L
		// gives 1,209,600,000 ms.
		DateTimeDescriptor dtd = new DateTimeDescriptor(startTimeKey, get("LBL_START_TIME"), System.currentTimeMillis()-(14*24*60*60*1000L), false); // default to 2 weeks back
		dtd.setSupportsDisable(false);
		inputs.addRow(dtd, new BooleanDescriptor(useStartTimeKey, get("LBL_USE_DATE"), false, false));
		inputs.addRow(new IntegerDescriptor(minBarsKey, get("LBL_MIN_BARS"), 250, 50, 99999, 1));
		IntegerDescriptor mx = new IntegerDescriptor(maxBarsKey, get("LBL_MAX_BARS"), 250, 50, 99999, 1);
		inputs.addRow(mx, new BooleanDescriptor(allAvailableKey, get("LBL_USE_ALL_AVAILABLE_DATA"), false, false, 3));
		inputs.addRow(new IntegerDescriptor(decomposeLevelsKey, get("LBL_DECOMPOSE_LEVELS"), 1, 0, 99, 1), new BooleanDescriptor(decomposeAllKey, get("LBL_DECOMPOSE_ALL"), false, false, 3));

		sd.addDependency(new EnabledDependency(useStartTimeKey, startTimeKey));
		sd.addDependency(new EnabledDependency(false, useStartTimeKey, minBarsKey, maxBarsKey, allAvailableKey));
		sd.addDependency(new EnabledDependency(false, decomposeAllKey, decomposeLevelsKey));
		sd.addDependency(new EnabledDependency(false, allAvailableKey, maxBarsKey));
		RuntimeDescriptor rd = createRD();
		rd.setTopInsetPixels(35);
		rd.setBottomInsetPixels(35);
	}
	
	public int getMinBars() {
		return getSettings().getInteger(minBarsKey);
	}

	/**
	 * Returns the configured start time when the date is in use; otherwise Long.MIN_VALUE, the
	 * earliest possible time, when all data is wanted, else null.
	 */
	@Override
	public Long getMinStartTime() {
		if(!getSettings().getBoolean(useStartTimeKey)) {
			return getSettings().getBoolean(allAvailableKey)?Long.MIN_VALUE:null;
		}
		return getSettings().getLong(startTimeKey);
	}

	/**
	 * Resets the cached wave, the anchor and the settings snapshot, so the next run finds
	 * currentWave null and rebuilds from a new anchor; pendingStartTime and lastIsDown are kept.
	 */
	@Override
	public void clearState() {
		currentWave = null;
		lastStartTime = null;
		lastUseStartTime = false;
		lastMaxBars = 0;
		lastAllAvailable = false;
		lastBarSize = null;
		anchorBar = null;
		super.clearState();
	}

	@Override
	protected void calculateValues(DataContext ctx) {
		if(ctx.getDataSeries().size() == 0) return;
		if(calculating) return;
		calculating = true;
		// The finally block clears the flag even when runAnalysis returns early or throws; without
		// it no later call would ever get past the guard.
		Util.schedule(() -> {
			try {
				runAnalysis(ctx);
			}
			finally {
				calculating = false;
			}
		});
	}

	/**
	 * Drops an incomplete last bar, fixes the anchor and direction, gets a wave by refining or
	 * rebuilding, and draws it; the settings snapshot is stored only after a wave is drawn.
	 */
	protected void runAnalysis(DataContext ctx) {
		Settings settings = getSettings();
		if(settings == null) return;

		DataSeriesImpl series = (DataSeriesImpl)ctx.getDataSeries();
		// A copy, so removing the incomplete bar below never touches the series' own list.
		List<Bar2> bars = new ArrayList<Bar2>(series.getBars());
		if(com.melsanex.common.Util.isEmpty(bars)) return;

		Long startTime = settings.getLong(startTimeKey);
		boolean useStartTime = settings.getBoolean(useStartTimeKey);
		int maxBars = settings.getInteger(maxBarsKey);
		boolean allAvail = settings.getBoolean(allAvailableKey);
		MWInstrument inst = ((Ticker)series.getInstrument()).getInstrument();
		BarSize barSize = ctx.getDataSeries().getBarSize();

		boolean changed = settingsChanged(barSize);
		Bar2 anchor = anchorBar;
		int anchorIdx = 0, anchorIdx2 = 0;

		if(allAvail) {
			com.melsanex.common.Util.log.warning("ElliottWaveStudy::calculateValues() using all data: "+inst.getKey()+" "+barSize+" bars: "+series.size());
		}

		// filter off non-complete bars
		if(!com.melsanex.common.Util.isEmpty(bars)) {
			// Only complete bars are analysed; a forming last bar is removed from the working
			// copy.
			Bar2 lastBar = bars.get(bars.size()-1);
			if(!lastBar.isComplete()) {
				bars = new ArrayList<Bar2>(bars);
				bars.remove(lastBar);
			}
		}
		if(com.melsanex.common.Util.isEmpty(bars)) return;

		// if the anchor bar is no longer in the data set, reset
		if(anchor != null && !com.melsanex.common.Util.isEmpty(bars) && anchor.getStartTime() > bars.get(bars.size()-1).getStartTime()) {
			anchor = null;
		}

		boolean isDown;

		// figure out the anchor bar
		if(!changed && anchor != null) {
			// we have an existing anchor, adjust it for any new highs/lows
			anchorIdx2 = anchorIdx = 0;
			// Both indexes start at the last bar whose start is not after the anchor's, or at 0 if
			// every bar is later. The anchor itself is not reassigned in this branch, so the scan
			// below only decides the direction.
			for(int i = 0; i < bars.size(); i++) {
				Bar2 bar = bars.get(i);
				if(bar.getStartTime() > anchor.getStartTime()) break;
				anchorIdx2 = anchorIdx = i;
			}
			double highPx = bars.get(anchorIdx).getHigh();
			double lowPx = bars.get(anchorIdx2).getLow();
			// Strict comparisons keep the earliest bar when a high or a low repeats.
			for(int i = anchorIdx+1; i < bars.size(); i++) {
				Bar2 bar = bars.get(i);
				if(bar.getHigh() > highPx) {
					anchorIdx = i;
					highPx = bar.getHigh();
				}
				if(bar.getLow() < lowPx) {
					anchorIdx2 = i;
					lowPx = bar.getLow();
				}
			}
		}
		else {
			// We need a new anchor bar
			anchorIdx = anchorIdx2 = 0;
			// Both indexes end at the last bar that starts strictly before the start time; if the
			// first bar already starts at or after it, they stay 0.
			if(useStartTime || pendingStartTime != null) {
				long start = pendingStartTime == null?startTime:pendingStartTime;
				for(int i = 0; i < bars.size(); i++) {
					Bar2 bar = bars.get(i);
					if(bar.getStartTime() < start) anchorIdx2 = anchorIdx = i;
					else break;
				}
			}
			else if(allAvail || maxBars < 50) {
				// do nothing, the anchor is the first bar
			}
			else {
				// Counts back from the series size, which may still include the incomplete bar:
				// 1000 bars and maxBars 250 give index 749.
				anchorIdx2 = anchorIdx = series.size() - maxBars - 1;
			}
			// At least 50 bars from the anchor to the end are required: with 300 complete bars,
			// index 250 passes and index 251 clears the chart.
			if(anchorIdx > bars.size()-50) {
				// too few bars to do analysis
				clearFigures();
				return;
			}
			// The index is negative when the series holds no more than maxBars bars.
			if(anchorIdx < 0) anchorIdx2 = anchorIdx = 0;

			// find the highest high and the lowest low
			double highPx = bars.get(anchorIdx).getHigh();
			double lowPx = bars.get(anchorIdx2).getLow();
			for(int i = anchorIdx+1; i < bars.size(); i++) {
				Bar2 bar = bars.get(i);
				if(bar.getHigh() > highPx) {
					anchorIdx = i;
					highPx = bar.getHigh();
				}
				if(bar.getLow() < lowPx) {
					anchorIdx2 = i;
					lowPx = bar.getLow();
				}
			}
			// The anchor is whichever extreme comes first: a low at index 10 and a high at index
			// 40 anchor on bar 10.
			if(anchorIdx2 < anchorIdx) anchor = bars.get(anchorIdx2);
			else anchor = bars.get(anchorIdx);
		}

		pendingStartTime = null;
		// True when the lowest low precedes the highest high, so in the example above it is true;
		// the value is later passed to setUp.
		isDown = anchorIdx2 < anchorIdx;

		// when the direction toggles between a down move and an up move, recompute from the previous anchor time
		if(anchorBar != null && isDown != lastIsDown) {
			// This runs inside the scheduled task with calculating still true, so the call returns
			// at once. The next calculateValues finds anchorBar null and seeks a new anchor from
			// the saved time.
			pendingStartTime = anchorBar.getStartTime();
			anchorBar = null;
			calculateValues(ctx);
			return;
		}
		
		// Attempt to reuse the detected wave structure
		WavePattern wave = currentWave;
		// A cached wave is reused only when one exists, the inputs match the last run and the
		// direction is unchanged.
		boolean fullRebuild = wave == null || changed || isDown != lastIsDown;
		SwingContext context = SwingFinder.segmentForTimes(inst, bars, anchor.getStartTime(), ctx.getCurrentTime());
		if(context == null) {
			com.melsanex.common.Util.log.warning("ElliottWaveStudy::calculateValues() unable to create data context! Check to make sure start time is valid.");
			clearFigures();
			return;
		}
		context.setAscending(false);
		context.setUp(isDown);

		// The cached wave is first re-evaluated on the new context; if it reports that it cannot
		// be refined, the full search runs instead.
		if(!fullRebuild) {
			if(wave != null) wave.recalculate(context);
			if(wave == null || !wave.canRefine()) fullRebuild = true;
			else {
				// attempt to refine the wave
				wave = refineWave(wave, 0);
			}
		}

		// An incremental result scoring under 0.75 is still compared with a fresh search. For
		// example, a current 0.60 against a new 0.85 differs by 0.25, which is enough; but because
		// 0.60 is above 0.55, the switch also needs the new depth above 3 or the current depth
		// below 4.
		if(fullRebuild) {
			wave = WaveFinder.findBestWaveOfWaves(context, null, null, Wave.IMPULSE, Wave.CORRECTION);
		}
		else if(wave != null && wave.getNormalizedScore() < 0.75) {
			// attempt a full rebuild since we have a poor score
			WavePattern nwave = WaveFinder.findBestWaveOfWaves(context, null, null, Wave.IMPULSE, Wave.CORRECTION);
			// did we find a new wave and is the score substantially better?
			if(nwave != null && nwave.getNormalizedScore()-wave.getNormalizedScore() >= 0.22) {
				// only switch if the new pattern is deeper, the current one is shallow, or its score is not above 0.55
				if(nwave.getDepth() > 3 || wave.getDepth() < 4 || !(wave.getNormalizedScore() > 0.55)) wave = nwave;
			}
		}
		
		// Clearing the anchor and the cached wave makes the next run pick a new anchor and rebuild
		// fully.
		if(wave == null) {
			anchorBar = null;
			currentWave = null;
			clearFigures();
			return;
		}

		// Subwave trimming and point computation must come before drawing, because drawWave reads
		// the points and the subwave list.
		decomposeWaves(wave, 0);
		wave.computePoints();

		clearFigures();
		drawWave(wave, null, ctx, 0);

		// The snapshot is saved only here, after a successful draw, so settingsChanged compares
		// with what is on the chart.
		this.lastUseStartTime = useStartTime;
		this.lastStartTime = startTime;
		this.lastMaxBars = maxBars;
		this.lastAllAvailable = allAvail;
		this.lastBarSize = barSize;
		this.anchorBar = anchor;
		this.lastIsDown = isDown;
		this.currentWave = wave;
		
		// Release cached data held by the pivots and the subwaves
		for(Pivot p : wave.getPivots()) p.clearCache();
		// Runs after drawing because drawWave reads the subwaves; the cached wave keeps its direct
		// subwaves, but their own subwaves are dropped.
		for(WavePattern sub : wave.getSubwaveList()) {
			for(Pivot p : sub.getPivots()) p.clearCache();
			sub.clearSubwaves();
		}
	}

	/**
	 * Bar size is compared by reference. After clearState, lastMaxBars is 0, so any nonzero
	 * max-bars setting reports a change. Two null start times count as equal, and a null stored
	 * time against a set one counts as changed.
	 */
	private boolean settingsChanged(BarSize barSize) {
		if(lastUseStartTime != getSettings().getBoolean(useStartTimeKey)) return true;
		if(lastAllAvailable != getSettings().getBoolean(allAvailableKey)) return true;
		if(lastMaxBars != getSettings().getInteger(maxBarsKey)) return true;
		if(lastBarSize != barSize) return true;
		Long startTime = getSettings().getLong(startTimeKey);
		if(lastStartTime == null && startTime == null) return false;
		if(lastStartTime == null || lastStartTime.longValue() != startTime.longValue()) return true;
		return false;
	}

	/**
	 * The top-level call passes a null degree, which is derived from the time span of the points,
	 * or from the first and last swings when that span is not positive. Each subwave level is
	 * drawn one degree lower, and before its parent's points, while the level is below
	 * decomposeLevels (default 1) or decomposeAll is set.
	 */
	private void drawWave(WavePattern wave, WaveDegree degree, DataContext ctx, int level) {
		Settings settings = getSettings();
		if(settings == null) return;

		boolean toplevel = degree == null;
		if(degree == null) {
			long start=0, end=0;
			List<WavePoint> points = wave.getPoints();
			if(!com.melsanex.common.Util.isEmpty(points)) {
				start = points.get(0).getTime();
				end = points.get(points.size()-1).getTime();
			}
			if(end-start <= 0) {
				start = wave.getFirstSwing().getTime();
				end = wave.getLastSwing().getTime();
			}
			degree = WaveUtil.degreeForDuration(end-start);
		}

		List<WavePattern> subwaves = wave.getSubwaveList();
		boolean decomposeAll = settings.is(decomposeAllKey);
		if(!com.melsanex.common.Util.isEmpty(subwaves) && (decomposeAll || level < settings.getInteger(decomposeLevelsKey, 1))) {
			for(WavePattern sw : subwaves) drawWave(sw, degree.nextLowerDegree(), ctx, level+1);
		}

		WavePoint last=null;
		for(WavePoint wp : wave.getPoints()) {
			// Below the top level, an origin point is not drawn but still serves as the previous
			// point for the direction test.
			if(!toplevel && wp.getWaveType().isOrigin()) {
				last = wp;
				continue;
			}
			WavePointFigure dot = new WavePointFigure(wp.getWaveType(), degree);
			dot.setLocation(wp.getTime(), ctx.getInstrument().round(wp.getPrice()));
			boolean down;
			// A point higher than the previous one counts as down and is placed on top: 100 then
			// 105 gives TOP and ABOVE. The first point compares the wave's first and last swing
			// values instead.
			if(last != null) down = last.getPrice() < wp.getPrice();
			else {
				down = wave.getFirstSwing().getValue() > wave.getLastSwing().getValue();
			}
			dot.setPosition(down?Position.TOP:Position.BOTTOM);
			dot.setStackPolicy(down?StackPolicy.ABOVE:StackPolicy.BELOW);
			last = wp;
			addFigure(dot);
			// stop after a point that has no pivot
			if(wp.isNoPivot()) break;
		}
	}

	/**
	 * A wave without subwaves ends the walk unless discardSubwaves() returns true, and that call
	 * is made only in that case. The incremented level stops the walk once it reaches
	 * decomposeLevels, unless decomposeAll is set, and always stops it above 50.
	 */
	private void decomposeWaves(WavePattern wave, int level) {
		if(wave == null) return;
		if(com.melsanex.common.Util.isEmpty(wave.getSubwaveList()) && !wave.discardSubwaves()) return;
		level++;

		Settings settings = getSettings();
		if(settings == null) return;
		if(!settings.is(decomposeAllKey) && level >= settings.getInteger(decomposeLevelsKey)) return;
		if(level > 50) return; // limit the recursion depth

		for(WavePattern sub : wave.getSubwaveList()) {
			decomposeWaves(sub, level);
		}
	}
	
	/**
	 * If WaveFinder.refineWave returns a different object, that result is returned at once.
	 * Otherwise only the last subwave is refined further, with the depth limit defaulting to 2
	 * here rather than 1 as in drawWave.
	 */
	private WavePattern refineWave(WavePattern wave, int level) {
		if(wave == null) return null;

		Settings settings = getSettings();
		if(settings == null) return null;

		WavePattern bestWave;
		WavePattern refined = WaveFinder.refineWave(wave, wave.getParent(), wave.getWaveType());
		if(refined != wave) return refined;
		else bestWave = refined;

		// stop recursing at the configured decompose level
		if(!settings.is(decomposeAllKey) && level >= settings.getInteger(decomposeLevelsKey, 2)) return bestWave;
		level++;
		
		// Only recurse on the last subwave
		List<WavePattern> swaves = bestWave.getSubwaveList();
		if(com.melsanex.common.Util.isEmpty(swaves)) return bestWave;
		WavePattern w3 = swaves.get(swaves.size()-1);
		// A finished or unrefinable last subwave ends the descent, and the current wave's subwaves
		// are discarded.
		if(w3.isFinished() || !w3.canRefine()) {
			bestWave.discardSubwaves();
			return bestWave;
		}
		
		// Points and strengths are refreshed before the recursive refine uses them.
		w3.computePoints();
		w3.recalculateStrengths();
		WavePattern rw3 = refineWave(w3, level);
		// For example, if w3 scores 0.50 and its refinement 0.55, which is at most 0.60, an
		// alternative of the same type is searched for; one scoring 0.72 beats 0.55 by 0.17 and is
		// taken. The cast requires w3 to be a WaveScore.
		if(rw3 != null && rw3.getNormalizedScore()<=0.60) {
			// the refined wave is weak, check if another pattern of the same type scores better
			WavePattern w = WaveFinder.findBestWaveOfWaves(((WaveScore)w3).getSwingContext(), bestWave, w3.getWaveType(), bestWave.getSubwavePatterns(w3.getWaveType()));
			if(w != null && w.getNormalizedScore()-rw3.getNormalizedScore()>=0.15) rw3 = w;
		}

		// Replacement needs a gain above 0.10 over the original subwave: 0.72 against 0.50
		// qualifies, while 0.58 against 0.50 would not.
		if(rw3 != null && rw3 != w3) {
			if(rw3.getNormalizedScore()-w3.getNormalizedScore() > 0.10) {
				// only replace this wave if the score improves by more than 0.10
				bestWave.setSubwave(w3.getWaveType(), rw3);
			}
		}
		return bestWave;
	}
}
