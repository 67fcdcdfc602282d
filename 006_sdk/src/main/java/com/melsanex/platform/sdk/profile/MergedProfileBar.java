package com.melsanex.platform.sdk.profile;

import com.melsanex.platform.sdk.common.Instrument;

import java.util.List;

/**
 * A profile bar which presents merged data from one or more actual {@link VolumeProfile}'s.
 */
public class MergedProfileBar extends VolumeProfile {

    public MergedProfileBar(long startTime, long endTime, Instrument instrument, int index) {
        super(startTime, endTime, instrument, index);
    }

    @Override
    public boolean isComplete() {
        return true;
    }

    /**
     * Merges the {@link VolumeProfile}'s that start within the time range of this bar into this bar.
     * @param profiles the profiles to be merged
     */
    public void mergeBars(List profiles) {
        for (VolumeProfile bar : (List<VolumeProfile>)profiles) {
            // Only profiles whose start lies in [start, end) are merged; an overlapping profile
            // starting earlier is skipped.
            if (bar.getStartTime() >= getStartTime() && bar.getStartTime() < getEndTime()) {
                for (ProfileLevel level : (List<ProfileLevel>)bar.getLevels()) {
                    // Levels are matched by low price, so levels from several profiles sum into
                    // one.
                    ProfileLevel l = getOrCreateLevel(level.getLowPrice());
                    l.mergeFrom(level);
                }
                volume += bar.volume;
                askVolume += bar.askVolume;
                bidVolume += bar.bidVolume;
                // An open of 0 marks the first merged profile, which seeds open, low and high.
                if (open == 0) {
                    open = bar.open;
                    low = bar.low;
                    high = bar.high;
                }
                if (bar.low < low) low = bar.low;
                if (bar.high > high) high = bar.high;
                // Close follows list order, so profiles should be supplied in time order.
                close = bar.close;
                if (bar.getMaxDelta() > maxDelta) this.maxDelta = bar.getMaxDelta();
                if (bar.getMinDelta() < minDelta) this.minDelta = bar.getMinDelta();
            }
        }
        // Recomputed once after all merges so it reflects the combined levels.
        updatePointOfControl();
    }
}
