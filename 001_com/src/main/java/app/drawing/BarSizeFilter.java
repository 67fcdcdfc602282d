/*
 * A filter over bar sizes built from an ordered list of visibility rules, which round-trips
 * through a comma-and-pipe string via serialize and parse. matches accepts a size when any rule
 * covers it, and accepts every size when the list is empty or its first rule is ALL. equals and
 * hashCode compare the display text computed once in the constructor, so two filters whose
 * toString output is the same are equal.
 */
package app.drawing;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Visibility;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.sdk.common.BarSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BarSizeFilter {
	private List<VisibilityRule> rules;

	private String cachedString;

	public BarSizeFilter() {
		this(Collections.emptyList());
	}

	public BarSizeFilter(Visibility v, BarSize size) {
		this(CommonUtils.listOf(new VisibilityRule(v, size)));
	}

	public BarSizeFilter(List<VisibilityRule> rules) {
		// A null list becomes empty. cachedString is computed only after rules is assigned,
		// because toString reads rules.
		this.rules = (rules == null) ? Collections.emptyList() : Collections.unmodifiableList(rules);
		cachedString = toString();
	}

	public boolean isEmpty() {
		return CommonUtils.isEmpty(rules);
	}

	public List<VisibilityRule> getRules() {
		return rules;
	}

	public String serialize() {
		// Format example: a GTE rule on size key a followed by a RANGE rule on keys a and b gives
		// "GTE|a,RANGE|a|b".
		if (CommonUtils.isEmpty(rules)) return "";
		StringBuffer sb = new StringBuffer();
		boolean first = true;
		for (VisibilityRule rule : rules) {
			if (first) {
				first = false;
			} else {
				sb.append(",");
			}
			sb.append(rule.getVisibility().name());
			sb.append("|");
			sb.append(rule.getSize().getKey());
			if (rule.getSecondSize() != null) {
				sb.append("|");
				sb.append(rule.getSecondSize().getKey());
			}
		}
		return sb.toString();
	}

	public static BarSizeFilter parse(String str) {
		List<VisibilityRule> rules = new ArrayList<>();
		// Entries with fewer than two pipe fields are skipped. Entries that fail to convert are
		// printed and dropped, so the filter can hold fewer rules than the string listed.
		for (String fi : str.split(",")) {
			List<String> p = CommonUtils.split(fi, '|');
			if (p.size() < 2) continue;
			try {
				// An optional third field becomes the rule's second size, which RANGE rules use as
				// their upper bound.
				VisibilityRule f = new VisibilityRule(BarFactory.toEnum(Visibility.class, p.get(0)), BarSize.fromKey(p.get(1)),
						(p.size() < 3) ? null : BarSize.fromKey(p.get(2)));
				rules.add(f);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new BarSizeFilter(rules);
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) return false;
		if (o == this) return true;
		try {
			BarSizeFilter f = (BarSizeFilter)o;
			// Objects of another class throw on the cast and compare unequal.
			return CommonUtils.equal(cachedString, f.cachedString);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return cachedString.hashCode();
	}

	@Override
	public String toString() {
		// An ALL first rule wins over any later rules, the same short-cut that matches uses.
		if (CommonUtils.isEmpty(rules) || rules.get(0).getVisibility() == Visibility.ALL)
			return BarFactory.translate("LBL_ALL");

		String primeTxt = "";
		for (VisibilityRule rule : rules) {
			if (primeTxt != "")
				primeTxt += " OR ";
			primeTxt += rule.toString();
		}

		return primeTxt;
	}

	public boolean matches(BarSize barSize) {
		if (CommonUtils.isEmpty(rules) || rules.get(0).getVisibility() == Visibility.ALL) return true;

		for (VisibilityRule rule : rules)
			if (rule.covers(barSize)) return true;
		return false;
	}
}
