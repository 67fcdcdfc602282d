/*
 * Models one rule that compares a study's exported value, taken at the newest bar or a fixed
 * number of bars back, with a right-hand side that is a constant, another study's value or a bar
 * input of the first study's series, using an Operator. evaluate(Map,int,DataSeries) looks up each
 * study's series in the map, aligns indexes to a reference series and applies the operator to the
 * current and previous values. evaluate(DataSeries) does the same on one series that holds every
 * value. getNVPs and the static fromJSON serialise the rule, resolving studies by their toString
 * names against a supplied list. The toString variants render the rule, and one of them also
 * appends the values compared.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums.Operator;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.ui.util.StudySettingsHolder;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.ListContainer;

public class StudyCondition implements ListContainer, JsonSerializable {
  /**
   * Constant right-hand side, used only when relativeComparison is false. fromJSON stores a
   * Double, Integer, Boolean or one of the variable's choice objects, according to the left
   * variable's type.
   */
  private Object value;
  private Operator operator;
  private ValueDescriptor variable, variable2;
  private StudySettingsHolder study, study2;
  private boolean relativeComparison = false;
  /**
   * Alternative right-hand side that reads a bar field from the first study's series. The setters
   * keep at most one of variable2 and barInput2 non-null.
   */
  private BarInput barInput2;
  /**
   * When a latest flag is false, the matching barIndex is subtracted from the newest index. For
   * example, size 100, shift 0 and barIndex 1 give index 98 instead of 99.
   */
  private boolean latestBar = true, latestBar2 = true;
  private int barIndex = 1, barIndex2 = 1;

  @Override
  public StudyCondition clone() {
    try {
      StudyCondition clone = (StudyCondition)super.clone();
      // The study holders are copied so that the clone does not share them with the original. The
      // descriptors and value are shared. Because usesStudy compares by identity, the clone no
      // longer matches the original's holders.
      clone.study = (study == null ? null : study.copy());
      clone.study2 = (study2 == null ? null : study2.copy());
      return clone;
    } catch(Exception ex) {
      return null;
    }
  }

  public boolean usesStudy(StudySettingsHolder studySettings) {
    // Uses reference identity, not equals, so only the exact holder objects assigned to this
    // condition match.
    return (study == studySettings || study2 == studySettings);
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    this.value = value;
  }

  public Operator getOperator() {
    return operator;
  }

  public void setOperator(Operator operator) {
    this.operator = operator;
  }

  public ValueDescriptor getVariable() {
    return variable;
  }

  public void setVariable(ValueDescriptor variable) {
    this.variable = variable;
  }

  public StudySettingsHolder getStudy() {
    return study;
  }

  public void setStudy(StudySettingsHolder study) {
    this.study = study;
  }

  public StudySettingsHolder getStudy2() {
    return study2;
  }

  public void setStudy2(StudySettingsHolder study2) {
    this.study2 = study2;
  }

  public boolean isRelativeComparison() {
    return relativeComparison;
  }

  public void setRelativeComparison(boolean relativeComparison) {
    this.relativeComparison = relativeComparison;
  }

  public ValueDescriptor getVariable2() {
    return variable2;
  }

  public void setVariable2(ValueDescriptor variable2) {
    this.variable2 = variable2;
    // A non-null variable2 clears barInput2, and setBarInput2 does the reverse. Passing null
    // leaves the other field as it is.
    if (variable2 != null) barInput2 = null;
  }

  public BarInput getBarInput2() {
    return barInput2;
  }

  public void setBarInput2(BarInput barInput2) {
    this.barInput2 = barInput2;
    if (barInput2 != null) variable2 = null;
  }

  public boolean isLatestBar() {
    return latestBar;
  }

  public void setLatestBar(boolean latestBar) {
    this.latestBar = latestBar;
  }

  public int getBarIndex() {
    return barIndex;
  }

  public void setBarIndex(int barIndex) {
    this.barIndex = barIndex;
  }

  public boolean isLatestBar2() {
    return latestBar2;
  }

  public void setLatestBar2(boolean latestBar2) {
    this.latestBar2 = latestBar2;
  }

  public int getBarIndex2() {
    return barIndex2;
  }

  public void setBarIndex2(int barIndex2) {
    this.barIndex2 = barIndex2;
  }

  /**
   * Returns true only when both bar sizes and both instrument keys are equal. Both instruments are
   * cast to Ticker, so a series with any other instrument type throws ClassCastException.
   */
  private boolean compare(DataSeries s1, DataSeries s2) {
    if (!CommonUtil.isEqual(s1.getBarSize(), s2.getBarSize())) return false;
    Ticker i1 = (Ticker)s1.getInstrument(), i2 = (Ticker)s2.getInstrument();
    return (CommonUtil.isEqual((Object)i1.getKey(), (Object)i2.getKey()));
  }

  /**
   * study, variable and operator must be set. A null operator passes the EQUALS check and then
   * throws in the switch. Returns false on an empty map or when a needed series is missing.
   */
  public boolean evaluate(Map studyData, int shift, DataSeries series) {
    if (CommonUtil.isEmpty(studyData)) return false;
    DataSeries s1 = (DataSeries)studyData.get(study.getStudy());
    if (s1 == null) {
      CommonUtil.log.warning("StudyCondition::evaluate() study data is missing!");
      return false;
    }

    // shift counts bars back from the newest bar of series. For example, size 50, shift 2,
    // latestBar false and barIndex 3 give 50-1-2-3 = 44.
    int index = series.size() - 1 - shift;
    if (!latestBar) index -= barIndex;

    // The index refers to the reference series. If s1 has a different bar size or instrument, the
    // start time of that bar is used to find s1's own index.
    if (!compare(s1, series)) {
      long startTime = series.getStartTime(index);
      index = s1.findIndex(startTime);
    }
    // The previous value is needed only by the crossing operators.
    Object val1 = s1.getValue(index, variable.getKey()),
           prev1 = s1.getValue(index-1, variable.getKey());
    // Both the current and the previous value move back one bar, so crossing tests still compare
    // adjacent bars.
    if (val1 == null && !s1.isBarComplete(index)) { // no value on an incomplete bar, fall back to the previous bar
      val1 = s1.getValue(index-1, variable.getKey());
      prev1 = s1.getValue(index-2, variable.getKey());
    }

    // The constant serves as both the current and the previous right side, so a crossing tests
    // whether the left value moved across that fixed level.
    Object val2 = value, prev2 = value;
    if (relativeComparison) {
      if (variable2 != null) {
        if (study2 == null) {
          CommonUtil.log.warning("StudyCondition::evaluate() study2 is missing!");
          return false;
        }
        DataSeries s2 = (DataSeries)studyData.get(study2.getStudy());
        if (s2 == null) {
          CommonUtil.log.warning("StudyCondition::evaluate() study2 data is missing!");
          return false;
        }

        int i = series.size() - 1 - shift;
        if (!latestBar2) i -= barIndex2;

        if (!compare(s2, series)) {
          long startTime = series.getStartTime(i);
          i = s2.findIndex(startTime);
        }
        val2 = s2.getValue(i, variable2.getKey());
        prev2 = s2.getValue(i-1, variable2.getKey());
        // Unlike the left side, this fallback applies only when shift is 0.
        if (shift == 0 && val2 == null && !s2.isBarComplete(i)) { // no value on an incomplete bar, fall back to the previous bar
          val2 = s2.getValue(i-1, variable2.getKey());
          prev2 = s2.getValue(i-2, variable2.getKey());
        }
      } else if (barInput2 != null) {
        // The bar input is read from s1 at the left side's aligned index and the bar before it.
        val2 = s1.getDouble(index, barInput2);
        prev2 = s1.getDouble(index-1, barInput2);
      }
    }

    // EQUALS compares the raw objects before any number conversion, so choice and boolean values
    // can match.
    if (operator == Operator.EQUALS) {
      return CommonUtil.isEqual(val1, val2);
    }

    // m is the left side and b the right side. Suffix 1 is the evaluated bar and suffix 2 the bar
    // before it.
    double m1 = CommonUtil.toDouble(val1), b1 = CommonUtil.toDouble(val2),
           m2 = CommonUtil.toDouble(prev1), b2 = CommonUtil.toDouble(prev2);
    switch (operator) {
      case GT:
        return m1 > b1;
      case GTE:
        return m1 >= b1;
      case LT:
        return m1 < b1;
      case LTE:
        return m1 <= b1;
      case CROSSES:
        // For example, m2=9, b2=10, m1=11 and b1=10 cross upward and return true. With no match,
        // execution falls through to CROSSES_ABOVE, whose test then also fails, so the method
        // returns false.
        if ((m1 > b1 && m2 <= b2) || (m1 < b1 && m2 >= b2)) return true;
      case CROSSES_ABOVE:
        if (m1 > b1 && m2 <= b2) return true;
        return false;
      case CROSSES_BELOW:
        if (m1 < b1 && m2 >= b2) return true;
        return false;
    }
    // Reached only for an operator that none of the cases handle. EQUALS has already returned
    // above.
    CommonUtil.log.warning("StudyCondition::evaluate() unhandled operator: " + operator);
    return false;
  }

  /** Evaluates the condition against a single series that holds the values of all involved variables. */
  public boolean evaluate(DataSeries series) {
    // No shift and no alignment apply here. Every variable is read from this one series at its
    // newest bar, minus barIndex when latestBar is false.
    int index = series.size() - 1;
    if (!latestBar) index -= barIndex;

    Object val1 = series.getValue(index, variable.getKey()),
           prev1 = series.getValue(index-1, variable.getKey());
    if (val1 == null && !series.isBarComplete(index)) { // no value on an incomplete bar, fall back to the previous bar
      val1 = series.getValue(index-1, variable.getKey());
      prev1 = series.getValue(index-2, variable.getKey());
    }

    Object val2 = value, prev2 = value;
    if (relativeComparison) {
      if (variable2 != null) {
        int i = series.size() - 1;
        if (!latestBar2) i -= barIndex2;

        val2 = series.getValue(i, variable2.getKey());
        prev2 = series.getValue(i-1, variable2.getKey());
        // Here the right-side fallback applies without any shift condition.
        if (val2 == null && !series.isBarComplete(i)) { // no value on an incomplete bar, fall back to the previous bar
          val2 = series.getValue(i-1, variable2.getKey());
          prev2 = series.getValue(i-2, variable2.getKey());
        }
      } else if (barInput2 != null) {
        // Reads the bar input at the left side's index and the bar before it.
        val2 = series.getDouble(index, barInput2);
        prev2 = series.getDouble(index-1, barInput2);
      }
    }

    if (operator == Operator.EQUALS) {
      return CommonUtil.isEqual(val1, val2);
    }

    double m1 = CommonUtil.toDouble(val1), b1 = CommonUtil.toDouble(val2),
           m2 = CommonUtil.toDouble(prev1), b2 = CommonUtil.toDouble(prev2);
    switch (operator) {
      case GT:
        return m1 > b1;
      case GTE:
        return m1 >= b1;
      case LT:
        return m1 < b1;
      case LTE:
        return m1 <= b1;
      case CROSSES:
        if ((m1 > b1 && m2 <= b2) || (m1 < b1 && m2 >= b2)) return true;
      case CROSSES_ABOVE:
        if (m1 > b1 && m2 <= b2) return true;
        return false;
      case CROSSES_BELOW:
        if (m1 < b1 && m2 >= b2) return true;
        return false;
    }
    CommonUtil.log.warning("StudyCondition::evaluate() unhandled operator: " + operator);
    return false;
  }


  @Override
  public List getNVPs() {
    // study, variable and operator must be non-null here. "bar" is always written because fromJSON
    // reads it with getInt and no default, and "latest" is omitted when true.
    List list = CommonUtil.toList(new String[] {
      quotedNameValue("study", study.toString()),
      quotedNameValue("var", variable.getKeyAsString()),
      intNameValue("bar", barIndex),
      booleanNameValueIfChanged("latest", latestBar, true),
      nameValuePair("operator", operator),
      booleanNameValueIfChanged("relative", relativeComparison, false)
    });

    if (relativeComparison) {
      // The right side is stored as study2/var2 when study2 is set, and otherwise as barInput2.
      // "latest2" is always written because fromJSON reads it without a default.
      if (study2 != null) {
        CommonUtil.addAll((Collection)list, new String[] {
          quotedNameValue("study2", study2.toString()),
          quotedNameValue("var2", variable2.getKeyAsString())
        });
      } else if (barInput2 != null)
        list.add(nameValuePair("barInput2", barInput2));

      CommonUtil.addAll((Collection)list, new String[] {
        intNameValue("bar2", barIndex2),
        booleanNameValue("latest2", latestBar2)
      });
    } else list.add(quotedNameValue("value", CommonUtil.formatValue(value)));

    return list;
  }

  /**
   * Returns null when the study, variable, study2 or var2 cannot be resolved, or when a constant
   * value does not parse. An unparsable operator is ignored and leaves the operator null.
   */
  public static StudyCondition fromJSON(JSONObject jsonObj, List studySettings) {
    StudyCondition condition = new StudyCondition();

    String name = jsonObj.str("study");
    StudySettingsHolder ssh = null;
    for(StudySettingsHolder s : (List<StudySettingsHolder>)studySettings) {
      if (CommonUtil.isEqual((Object)s.toString(), (Object)name)) { ssh = s; break; }
    }
    if (ssh == null) {
      // Fallback match for a name with parameters. For example, a saved "SMA(20)" matches the
      // first study whose name starts with "SMA". A name that begins with '(' gets no fallback,
      // and study2 below has only an exact match.
      if (name.indexOf('(') > 0) {
        String prefix = name.substring(0, name.indexOf('('));
        for(StudySettingsHolder s : (List<StudySettingsHolder>)studySettings) {
          if (s.toString().startsWith(prefix)) { ssh = s; break; }
        }
      }
      if (ssh == null) {
        CommonUtil.log.warning("StudyCondition::fromJSON() study not found: " + name + " " + jsonObj);
        return null;
      }
    }
    condition.setStudy(ssh);

    name = jsonObj.str("var");
    ValueDescriptor v = ssh.getStudy().getRuntimeDescriptor().findExportedValue(name);
    if (v == null) {
      CommonUtil.log.warning("StudyCondition::fromJSON() varId not found: " + name);
      return null;
    }
    condition.setVariable(v);

    try {
      condition.setOperator(Operator.valueOf(jsonObj.str("operator")));
    } catch(Exception ignore) {}

    condition.setBarIndex(jsonObj.getInt("bar"));
    // "latest" defaults to true here, since getNVPs omits it when it is true.
    condition.setLatestBar(jsonObj.is("latest", true));
    condition.setRelativeComparison(jsonObj.is("relative", false));
    if (condition.isRelativeComparison()) {
      condition.setBarIndex2(jsonObj.getInt("bar2"));
      // Reads "latest2" without a default, which relies on getNVPs always writing it.
      condition.setLatestBar2(jsonObj.is("latest2"));
      name = jsonObj.str("study2");
      if (!CommonUtil.isBlank(name)) {
        ssh = null;
        for(StudySettingsHolder s : (List<StudySettingsHolder>)studySettings) {
          if (CommonUtil.isEqual((Object)s.toString(), (Object)name)) { ssh = s; break; }
        }
        if (ssh == null) {
          CommonUtil.log.warning("StudyCondition::fromJSON() study2 not found: " + name);
          return null;
        }
        condition.setStudy2(ssh);

        name = jsonObj.str("var2");
        if (!CommonUtil.isBlank(name)) {
          v = ssh.getStudy().getRuntimeDescriptor().findExportedValue(name);
          if (v == null) {
            CommonUtil.log.warning("StudyCondition::fromJSON() var2 not found: " + name);
            return null;
          }
          condition.setVariable2(v);
        }

      } else if (jsonObj.has("barInput2")) {
        // Used only when no study2 name is stored. An invalid name is printed and skipped, which
        // leaves a relative condition with neither variable2 nor barInput2.
        try {
          condition.setBarInput2(BarInput.valueOf(jsonObj.str("barInput2")));
        } catch(Exception ex) {
          ex.printStackTrace();
        }

      }
    } else {
      String value = jsonObj.str("value");
      // The constant is parsed by the type of the left variable v. A type outside these four cases
      // leaves the value null, so the condition is rejected below.
      switch (v.getType()) {
        case DOUBLE:
          condition.setValue(CommonUtil.parseDouble(value));
          break;
        case INTEGER:
          condition.setValue(CommonUtil.parseInteger(value));
          break;
        case BOOLEAN:
          condition.setValue(CommonUtil.toBoolean((Object)value));
          break;
        case CHOICE:
          for(Object choice: v.getChoices()) {
            // The loop does not stop at a match, so if several choices print the same way, the
            // last one wins.
            if (CommonUtil.isEqual((Object)choice.toString(), (Object)value)) {
              condition.setValue(choice);
            }
          }
          break;
      }
      if (condition.getValue() == null) {
        CommonUtil.log.warning("StudyCondition::fromJSON() value not valid: " + value);
        return null;
      }
    }

    return condition;
  }

  public String toStringShort() {
    // Uses labels only, without study names, in the form label[bars] operator right-side.
    String v1 = variable.getLabel();
    if (!latestBar) v1 += "[" + barIndex + "]";
    String s = v1 + " " + operator + " ";
    if (relativeComparison) {
      if (variable2 != null)
        s += variable2.getLabel();
      else if (barInput2 != null)
        s += barInput2.getLabel();
      if (!latestBar2) s += "[" + barIndex2 + "]";
    } else
      s += value;
    return s;
  }

  @Override
  public String toString() {
    String v1 = study.toString() + "." + variable.getLabel();
    if (!latestBar) v1 += "[" + barIndex + "]";
    String s = v1 + " " + operator + " ";
    if (relativeComparison) {
      if (variable2 != null) {
        // The right side's study name is shown only when study2 is a different object from study.
        if (study2 != study) s += study2.toString() + ".";
        s += variable2.getLabel();
      } else if (barInput2 != null)
        s += barInput2.getLabel();
      if (!latestBar2) s += "[" + barIndex2 + "]";
    } else
      s += value;
    return s;
  }

  /**
   * Builds the same text as toString and then appends the values compared, using the same bar
   * indexing as evaluate but without start-time alignment. Returns just the text when the data or
   * a needed series is missing.
   */
  public String toString(Map studyData, int shift) {
    String v1 = study.toString() + "." + variable.getLabel();
    if (!latestBar) v1 += "[" + barIndex + "]";
    String s = v1 + " " + operator + " ";
    if (relativeComparison) {
      if (variable2 != null) {
        if (study2 != study) s += study2.toString() + ".";
        s += variable2.getLabel();
      } else if (barInput2 != null)
        s += barInput2.getLabel();
      if (!latestBar2) s += "[" + barIndex2 + "]";
    } else
      s += value;

    if (CommonUtil.isEmpty(studyData)) return s;

    DataSeries streamA = (DataSeries)studyData.get(study.getStudy());
    if (streamA == null) return s;

    int index = streamA.size() - 1 - shift;
    if (!latestBar) index -= barIndex;

    Object val1 = streamA.getValue(index, variable.getKey());
    Object prev1 = streamA.getValue(index-1, variable.getKey());
    if (val1 == null && !streamA.isBarComplete(index)) { // no value on an incomplete bar, fall back to the previous bar
      val1 = streamA.getValue(index-1, variable.getKey());
      prev1 = streamA.getValue(index-2, variable.getKey());
    }

    Object val2 = value, prev2 = value;
    // i2 starts as the first instrument, so constants and bar inputs are formatted with the first
    // series' instrument format.
    Instrument i1 = streamA.getInstrument(), i2 = streamA.getInstrument();
    if (relativeComparison) {
      if (variable2 != null) {
        if (study2 == null) {
          CommonUtil.log.warning("StudyCondition::evaluate() study2 is missing!");
          return s;
        }
        DataSeries streamB = (DataSeries)studyData.get(study2.getStudy());
        if (streamB == null) {
          CommonUtil.log.warning("StudyCondition::evaluate() study2 data is missing!");
          return s;
        }
        i2 = streamB.getInstrument();

        int i = streamB.size() - 1 - shift;
        if (!latestBar2) i -= barIndex2;

        val2 = streamB.getValue(i, variable2.getKey());
        prev2 = streamB.getValue(i-1, variable2.getKey());
        if (shift == 0 && val2 == null && !streamB.isBarComplete(i)) { // no value on an incomplete bar, fall back to the previous bar
          val2 = streamB.getValue(i-1, variable2.getKey());
          prev2 = streamB.getValue(i-2, variable2.getKey());
        }
      } else if (barInput2 != null) {
        val2 = streamA.getDouble(index, barInput2);
        prev2 = streamA.getDouble(index-1, barInput2);
      }
    }

    double m1, b1, m2, b2;
    switch (operator) {
      case GT:
      case GTE:
      case LT:
      case LTE:
        m1 = CommonUtil.toDouble(val1);
        b1 = CommonUtil.toDouble(val2);
        return s + " (" + i1.format(m1) + "," + i2.format(b1) + ")";

      case CROSSES:
      case CROSSES_ABOVE:
      case CROSSES_BELOW:
        m1 = CommonUtil.toDouble(val1);
        m2 = CommonUtil.toDouble(prev1);
        b1 = CommonUtil.toDouble(val2);
        b2 = CommonUtil.toDouble(prev2);
        // Crossing operators show the current and previous values as current|previous for each
        // side.
        return s + " (" + i1.format(m1) + "|" + i1.format(m2) + "," + i2.format(b1) + "|" + i2.format(b2) + ")";

      case EQUALS:
        // EQUALS prints the raw objects unformatted, matching how evaluate compares them without
        // conversion.
        return s + " (" + val1 + "," + val2 + ")";
    }

    return s;
  }
}
