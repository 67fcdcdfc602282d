/*
 * Holds how price bars are drawn: a bar type, the bar input and an enabled flag, all fixed in the
 * constructor. clone gives a field-for-field copy, and equals compares these three fields.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.PriceBarType;

/**
 * Display settings for price bars: bar type, bar input and enabled state.
 */
public class PriceBarInfo implements Cloneable
{
    public PriceBarInfo(PriceBarType iType, BarInput iInput, boolean iEnabled)
    {
        this.iType = iType;
        this.iInput = iInput;
        this.iEnabled = iEnabled;
    }

    public PriceBarType getType()
    {
        return iType;
    }

    public BarInput getBarInput()
    {
        return iInput;
    }

    /**
     * @return true if this price bar is enabled.
     */
    public boolean isEnabled()
    {
        return iEnabled;
    }

    public PriceBarInfo clone()
    {
        try {
            return (PriceBarInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Type and input are compared by reference, which for enum constants is value equality. A null
     * type or input equals only another null.
     */
    public boolean equals(Object o)
    {
        if (o == null) return false;
        if (o == this) return true;
        if (!(o instanceof PriceBarInfo)) return false;
        PriceBarInfo pi = (PriceBarInfo) o;
        if (iEnabled != pi.iEnabled) return false;
        if (iType != pi.iType) return false;
        if (iInput != pi.iInput) return false;
        return true;
    }

    private PriceBarType iType;
    private BarInput iInput;
    private boolean iEnabled = true;
}
