/*
 * Decides whether a bar size satisfies one comparison rule. The rule holds a visibility mode, a
 * reference size and, for RANGE, an optional end size. matches reduces both sizes to one
 * comparable number and applies the mode, while toString renders the rule for display.
 */
package app.analysis;

import com.melsanex.platform.common.Enums.Visibility;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;

public class BarSizeRule
{
    /**
     * Comparison mode; matches and toString copy it into a local, so the fallback from an open
     * RANGE to GTE never changes the field.
     */
    private Visibility visibility;
    private BarSize size;
    /**
     * Read only when visibility is RANGE; null makes the rule act as GTE.
     */
    private BarSize rangeEnd;

    public BarSizeRule(Visibility vis, BarSize size)
    {
        this(vis, size, null);
    }
    
    public BarSizeRule(Visibility visibility, BarSize size, BarSize rangeEnd)
    {
        this.visibility = visibility;
        this.size = size;
        this.rangeEnd = rangeEnd;
    }

    public Visibility getVisibility()  { return visibility; }
    public BarSize getSize()  { return size; }
    public BarSize getRangeEnd() { return rangeEnd; }

    /**
     * An exact identity check on mode and size rather than a comparison; size must be non-null.
     */
    public boolean matchesVisibility(Visibility vis, BarSize size)
    {
        if (vis != visibility) return false;
        return size.equals(this.size);
    }

    public boolean matches(BarSize size)
    {
        Visibility vis = visibility;
        BarSize myRuleSize = this.size;
        // Sizes of different types never match, whatever the mode.
        if (size.getType() != myRuleSize.getType()) return false;
        // The measure defaults to the interval; fixed sizes compare by millis and reversal sizes
        // by reverse interval.
        long k2 = myRuleSize.getInterval(), k = size.getInterval();
        if (myRuleSize.isFixedSize())
        {
            k2 = myRuleSize.getSizeMillis();
            k = size.getSizeMillis();
        }
        else if (myRuleSize.getType() == Enums.BarSizeType.REVERSAL)
        {
            k2 = myRuleSize.getReverseInterval();
            k = size.getReverseInterval();
        }
        
        BarSize endRange = rangeEnd;
        long k3 = 0;
        if (vis == Visibility.RANGE)
        {
            // A range without an end behaves like "greater or equal"
            if (endRange == null) vis = Visibility.GTE;
            else
            {
                k3 = endRange.getInterval();
                if (endRange.isFixedSize()) k3 = endRange.getSizeMillis();
                else if (endRange.isReversal()) k3 = endRange.getReverseInterval();
            }
        }
        switch (vis)
        {
        case EQUALS:
            // For these types both interval and reverse interval must agree, because the single
            // measure above covers only one of them.
            if (myRuleSize.getType() == Enums.BarSizeType.REVERSAL || myRuleSize.getType() == Enums.BarSizeType.POINT_AND_FIGURE)
                return (myRuleSize.getInterval() == size.getInterval() && myRuleSize.getReverseInterval() == size.getReverseInterval());
            
            return k2 == k;
        case GTE:
            return k >= k2;
        case GT:
            return k > k2;
        case LT:
            return k < k2;
        case LTE:
            return k <= k2;
        case RANGE:
            // An end below the start wraps around: start 5 and end 2 match 1, 2, 5 and 10 but not
            // 3.
            if (k3 < k2) 
                return k <= k3 || k >= k2;
            return k >= k2 && k <= k3;
        // Other modes, such as ALL, match nothing here.
        default:
            return false;
        }
    }
    
    @Override
    public String toString()
    {
        Visibility vis = visibility;
        BarSize size = this.size;
        // An open RANGE prints like GTE, the same way matches treats it.
        if (vis == Visibility.RANGE)
        {
            BarSize endRange = rangeEnd;
            if (endRange != null) return size  + " >=< " + endRange;
            vis = Visibility.GTE;
        }
        return vis  + " " + size;
    }
}
