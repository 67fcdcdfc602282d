/*
 * Holds an ordered, read-only set of bar size rules combined with OR, with one text form for
 * storage and one for display. serialize writes each entry as visibility name, size key and
 * optional range-end key separated by '|', and joins the entries with commas; parse reads that
 * form back. The display string is computed once at construction and doubles as the key for equals
 * and hashCode. An empty set, or one whose first rule is ALL, matches every size.
 */
package app.analysis;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.sdk.common.BarSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BarSizeRules
{
    /**
     * Never null; the given list is wrapped, not copied.
     */
    private List rules;
    private String key;

    public BarSizeRules()
    {
        this(Collections.emptyList());
    }

    public BarSizeRules(Enums.Visibility vis, BarSize size)
    {
        this(Util.list(new BarSizeRule(vis, size)));
    }
    
    public BarSizeRules(List rules)
    {
        this.rules = (rules == null ? Collections.emptyList() : Collections.unmodifiableList(rules));
        // key is fixed here, so equality reflects the rules as they were at construction.
        key = toString();
    }

    public boolean isEmpty() { return Util.isEmpty(rules); }

    public List getRules() { return rules; }

    public String serialize() 
    { 
        if (Util.isEmpty(rules)) return "";
        StringBuffer sb = new StringBuffer();
        boolean first = true;
        for(BarSizeRule r : (List<BarSizeRule>)rules) {
            if (first) first = false;
            else sb.append(",");
            sb.append(r.getVisibility().name());
            sb.append("|");
            sb.append(r.getSize().getKey());
            if (r.getRangeEnd() != null) {
                sb.append("|");
                sb.append(r.getRangeEnd().getKey());
            }
        }
        return sb.toString();
    }
    
    public static BarSizeRules parse(String str)
    {
        List rules = new ArrayList();
        // Bad entries are skipped: those with fewer than two fields, and those whose enum or size
        // lookup fails, which are printed and dropped.
        String[] parts = str.split(",");
        for(String s : parts) {
            List fields = Util.tokenize(s, '|');
            if (fields.size() >= 2) {
                try {
                    rules.add(new BarSizeRule(ChartUtil.toEnum(Enums.Visibility.class, fields.get(0)), 
                        BarSize.fromKey((String)fields.get(1)), (fields.size() < 3 ? null : BarSize.fromKey((String)fields.get(2)))));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return new BarSizeRules(rules);
    }
    
    @Override
    public boolean equals(Object o) 
    {
        if (o == null) return false;
        if (o == this) return true;
        try
        {
            // An argument that is not a BarSizeRules fails the cast and gives false.
            BarSizeRules sp = (BarSizeRules)o;
            return Util.compare(key, sp.key);
        }
        catch (Exception e)
        {}
        return false;
    }

    @Override
    public int hashCode()
    {
        return key.hashCode();
    }
    
    @Override
    public String toString()
    {
        // Only the first rule is checked for ALL; an ALL rule later in the list is printed like
        // any other.
        if (Util.isEmpty(rules) || ((BarSizeRule)rules.get(0)).getVisibility() == Enums.Visibility.ALL)
            return ChartUtil.getString("LBL_ALL");
        String s = "";
        for(BarSizeRule r : (List<BarSizeRule>)rules) {
            if (s != "") s += " OR ";
            s += r.toString();
        }
        return s;
    }

    public boolean matches(BarSize bs)
    {
        // The same ALL test as toString: an empty set or a leading ALL accepts everything;
        // otherwise the first matching rule decides.
        if (Util.isEmpty(rules) || ((BarSizeRule)rules.get(0)).getVisibility() == Enums.Visibility.ALL) 
            return true;

        for(BarSizeRule r : (List<BarSizeRule>)rules) {
            if (r.matches(bs)) return true;
        }
        return false;
    }

}
