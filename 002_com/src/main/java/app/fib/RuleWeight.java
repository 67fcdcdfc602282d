/*
 * Scores a measured value against one threshold rule of type LT, LTE, GT, GTE, EQUALS or BETWEEN,
 * returning the full weight, a graded fraction of it, or zero. The fraction depends on which
 * tolerance band the value falls in, where the bands sit 3%, 6% and 9% of the level's magnitude
 * away from the level. weightAt uses bands fixed at construction, while weightAtScale rebuilds
 * them from a caller-supplied scale. The evaluateAndLog methods wrap these and append a formatted
 * description when a nonzero weight is earned.
 */
package app.fib;

import com.melsanex.common.Globals;
import com.melsanex.common.LocalizedMessage;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;

import static com.melsanex.platform.common.Enums.RuleType.BETWEEN;
import static com.melsanex.platform.common.Enums.RuleType.GT;
import static com.melsanex.platform.common.Enums.RuleType.GTE;
import static com.melsanex.platform.common.Enums.RuleType.LT;
import static com.melsanex.platform.common.Enums.RuleType.LTE;

import java.util.List;

public class RuleWeight {
	/**
	 * Band widths as fractions of the level (or of the scale in weightAtScale): near, mid and far.
	 */
	static final double TOLERANCE_3 = .03;
	static final double TOLERANCE_6 = .06;
	static final double TOLERANCE_9 = .09;

	private Enums.RuleType type;
	private double weight;
	private double level;
	private LocalizedMessage labelFormatter;
	private double upperLevel;
	/**
	 * Precomputed band edges used by weightAtLine; only the level-taking constructors fill them,
	 * so with the first constructor they all stay zero.
	 */
	private double nearLower, midLower, farLower, nearUpper, midUpper, farUpper;

	public RuleWeight(Enums.RuleType type, double weight, LocalizedMessage labelFormatter) {
		this.type = type;
		this.weight = weight;
		this.labelFormatter = labelFormatter;
	}

	public RuleWeight(Enums.RuleType type, double level, double weight, LocalizedMessage labelFormatter) {
		this.type = type;
		this.level = level;
		this.weight = weight;
		this.labelFormatter = labelFormatter;
		// A zero level would collapse every band onto the level, so a magnitude of 1 is used
		// instead. For example, level 0 gives bands of ±0.03, ±0.06 and ±0.09, while level 0.5
		// gives 0.515, 0.53 and 0.545 above it.
		double l = this.level == 0?1:Math.abs(this.level);
		nearLower = this.level - l*TOLERANCE_3;
		nearUpper = this.level + l*TOLERANCE_3;
		midLower = this.level - l*TOLERANCE_6;
		midUpper = this.level + l*TOLERANCE_6;
		farLower = this.level - l*TOLERANCE_9;
		farUpper = this.level + l*TOLERANCE_9;
	}

	public RuleWeight(double level, double upperLevel, double weight, LocalizedMessage labelFormatter) {
		this(BETWEEN, level, weight, labelFormatter);
		// Set after the delegated constructor has built the bands, so the lower edges still come
		// from the lower level alone.
		this.upperLevel = upperLevel;
	}

	/**
	 * Only threshold types pass level*100 to the formatter, as a percentage, ahead of the value
	 * and weight.
	 */
	public double evaluateAndLog(double value, List<String> descs) {
		double w = weightAt(value);
		// A description is added only when the rule fired, a list was given and Globals.enabled is
		// set.
		if(w != 0 && descs != null && Globals.enabled) {
			if(type == LT || type == LTE || type == GT || type == GTE) descs.add(labelFormatter.formatDefault(
					Util.roundDouble(level*100,3), Util.roundDouble(value,3), Util.roundDouble(w,2)));
			else descs.add(labelFormatter.formatDefault(Util.roundDouble(value,3), Util.roundDouble(w,2)));
		}
		return w;
	}

	public double evaluateAndLogNamed(double value, double scale, List<String> descs, String name) {
		double w = weightAtScale(value, scale);
		if(w != 0 && descs != null && Globals.enabled) {
			if(type == LT || type == LTE || type == GT || type == GTE) descs.add(labelFormatter.formatDefault(name,
					Util.roundDouble(level*100,3), Util.roundDouble(value,3), Util.roundDouble(w,2)));
			else descs.add(labelFormatter.formatDefault(name,Util.roundDouble(value,3), Util.roundDouble(w,2)));
		}
		return w;
	}

	/**
	 * Directional types step down from the far band to the near band: GT at level 0.5 gives the
	 * full weight above 0.545 and 0.8 of it for 0.54, 0.6 above 0.515, and 0.5 just above 0.5.
	 * EQUALS instead rewards closeness, with the full weight inside the near band.
	 */
	public double weightAt(double value) {
		switch (type) {
			case LT:
				if(value < farLower) return weight;
				if(value < midLower) return weight*.8;
				if(value < nearLower) return weight*.6;
				if(value < level) return weight*.5;
				break;
			case LTE:
				if(value <= farLower) return weight;
				if(value <= midLower) return weight*.8;
				if(value <= nearLower) return weight*.6;
				if(value <= level) return weight*.5;
				break;
			case GT:
				if(value > farUpper) return weight;
				if(value > midUpper) return weight*.8;
				if(value > nearUpper) return weight*.6;
				if(value > level) return weight*.5;
				break;
			case GTE:
				if(value >= farUpper) return weight;
				if(value >= midUpper) return weight*.8;
				if(value >= nearUpper) return weight*.6;
				if(value >= level) return weight*.5;
				break;
			case EQUALS:
				if(value > nearLower && value < nearUpper) return weight;
				if(value > midLower && value < midUpper) return weight*.8;
				if(value > farLower && value < farUpper) return weight*.6;
				break;
			case BETWEEN:
				// Inside [level, upperLevel] earns the full weight. For level 2 and upper level 3,
				// the value 3.05 is at most 3.09 and so earns 0.8 of the weight.
				if(value >= level && value <= upperLevel) return weight;
				// The lower edge widens by a fraction of the lower level, the upper edge by a
				// fraction of upperLevel.
				if(value >= nearLower && value <= upperLevel+upperLevel*TOLERANCE_3) return weight*.8;
				if(value >= midLower && value <= upperLevel+upperLevel*TOLERANCE_6) return weight*.6;
				break;
		}
		return 0;
	}

	/**
	 * Same grading as weightAt, but the bands are rebuilt around the level from the given scale.
	 * There is no BETWEEN case, so that type always scores zero here.
	 */
	public double weightAtScale(double value, double scale) {
		// A zero scale falls back to 1. For level 10, scale 2 and type LT, the value 9.9 is not
		// below 9.88 but is below 9.94, which gives 0.6 of the weight.
		double l = scale == 0? 1 : scale;
		double nearLower = level - l*TOLERANCE_3, nearUpper = level + l*TOLERANCE_3;
		double midLower = level - l*TOLERANCE_6, midUpper = level + l*TOLERANCE_6;
		double farLower = level - l*TOLERANCE_9, farUpper = level + l*TOLERANCE_9;

		switch (type) {
			case LT:
				if(value < farLower) return weight;
				if(value < midLower) return weight*.8;
				if(value < nearLower) return weight*.6;
				if(value < level) return weight*.5;
				break;
			case LTE:
				if(value <= farLower) return weight;
				if(value <= midLower) return weight*.8;
				if(value <= nearLower) return weight*.6;
				if(value <= level) return weight*.5;
				break;
			case GT:
				if(value > farUpper) return weight;
				if(value > midUpper) return weight*.8;
				if(value > nearUpper) return weight*.6;
				if(value > level) return weight*.5;
				break;
			case GTE:
				if(value >= farUpper) return weight;
				if(value >= midUpper) return weight*.8;
				if(value >= nearUpper) return weight*.6;
				if(value >= level) return weight*.5;
				break;
			case EQUALS:
				if(value > nearLower && value < nearUpper) return weight;
				if(value > midLower && value < midUpper) return weight*.8;
				if(value > farLower && value < farUpper) return weight*.6;
				break;
		}
		return 0;
	}

	public double getWeight() {
		return weight;
	}

	/**
	 * Clamps negative (penalising) weights to zero.
	 */
	public double getPositiveWeight() {
		return weight > 0?weight:0;
	}

	public double getLevel() {
		return level;
	}

	public Enums.RuleType getType() {
		return type;
	}

	public LocalizedMessage getFormatter() {
		return labelFormatter;
	}
}
