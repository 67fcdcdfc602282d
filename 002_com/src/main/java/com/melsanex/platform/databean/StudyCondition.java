/*
 * Represents one rule that compares a value exported by a study at some bar against a constant,
 * against another study's value, or against a price input of the bar, using an operator such as
 * greater-than or crossing. evaluate(Map, int, DataSeries) looks up each study's computed series
 * in a map keyed by the study's underlying object, lines up bar indices with the caller's series,
 * and applies the operator. evaluate(DataSeries) does the same with every value taken from one
 * series. fromJSON rebuilds a condition from the keys getNVPs writes, resolving study names
 * against a supplied list of entries. The toString variants render the rule, optionally followed
 * by the values it currently compares.
 */
package com.melsanex.platform.databean;

import app.ui3.StudyEntry;

import com.melsanex.common.Util;
import com.melsanex.common.util.Identifiable;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.Enums.Operator;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StudyCondition implements Identifiable, JSONSerializable
{
  @Override
  public StudyCondition clone()
  {
    try
    {
      // study and study2 are replaced with copies, so usesStudy on the clone, which compares by
      // reference, no longer matches the original entries. value and the descriptors stay shared.
      StudyCondition sc = (StudyCondition)super.clone();
      sc.study = study==null?null:study.copy();
      sc.study2 = study2==null?null:study2.copy();
      return sc;
    }
    catch(Exception exc) { return null; }
  }

  /**
   * Matches by reference only, not by equals.
   */
  public boolean usesStudy(StudyEntry se) { return study == se || study2 == se; }
  
  public Object getValue() { return value; }
  public void setValue(Object value) { this.value = value; }

  public Operator getOperator() { return operator; }
  public void setOperator(Operator operator) { this.operator = operator; }

  public ValueDescriptor getVariable() { return variable; }
  public void setVariable(ValueDescriptor variable) { this.variable = variable; }
  
  public StudyEntry getStudy() { return study; }
  public void setStudy(StudyEntry study) { this.study = study; }

  public StudyEntry getStudy2() { return study2; }
  public void setStudy2(StudyEntry study2) { this.study2 = study2; }

  public boolean isRelativeComparison() { return relativeComparison; }
  public void setRelativeComparison(boolean relativeComparison) { this.relativeComparison = relativeComparison; }
  
  public ValueDescriptor getVariable2() { return variable2; }
  public void setVariable2(ValueDescriptor variable2) 
  { 
    this.variable2 = variable2; 
    // Setting a plot variable clears barInput2, and setBarInput2 clears variable2, so at most one
    // second operand is set through these setters.
    if (variable2 != null) barInput2 = null;
  }
  
  public BarInput getBarInput2() { return barInput2; }
  public void setBarInput2(BarInput input) 
  { 
    barInput2 = input; 
    if (barInput2 != null) variable2 = null;
  }

  public boolean isLatestBar() { return latestBar; }
  public void setLatestBar(boolean latestBar) { this.latestBar = latestBar; }

  public int getBarIndex() { return barIndex; }
  public void setBarIndex(int barIndex) { this.barIndex = barIndex; }

  public boolean isLatestBar2() { return latestBar2; }
  public void setLatestBar2(boolean latestBar2) { this.latestBar2 = latestBar2; }

  public int getBarIndex2() { return barIndex2; }
  public void setBarIndex2(int barIndex2) { this.barIndex2 = barIndex2; }

  /** Returns true if the two series are fully compatible - barSize and instrument */
  private boolean compare(DataSeries s1, DataSeries s2)
  {
    // True when bar size and instrument key both match. In that case the two series are assumed to
    // share bar positions, so an index from one can be used directly in the other.
    if (!Util.compare(s1.getBarSize(), s2.getBarSize())) return false;
    Ticker i1 = (Ticker)s1.getInstrument();
    Ticker i2 = (Ticker)s2.getInstrument();
    return Util.compare(i1.getKey(), i2.getKey());
  }
  
  public boolean evaluate(Map STUDY, int barsAgo, DataSeries mySeries)
  {
    if (Util.isEmpty(STUDY)) return false;
    DataSeries dataSeries = (DataSeries)STUDY.get(study.getStudy());
    if (dataSeries == null)
    {
      Util.log.warning("StudyCondition::evaluate() study data is missing!");
      return false;
    }
    // Index of the bar being tested in the caller's series. With size 100, barsAgo 0, latestBar
    // false and barIndex 1, idx1 is 100-1-0-1 = 98.
    int idx1 = mySeries.size()-1-barsAgo;
    // subtract barIndex to step back start to an earlier bar
    if (!latestBar) idx1-=barIndex;
    // When the study series has a different bar size or instrument, the index is remapped to the
    // study's bar found for the same start time.
    if (!compare(dataSeries, mySeries)) idx1 = dataSeries.findIndex(mySeries.getStartTime(idx1));
    Object o = dataSeries.getValue(idx1, variable.getKey());
    Object oPrev = dataSeries.getValue(idx1-1, variable.getKey());

    // A null value on an incomplete bar makes the test shift one bar back, for both the current
    // and the previous value. Here this applies whatever barsAgo is, while the study2 branch below
    // does it only when barsAgo is 0.
    if (o == null && !dataSeries.isBarComplete(idx1))
    {
      o = dataSeries.getValue(idx1-1, variable.getKey());
      oPrev = dataSeries.getValue(idx1-2, variable.getKey());
    }

    // Without relativeComparison the constant serves as both the current and the previous second
    // operand. For crossings this tests the previous value against the same level, e.g. level 10,
    // vPrev 9, v 11 crosses above.
    Object o2 = value;
    Object oPrev2 = value;
    if (relativeComparison)
    {
      // Comparison to another plot
      if (variable2 != null)
      {
        if (study2 == null)
        {
          Util.log.warning("StudyCondition::evaluate() study2 is missing!");
          return false;
        }
        DataSeries dataSeries2 = (DataSeries)STUDY.get(study2.getStudy());
        if (dataSeries2 == null)
        {
          Util.log.warning("StudyCondition::evaluate() study2 data is missing!");
          return false;
        }

        int idx2 = mySeries.size()-1-barsAgo;
        if (!latestBar2) idx2-=barIndex2;
        if (!compare(dataSeries2, mySeries)) idx2 = dataSeries2.findIndex(mySeries.getStartTime(idx2));
        o2 = dataSeries2.getValue(idx2, variable2.getKey());
        oPrev2 = dataSeries2.getValue(idx2-1, variable2.getKey());

        if (barsAgo == 0 && o2 == null && !dataSeries2.isBarComplete(idx2))
        {
          o2 = dataSeries2.getValue(idx2-1, variable2.getKey());
          oPrev2 = dataSeries2.getValue(idx2-2, variable2.getKey());
        }
      }
      // Comparison to a bar input
      else if (barInput2 != null)
      {
        // The bar input is read from the first study's series at idx1, so barIndex2 and latestBar2
        // have no effect on it.
        o2 = dataSeries.getDouble(idx1, barInput2);
        oPrev2 = dataSeries.getDouble(idx1-1, barInput2);
      }
    }

    // EQUALS compares the raw objects, so it works for booleans and choices. Every other operator
    // converts to double first.
    if (operator == Operator.EQUALS)
      return Util.compare(o, o2);
    
    double v, v2, vPrev, v2Prev;
    v = Util.toDouble(o);
    v2 = Util.toDouble(o2);
    vPrev = Util.toDouble(oPrev);
    v2Prev = Util.toDouble(oPrev2);
    switch(operator)
    {
      case GT: return v > v2;
      case GTE: return v >= v2;
      case LT: return v < v2;
      case LTE: return v <= v2;
      case CROSSES:
        // A touch counts as the start of a cross: with v2 = v2Prev = 10, vPrev 10 and v 11 return
        // true. Two equal current values never cross.
        if ((v > v2) && vPrev <= v2Prev) return true;
        else if (v < v2 && vPrev >= v2Prev) return true;
        break;
      case CROSSES_ABOVE:
        if ((v > v2)) return vPrev <= v2Prev;
        break;
      case CROSSES_BELOW:
        if ((v < v2)) return vPrev >= v2Prev;
        break;
      default:
        Util.log.warning("StudyCondition::evaluate() unhandled operator: " + operator);
        break;
    }
    return false;
  }
  
  /**
   * Same rules as the map-based evaluate, but against one series holding every variable. There is
   * no barsAgo or cross-series alignment, and the second plot is read from that series too.
   */
  public boolean evaluate(DataSeries series)
  {
    int idx1 = series.size()-1;
    // subtract barIndex to step back start to an earlier bar
    if (!latestBar) idx1-=barIndex;
    Object o = series.getValue(idx1, variable.getKey());
    Object oPrev = series.getValue(idx1-1, variable.getKey());

    if (o == null && !series.isBarComplete(idx1))
    {
      o = series.getValue(idx1-1, variable.getKey());
      oPrev = series.getValue(idx1-2, variable.getKey());
    }

    Object o2 = value;
    Object oPrev2 = value;
    if (relativeComparison)
    {
      // Comparison to another plot
      if (variable2 != null)
      {
        // Counted from the series end independently of idx1, so the two sides can look at
        // different bars when barIndex and barIndex2 differ.
        int idx2 = series.size()-1;
        if (!latestBar2) idx2-=barIndex2;
        o2 = series.getValue(idx2, variable2.getKey());
        oPrev2 = series.getValue(idx2-1, variable2.getKey());

        if (o2 == null && !series.isBarComplete(idx2))
        {
          o2 = series.getValue(idx2-1, variable2.getKey());
          oPrev2 = series.getValue(idx2-2, variable2.getKey());
        }
      }
      // Comparison to a bar input
      else if (barInput2 != null)
      {
        o2 = series.getDouble(idx1, barInput2);
        oPrev2 = series.getDouble(idx1-1, barInput2);
      }
    }

    if (operator == Operator.EQUALS)
      return Util.compare(o, o2);
    
    double v, v2, vPrev, v2Prev;
    v = Util.toDouble(o);
    v2 = Util.toDouble(o2);
    vPrev = Util.toDouble(oPrev);
    v2Prev = Util.toDouble(oPrev2);
    switch(operator)
    {
      case GT: return v > v2;
      case GTE: return v >= v2;
      case LT: return v < v2;
      case LTE: return v <= v2;
      case CROSSES:
        if ((v > v2) && vPrev <= v2Prev) return true;
        else if (v < v2 && vPrev >= v2Prev) return true;
        break;
      case CROSSES_ABOVE:
        if ((v > v2)) return vPrev <= v2Prev;
        break;
      case CROSSES_BELOW:
        if ((v < v2)) return vPrev >= v2Prev;
        break;
      default:
        Util.log.warning("StudyCondition::evaluate() unhandled operator: " + operator);
        break;
    }
    return false;
  }
  
  
  @Override
  public List getNVPs()
  {
    // The study is stored by its string form, which fromJSON matches against entry names.
    // "relative" is written with false as the third argument and "latest" with true, the same
    // values fromJSON passes when reading them.
    List l = Util.list(strNvp("study", study.toString()), strNvp("var", variable.getKeyAsString()),
        nvp("bar", barIndex), nvp("latest", latestBar, true), nvp("operator", operator), nvp("relative", relativeComparison, false));
    if (relativeComparison)
    {
      // study2 and var2 are written together, or barInput2 instead, while bar2 and latest2 are
      // written for every relative condition.
      if (study2 != null)
        Util.add(l, strNvp("study2", study2.toString()), strNvp("var2", variable2.getKeyAsString()));
      else if (barInput2 != null)
        l.add(nvp("barInput2", barInput2));
      Util.add(l, nvp("bar2", barIndex2), nvp("latest2", latestBar2));
    }
    else 
      l.add(strNvp("value", Util.toString(value)));
    return l;
  }

  @SuppressWarnings("unchecked")
  public static StudyCondition fromJSON(JSONObject nvps, List studies)
  {
    StudyCondition sc = new StudyCondition();
    StudyEntry se1 = null;
    String s = nvps.str("study");
    for(StudyEntry se : (List<StudyEntry>)studies)
    {
      if (Util.compare(se.toString(), s))
      {
        se1 = se;
        break;
      }
    }
    // Not found, check for a signature match
    if (se1 == null)
    {
      // Falls back to the first entry whose name starts with the text before '('. For example, a
      // saved "SMA(20)" with only "SMA(50)" present resolves to "SMA(50)". The check needs '('
      // after position 0, so a name starting with '(' gets no fallback.
      if (s.indexOf('(') > 0)
      {
        String sig = s.substring(0, s.indexOf('('));
        for(StudyEntry se : (List<StudyEntry>)studies)
        {
          if (se.toString().startsWith(sig))
          {
            se1 = se;
            break;
          }
        }
      }
      if (se1 == null)
      {
        Util.log.warning("StudyCondition::fromJSON() study not found: " + s + " " + nvps);
        return null;
      }
    }
    sc.setStudy(se1);
    s = nvps.str("var");
    ValueDescriptor vd = se1.getStudy().getRuntimeDescriptor().findExportedValue(s);
    if (vd == null)
    {
      Util.log.warning("StudyCondition::fromJSON() varId not found: " + s);
      return null;
    }
    sc.setVariable(vd);
    try
    {
      // An unreadable operator is swallowed and leaves the operator null, so the condition is
      // still returned.
      sc.setOperator(Operator.valueOf(nvps.str("operator")));
    }
    catch(Exception exc) { }
    sc.setBarIndex(nvps.getInt("bar"));
    sc.setLatestBar(nvps.is("latest", true));
    
    sc.setRelativeComparison(nvps.is("relative", false));
    if (sc.isRelativeComparison())
    {
      sc.setBarIndex2(nvps.getInt("bar2"));
      sc.setLatestBar2(nvps.is("latest2"));
      s = nvps.str("study2");
      if (!Util.isEmpty(s))
      {
        StudyEntry se2 = null;
        // study2 needs an exact name match; it has no signature fallback like the first study.
        for(StudyEntry se : (List<StudyEntry>)studies)
        {
          if (Util.compare(se.toString(), s))
          {
            se2 = se;
            break;
          }
        }
        if (se2 == null)
        {
          Util.log.warning("StudyCondition::fromJSON() study2 not found: " + s);
          return null;
        }

        sc.setStudy2(se2);
        s = nvps.str("var2");
        // var2 is optional: a relative condition with study2 but no var2 keeps variable2 null, and
        // then both evaluate methods fall back to the constant value.
        if (!Util.isEmpty(s))
        {
          vd = se2.getStudy().getRuntimeDescriptor().findExportedValue((s));
          if (vd == null)
          {
            Util.log.warning("StudyCondition::fromJSON() var2 not found: " + s);
            return null;
          }
          sc.setVariable2(vd);
        }
      }
      else if (nvps.has("barInput2"))
      {
        try
        {
          sc.setBarInput2(BarInput.valueOf(nvps.str("barInput2")));
        }
        catch(Exception e) { e.printStackTrace(); }
      }
    }
    else
    {
      s = nvps.str("value");
      // vd here is still the first variable's descriptor because this branch is non-relative, so
      // the constant is parsed by that variable's type. For CHOICE the loop runs over every
      // choice, so the last matching one wins.
      switch(vd.getType())
      {
        case DOUBLE: sc.setValue(Util.toDouble(s)); break;
        case INTEGER: sc.setValue(Util.toInt(s)); break;
        case BOOLEAN: sc.setValue(Util.toBoolean(s)); break;
        case CHOICE:
          for(Object c : vd.getChoices())
            if (Util.compare(c.toString(), s)) sc.setValue(c);
          break;
        default: break;
      }
      if (sc.getValue() == null)
      {
        Util.log.warning("StudyCondition::fromJSON() value not valid: " + s);
        return null;
      }
    }
    return sc;
  }
  
  public String toStringShort()
  {
    // Renders without the study name, e.g. label Close, latestBar false, barIndex 2 and value 100
    // give "Close[2] " + operator + " 100".
    String s = variable.getLabel();
    if (!latestBar) s+=("["+barIndex+"]");
    s += (" " + operator + " " );
    if (relativeComparison)
    {
      if (variable2 != null)
        s+= variable2.getLabel();
      else if (barInput2 != null)
        s+= barInput2.getLabel();
      if (!latestBar2) s+=("["+barIndex2+"]");
    }
    else
      s+= value;
    return s;
  }
  
  @Override
  public String toString()
  {
    String s = study.toString() + "." + variable.getLabel();
    if (!latestBar) s+=("["+barIndex+"]");
    s += (" " + operator + " " );
    if (relativeComparison)
    {
      if (variable2 != null)
      {
        // The second study's name is prefixed only when it is a different entry object from the
        // first.
        if (study2 != study) s+= study2.toString()+".";
        s += variable2.getLabel();
      }
      else if (barInput2 != null)
        s+= barInput2.getLabel();
      if (!latestBar2) s+=("["+barIndex2+"]");
    }
    else
      s+= value;
    return s;
  }

  public String toString(Map STUDY, int barsAgo)
  {
    String s = study.toString() + "." + variable.getLabel();
    if (!latestBar) s+=("["+barIndex+"]");
    s += (" " + operator + " " );
    if (relativeComparison)
    {
      if (variable2 != null)
      {
        if (study2 != study) s+= study2.toString()+".";
        s += variable2.getLabel();
      }
      else if (barInput2 != null)
        s+= barInput2.getLabel();
      if (!latestBar2) s+=("["+barIndex2+"]");
    }
    else
      s+= value;
    if (Util.isEmpty(STUDY)) return s;

    DataSeries data = (DataSeries)STUDY.get(study.getStudy());
    if (data == null) return s;

    // Unlike evaluate, the index counts back from the study series' own size with no time
    // remapping, and study2's index likewise from dataSeries2's size.
    int idx1 = data.size()-1-barsAgo;
    // subtract barIndex to step back start to an earlier bar
    if (!latestBar) idx1-=barIndex;
    Object o = data.getValue(idx1, variable.getKey());
    Object oPrev = data.getValue(idx1-1, variable.getKey());

    if (o == null && !data.isBarComplete(idx1))
    {
      o = data.getValue(idx1-1, variable.getKey());
      oPrev = data.getValue(idx1-2, variable.getKey());
    }

    Object o2 = value;
    Object oPrev2 = value;
    // Both instruments start as the first series' instrument. Only a second plot from study2
    // replaces instrument2, so constants and bar inputs are formatted with the first instrument.
    Instrument instrument2 = data.getInstrument();
    Instrument instrument1 = data.getInstrument();
    if (relativeComparison)
    {
      // Comparison to another plot
      if (variable2 != null)
      {
        if (study2 == null)
        {
          Util.log.warning("StudyCondition::evaluate() study2 is missing!");
          return s;
        }
        DataSeries dataSeries2 = (DataSeries)STUDY.get(study2.getStudy());
        if (dataSeries2 == null)
        {
          Util.log.warning("StudyCondition::evaluate() study2 data is missing!");
          return s;
        }
        instrument2 = dataSeries2.getInstrument();

        int idx2 = dataSeries2.size()-1-barsAgo;
        if (!latestBar2) idx2-=barIndex2;
        o2 = dataSeries2.getValue(idx2, variable2.getKey());
        oPrev2 = dataSeries2.getValue(idx2-1, variable2.getKey());

        if (barsAgo == 0 && o2 == null && !dataSeries2.isBarComplete(idx2))
        {
          o2 = dataSeries2.getValue(idx2-1, variable2.getKey());
          oPrev2 = dataSeries2.getValue(idx2-2, variable2.getKey());
        }
      }
      // Comparison to a bar input
      else if (barInput2 != null)
      {
        o2 = data.getDouble(idx1, barInput2);
        oPrev2 = data.getDouble(idx1-1, barInput2);
      }
    }

    double v, v2, vPrev, v2Prev;
    // Comparisons append "(v,v2)", EQUALS appends the raw objects, and crossings append
    // "(v|vPrev,v2|v2Prev)". Any other operator returns the rule text alone.
    switch(operator)
    {
      case GT:
      case GTE:
      case LT:
      case LTE:
        v = Util.toDouble(o);
        v2 = Util.toDouble(o2);
        return s +" ("+instrument1.format(v) +","+instrument2.format(v2)+")";
      case EQUALS:
        return s +" ("+o+","+o2+")";
      case CROSSES:
      case CROSSES_ABOVE:
      case CROSSES_BELOW:
        v = Util.toDouble(o);
        vPrev = Util.toDouble(oPrev);
        v2 = Util.toDouble(o2);
        v2Prev = Util.toDouble(oPrev2);
        return s +" ("+instrument1.format(v)+"|"+instrument1.format(vPrev) +","+instrument2.format(v2)+"|"+instrument2.format(v2Prev)+")";
      default:
        return s;
    }
  }
  
  private Object value;
  private Operator operator;
  private ValueDescriptor variable, variable2;
  private StudyEntry study, study2;
  /**
   * Defaults make a new condition compare the latest bar against a constant. barIndex 1 only takes
   * effect once latestBar is cleared, and then means one bar before the latest.
   */
  private boolean relativeComparison = false;
  private BarInput barInput2;

  private boolean latestBar = true, latestBar2 = true;
  private int barIndex = 1, barIndex2 = 1;
}
