/*
 * Merges two trades into one tick whose price is the volume-weighted average of both. When the
 * first tick is already an AggTick, its running price×volume sum is carried over, so repeated
 * merges still weight every original trade. The side, order ids and sequence come from the second
 * tick.
 */
package gfx.tick;

import com.melsanex.common.Utils;
import app.bars.FullTick;

/**
 * Represents an aggregate tick of multiple trades. The price is the volume weighted average price of the combined trades.
 *
 */
public class AggTick extends FullTick {
	private double priceVolumeSum;

    public AggTick(MarketTick t1, MarketTick t2) {
        super(t2, t1.getVolumeAsFloat() + t2.getVolumeAsFloat());
        if(t1 instanceof AggTick)
            priceVolumeSum = ((AggTick)t1).priceVolumeSum;
        else
        	priceVolumeSum = t1.getPrice() * t1.getVolumeAsFloat();
        priceVolumeSum += t2.getPrice() * t2.getVolumeAsFloat();
        // For example, t1 at 10 with volume 2 and t2 at 12 with volume 2 give a sum of 20 + 24 =
        // 44, which divided by a total volume of 4 is 11.
        setPrice((float) (priceVolumeSum / getVolumeAsFloat()));
        setAskTick(t2.isAskTick());
        setAggExchOrderId(t2.getAggExchOrderId());
        setExchOrderId(t2.getExchOrderId());
        setSequence(t2.getSequence());
    }

    @Override
    public String toString() { return "AggTick: " + Utils.formatTime(getTime()) + " " + getAggExchOrderId() + " price: " + getPrice() + " vol: " + getVolumeAsFloat() + " ask tick: " + isAskTick(); }
}
