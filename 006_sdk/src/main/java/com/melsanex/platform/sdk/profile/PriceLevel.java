/*
 * Holds one price band of a Profile, covering prices from low up to but not including high. It
 * adds up tick volume, split into ask and bid, and keeps a list of time slots for the band.
 * addTick finds or creates the slot covering the tick time, registers it with the profile, updates
 * the volumes and moves the profile's current slot and last level. The slot list is replaced by a
 * copy instead of being changed in place, so a list already returned by getSlots is not altered by
 * later adds or trims.
 */
package com.melsanex.platform.sdk.profile;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.Tick;

import java.util.ArrayList;
import java.util.List;

public class PriceLevel {
    private Profile profile;
    private float low, high;
    private double volume = 0;
    private double askVolume = 0;
    private double bidVolume = 0;
    private List slots = new ArrayList();

    PriceLevel(Profile profile, float low, float high) {
        this.profile = profile;
        this.low = low;
        this.high = high;
    }

    public boolean isLastLevel() {
        return profile.getLastLevel() == this;
    }

    public Profile getProfile() {
        return profile;
    }

    public float getLow() {
        return low;
    }

    public float getHigh() {
        return high;
    }

    /**
     * The range is half-open, so a price equal to high belongs to the next level.
     */
    public boolean containsPrice(float price) {
        return price >= low && price < high;
    }

    /**
     * Display mode 1 shows the low price; otherwise it shows the midpoint rounded by the
     * instrument, e.g. low 100 and high 100.5 give about 100.25.
     */
    public float getPrice() {
        return profile.getDisplayMode()==1?low:profile.getInstrument().round((low+high)/2);
    }

    void addTick(Tick tick) {
        boolean rollOver = false;
        List s = slots;
        ProfileTimeSlot currSlot = slots.size()>0?(ProfileTimeSlot)slots.get(slots.size()-1):null;
        // The last slot is reused only while the tick time is before its end.
        ProfileTimeSlot slot = currSlot!=null && currSlot.getEndTime()>tick.getTime()?currSlot:null;

        if (slot==null) {
            long startTime = currSlot==null?profile.getStartTime():currSlot.getEndTime();
            long time = profile.getBaseTime();
            long diff = tick.getTime()-time;
            // New slots are aligned to a grid from the profile base time. For example, with base
            // 0, slot size 60000 and a tick at 125000, idx is 2 and the slot spans 120000 to
            // 180000.
            int idx = (int)(diff/profile.getSlotSize());
            startTime = time+(idx*profile.getSlotSize());
            long endTime = startTime+profile.getSlotSize();
            // Steps forward until the slot ends after the tick.
            while (endTime<=tick.getTime()) {
                startTime = endTime;
                endTime = startTime+profile.getSlotSize();
            }
            String key = profile.getSlotKey(tick.getTime());
            slot = new ProfileTimeSlot(this, startTime, endTime, key);
            profile.putSlot(key, slot);
            if (!profile.getInstrument().isInsideTradingHours(tick.getTime(), true)) slot.setOutsideTradingHours(true);
            s = new ArrayList(s);
            s.add(slot);
            this.slots = s;
            // Once the slot count reaches the profile's limit, the profile is asked to roll this
            // level over.
            if (slots.size()>=profile.getMaxSlotsPerLevel()) {
                rollOver = true;
                profile.rollOverLevel(this);
            }
        }
        float vol = tick.getVolumeAsFloat();
        // Ticks with zero or negative volume count as 1.
        if (vol<=0) vol = 1;
        volume += vol;
        if (tick.isAskTick()) askVolume += vol;
        else bidVolume += vol;

        ProfileTimeSlot curr = profile.currentSlot;
        if (curr!=null && Util.isEqual(curr.getKey(), slot.getKey())) curr.setCurrent(false);
        slot.setCurrent(true);
        profile.currentSlot = slot;

        // With level selection off, the last level is only cleared on rollover.
        if (!profile.isLevelSelectionEnabled()) {
            if (rollOver) profile.setLastLevel(null);
            return;
        }
        PriceLevel last = profile.getLastLevel();
        if (last==this) return;

        // This level becomes the last level when there is none or when its volume exceeds the
        // current one's.
        if (last==null || last.getVolume()<volume)
            profile.setLastLevel(this);
    }

    /**
     * Removes at most one slot, the newest, if it ends after time. It returns the end of the slot
     * that is then newest, or the profile start when no slot is left.
     */
    long trimSlotsAfter(long time) {
        List s = slots;
        ProfileTimeSlot slot = s.size()==0?null:(ProfileTimeSlot)s.get(s.size()-1);
        if (slot!=null && slot.getEndTime()>time) {
            s = new ArrayList(s);
            s.remove(slot);
            slot = s.size()==0?null:(ProfileTimeSlot)s.get(s.size()-1);
            this.slots = s;
        }
        return slot==null?profile.getStartTime():slot.getEndTime();
    }

    public double getVolume() {
        return volume;
    }

    public double getAskVolume() {
        return askVolume;
    }

    public double getBidVolume() {
        return bidVolume;
    }

    /**
     * The result is positive when ask volume exceeds bid volume.
     */
    public double getDelta() {
        return askVolume - bidVolume;
    }

    public List getSlots() {
        return slots;
    }

    public int getSlotCount() {
        return slots.size();
    }
}
