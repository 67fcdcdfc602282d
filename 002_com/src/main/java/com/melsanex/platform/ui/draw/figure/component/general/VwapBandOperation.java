/*
 * Turns time-ordered ticks into one VWAP segment per bar, each built from running
 * price-times-volume and volume sums plus a cumulative squared-deviation sum. While a live bar is
 * forming, its ticks update the open segment. A tick past the bar's end seals that bar's segment,
 * moves to the next bar and opens a fresh segment there.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.bars.Bar2;
import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

class VwapBandOperation implements TickOperation {
  Bar2 currentBar;
  List bars;
  VwapSegment currentSegment;
  double sumPriceVolume;
  double sumVolume;
  List<VwapSegment> segments;
  int segmentIndex;
  long startTime;
  long endTime;
  final VwapFigure owner;

  VwapBandOperation(VwapFigure owner, List bars) {
    Objects.requireNonNull(owner);
    this.owner = owner;
    this.sumPriceVolume = 0.0D;
    this.sumVolume = 0.0D;
    this.segmentIndex = 0;
    this.segments = Collections.synchronizedList(owner.listOf(new VwapSegment[0]));
    this.startTime = ((Bar2)Util.first(bars)).getStartTime();
    // Live data leaves the end open; otherwise the cutoff is one less than the last bar's end
    // time, so ticks at exactly that end time are ignored.
    this.endTime = owner.liveData ? Long.MAX_VALUE : ((Bar2)owner.last(bars)).getEndTime() - 1L;
    this.bars = bars;
    this.currentBar = (Bar2)Util.first(bars);
  }

  @Override
  public void onTick(Tick tick) {
    if (tick.getTime() > this.endTime) {
      return;
    }

    boolean changed = false;

    // A tick past the current bar's end seals that bar first, using the sums from before this
    // tick, so the tick itself counts toward the next bar.
    boolean newBar = tick.getTime() > this.currentBar.getEndTime();
    if (newBar) {
      this.currentSegment = new VwapSegment(this.owner, this.currentBar.getStartTime(), this.sumPriceVolume, this.sumVolume, computeSumSquares(this.currentBar));
      // A segment already at this index, such as one opened by earlier ticks of a live bar, is
      // replaced in place rather than added twice.
      if (this.segmentIndex >= this.segments.size()) {
        changed = true;
        addSegment(this.currentSegment);
      } else {
        this.segments.set(this.segmentIndex, this.currentSegment); } } this
      .sumPriceVolume += tick.getPrice() * tick.getVolumeAsFloat();
    this.sumVolume += tick.getVolumeAsFloat();
    if ((!this.currentBar.isComplete()) && (!newBar))
    {
      if (this.currentSegment != null) {
        this.currentSegment.update(this.sumPriceVolume, this.sumVolume, computeSumSquares(this.currentBar));
      } else {
        changed = true;
        this.currentSegment = new VwapSegment(this.owner, this.currentBar.getStartTime(), this.sumPriceVolume, this.sumVolume, computeSumSquares(this.currentBar));
        addSegment(this.currentSegment);
      }
    }

    if (newBar)
    {
      // At the last listed bar, the next bar is taken from the chart's time axis and appended to
      // bars. If the axis has no bars, currentBar stays the same while segmentIndex still
      // advances.
      if (this.segmentIndex >= this.bars.size() - 1) {
        List realBars = this.owner.getChartController().getTimeAxis().getBars();
        if (!this.owner.isEmpty(realBars)) {
          this.currentBar = (Bar2)this.owner.last(realBars);
          this.bars.add(this.currentBar);
        }
      } else {
        this.currentBar = ((Bar2)this.bars.get(this.segmentIndex + 1));
      }

      this.segmentIndex += 1;
      this.currentSegment = new VwapSegment(this.owner, this.currentBar.getStartTime(), this.sumPriceVolume, this.sumVolume, computeSumSquares(this.currentBar));
      changed = true;
      addSegment(this.currentSegment);
    }

    // While owner.calculating is already set, further changes trigger no additional
    // onFiguresChanged call.
    if ((changed) && (!this.owner.calculating)) {
      this.owner.calculating = true;
      this.owner.getChartController().onFiguresChanged();
    }
  }

  // Running volume-weighted sum of squared deviations of the typical price from the current VWAP.
  double computeSumSquares(Bar2 bar) {
    // A zero volume sum has no VWAP yet, so that bar adds no deviation.
    double vwap = this.sumPriceVolume / this.sumVolume;
    double x = this.sumVolume == 0.0D ? 0.0D : (this.currentBar.getClose() + this.currentBar.getHigh() + this.currentBar.getLow()) / 3.0F - vwap;
    // Adding onto the previous segment's total makes the sum cumulative from the first bar, and
    // segment 0 starts from zero. For example, a typical price of (10+12+8)/3 = 10, a VWAP of 9.5
    // and a bar volume of 100 add 0.5² × 100 = 25.
    double sumSq = this.segmentIndex > 0 ? this.segments.get(this.segmentIndex - 1).sumSquares : 0.0D;
    return sumSq + x * x * this.currentBar.getVolumeAsFloat();
  }

  void addSegment(VwapSegment s) {
    this.segments.add(s);
  }
}
