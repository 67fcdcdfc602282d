/*
 * Carries the fixed parameters of one bar request and hands them back unchanged through the
 * BarRequestSpec getters. The minimum tick is the one value that is not stored: it is read from
 * the instrument each time it is asked for.
 */
package app.history;

import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;

import java.util.List;
import java.util.Objects;

import gfx.tick.BarRequestSpec;
import replay.ReplayTicker;

class BarRequest implements BarRequestSpec {
     final boolean extendedHours;
     final MWInstrument instrument;
     final BarSize barSize;
     final long startTime;
     final Enums.BarData barData;
     /**
      * The list is kept by reference, so any later change the caller makes to it shows through
      * getBars.
      */
     final List bars;

    BarRequest(ReplayTicker ticker, boolean extendedHours, MWInstrument instrument, BarSize barSize, long startTime, Enums.BarData barData,  List bars) {
      this.extendedHours = extendedHours;
      this.instrument = instrument;
      this.barSize = barSize;
      this.startTime = startTime;
      this.barData = barData;
      this.bars = bars;
      // The ticker is only checked for null and is not kept; a null ticker throws
      // NullPointerException after the fields have already been assigned.
      Objects.requireNonNull(ticker);
   }

   @Override
   public boolean isExtendedHours() {
      return this.extendedHours;
   }

   @Override
   public MWInstrument getInstrument() {
      return this.instrument;
   }

   @Override
   public BarSize getBarSize() {
      return this.barSize;
   }

   @Override
   public long getStartTime() {
      return this.startTime;
   }

   @Override
   public Enums.BarData getBarData() {
      return this.barData;
   }

   @Override
   public BarType getBarType() {
      return null;
   }

   @Override
   public float getMinTick() {
      // Needs a non-null instrument; a null one fails here rather than in the constructor.
      return this.instrument.getMinTickFloat();
   }

   @Override
   public List getBars() {
      return this.bars;
   }
}
