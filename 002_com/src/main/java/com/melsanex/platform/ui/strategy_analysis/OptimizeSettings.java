/*
 * Holds the settings for an optimization run: which optimizer and metric to use, how many results
 * to keep, the genetic-search parameters, and, for each named parameter, the candidate values or
 * numeric range to try. Candidate values live in five insertion-ordered maps keyed by parameter
 * name and split by kind: BarInput lists, MAMethod lists, Boolean lists, double ranges and integer
 * ranges. getNVPs writes these fields under a fixed set of JSON keys, and fromJSON reads the same
 * keys back. copy and copyFrom give the copy its own map instances, so adding or removing keys on
 * one settings object doesn't change the other.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.common.util.Identifiable;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.Enums.OptimizeMetric;
import com.melsanex.platform.common.Enums.Optimizer;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.MAMethod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class OptimizeSettings implements Identifiable, JSONSerializable
{
  /**
   * Defaults used until a setter or fromJSON replaces them: net profit as the metric, exhaustive
   * search, and up to 10 results.
   */
  private OptimizeMetric metric = OptimizeMetric.NET_PROFIT;
  private Optimizer optimizer = Optimizer.EXHAUSTIVE;
  private int maxResults = 10;

  /**
   * Genetic-search parameters, which the settings pane shows only for Optimizer.GENETIC. The three
   * doubles are fractions such as 0.5, which the pane edits on a 0..100 scale.
   */
  private int generations = 5;
  private int population = 25;
  private double crossoverProbability = 0.5;
  private double mutationProbability = 0.2;
  private double mutationStrength = 0.25;
  private int eliteSize = 2;

  /**
   * Each map is keyed by parameter name and keeps insertion order, which fixes the order of
   * getAllEntries and of each JSON group. fromJSON fills inputValues with BarInput lists,
   * methodValues with MAMethod lists and boolValues with Boolean lists.
   */
  private Map inputValues = new LinkedHashMap();
  private Map methodValues = new LinkedHashMap();
  private Map doubleRanges = new LinkedHashMap();
  private Map intRanges = new LinkedHashMap();
  private Map boolValues = new LinkedHashMap();

  public OptimizeSettings()
  {
  }

  public OptimizeMetric getMetric() { return metric; }
  public void setMetric(OptimizeMetric metric) { this.metric = metric; }

  public Optimizer getOptimizer() { return optimizer; }
  public void setOptimizer(Optimizer optimizer) { this.optimizer = optimizer; }

  public int getMaxResults() { return maxResults; }
  public void setMaxResults(int max) { this.maxResults = max; }

  public int getGenerations() { return generations; }
  public void setGenerations(int v) { this.generations = v; }

  public int getPopulation() { return population; }
  public void setPopulation(int v) { this.population = v; }

  public double getCrossoverProbability() { return crossoverProbability; }
  public void setCrossoverProbability(double v) { this.crossoverProbability = v; }

  public double getMutationProbability() { return mutationProbability; }
  public void setMutationProbability(double v) { this.mutationProbability = v; }

  public double getMutationStrength() { return mutationStrength; }
  public void setMutationStrength(double v) { this.mutationStrength = v; }

  public int getEliteSize() { return eliteSize; }
  public void setEliteSize(int v) { this.eliteSize = v; }

  /**
   * Getters return the stored list or range itself, or null when the key has no entry; setting a
   * key that is already present replaces its entry.
   */
  public List getInputValues(String key) { return (List)inputValues.get(key); }
  public void setInputValues(String key, List values) { inputValues.put(key, values); }

  public List getMethodValues(String key) { return (List)methodValues.get(key); }
  public void setMethodValues(String key, List values) { methodValues.put(key, values); }

  public List getBoolValues(String key) { return (List)boolValues.get(key); }
  public void setBoolValues(String key, List values) { boolValues.put(key, values); }

  public DoubleRange getDoubleRange(String key) { return (DoubleRange)doubleRanges.get(key); }
  public void setDoubleRange(String key, DoubleRange values) { doubleRanges.put(key, values); }

  public IntRange getIntRange(String key) { return (IntRange)intRanges.get(key); }
  public void setIntRange(String key, IntRange values) { intRanges.put(key, values); }

  /**
   * Flattens all five maps into NameValuePairs in a fixed group order (double ranges, int ranges,
   * booleans, inputs, methods), with insertion order within each group; with no entries the list
   * is empty.
   */
  public List getAllEntries()
  {
    var l = new ArrayList();
    for (String key : (Set<String>)doubleRanges.keySet())
      l.add(new NameValuePair(key, doubleRanges.get(key)));
    for (String key : (Set<String>)intRanges.keySet())
      l.add(new NameValuePair(key, intRanges.get(key)));
    for (String key : (Set<String>)boolValues.keySet())
      l.add(new NameValuePair(key, boolValues.get(key)));
    for (String key : (Set<String>)inputValues.keySet())
      l.add(new NameValuePair(key, inputValues.get(key)));
    for (String key : (Set<String>)methodValues.keySet())
      l.add(new NameValuePair(key, methodValues.get(key)));
    return l;
  }

  /**
   * Replaces the five maps with new LinkedHashMaps holding the entries of os, so adding or
   * removing keys here leaves os unchanged, though the value lists and range objects themselves
   * are shared with os.
   */
  public void copyFrom(OptimizeSettings os)
  {
    inputValues = new LinkedHashMap(os.inputValues);
    methodValues = new LinkedHashMap(os.methodValues);
    doubleRanges = new LinkedHashMap(os.doubleRanges);
    intRanges = new LinkedHashMap(os.intRanges);
    boolValues = new LinkedHashMap(os.boolValues);
  }

  /**
   * Starts from super.clone() and then rebuilds every map: lists become new ArrayLists and ranges
   * are duplicated with their own copy(), so the result's candidate values can be edited without
   * touching this object. If cloning throws CloneNotSupportedException, it prints the stack trace
   * and returns null.
   */
  public OptimizeSettings copy()
  {
    try
    {
      OptimizeSettings copy = (OptimizeSettings)super.clone();
      copy.inputValues = new LinkedHashMap();
      for (String key : (Set<String>)inputValues.keySet())
        copy.inputValues.put(key, new ArrayList((Collection)inputValues.get(key)));
      copy.methodValues = new LinkedHashMap();
      for (String key : (Set<String>)methodValues.keySet())
        copy.methodValues.put(key, new ArrayList((Collection)methodValues.get(key)));

      copy.boolValues = new LinkedHashMap();
      for (String key : (Set<String>)boolValues.keySet())
        copy.boolValues.put(key, new ArrayList((Collection)boolValues.get(key)));

      copy.doubleRanges = new LinkedHashMap();
      for (String key : (Set<String>)doubleRanges.keySet())
        copy.doubleRanges.put(key, ((DoubleRange)doubleRanges.get(key)).copy());
      copy.intRanges = new LinkedHashMap();
      for (String key : (Set<String>)intRanges.keySet())
        copy.intRanges.put(key, ((IntRange)intRanges.get(key)).copy());
      return copy;
    }
    catch (CloneNotSupportedException e) { e.printStackTrace(); return null; }
  }

  /**
   * After the null, identity and type checks, two settings are equal when Util.compare matches
   * each of the five parameter maps in turn; the first mismatch returns false.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (obj == null) return false;
    if (obj == this) return true;
    if (!(obj instanceof OptimizeSettings)) return false;
    OptimizeSettings settings = (OptimizeSettings)obj;
    if (!Util.compare(inputValues, settings.inputValues)) return false;
    if (!Util.compare(methodValues, settings.methodValues)) return false;
    if (!Util.compare(doubleRanges, settings.doubleRanges)) return false;
    if (!Util.compare(intRanges, settings.intRanges)) return false;
    if (!Util.compare(boolValues, settings.boolValues)) return false;
    return true;
  }

  /**
   * Builds the serialized form: first the scalar settings under short keys (pop, cop, mp, ms, es
   * and so on), then one group per map, where each entry is an object with a name plus either
   * comma-joined values or min, max and step. These are the keys fromJSON reads.
   */
  @Override
  public List getNVPs()
  {
    List nvps = Util.list(
        nvp("optimizer", optimizer),
        nvp("metric", metric),
        nvp("max", maxResults),
        nvp("generations", generations),
        nvp("pop", population),
        nvp("cop", crossoverProbability),
        nvp("mp", mutationProbability),
        nvp("ms", mutationStrength),
        nvp("es", eliteSize)
    );

    List groups = Util.list();
    for (String it : (Set<String>)inputValues.keySet())
    {
      List values = (List)inputValues.get(it);
      // Parameters with an empty value list are not written, so after a round trip through
      // fromJSON they have no entry at all.
      if (Util.isEmpty(values)) continue;
      groups.add(objectOf(textNvp("name", it), textNvp("values", Util.separate(values, ","))));
    }
    nvps.add(nvp("inputs", groups));

    groups.clear();
    for (String it : (Set<String>)methodValues.keySet())
    {
      List values = (List)methodValues.get(it);
      if (Util.isEmpty(values)) continue;
      groups.add(objectOf(textNvp("name", it), textNvp("values", Util.separate(values, ","))));
    }
    nvps.add(nvp("methods", groups));

    groups.clear();
    for (String it : (Set<String>)boolValues.keySet())
    {
      List values = (List)boolValues.get(it);
      if (Util.isEmpty(values)) continue;
      groups.add(objectOf(textNvp("name", it), textNvp("values", Util.separate(values, ","))));
    }
    nvps.add(nvp("boolValues", groups));


    groups.clear();
    for (String it : (Set<String>)doubleRanges.keySet())
    {
      DoubleRange r = (DoubleRange)doubleRanges.get(it);
      // A null range is skipped rather than written, with the same effect on a later load.
      if (r == null) continue;
      groups.add(objectOf(textNvp("name", it), nvp("min", r.getMin()), nvp("max", r.getMax()), nvp("step", r.getStep())));
    }
    nvps.add(nvp("doubleValues", groups));

    groups.clear();
    for (String it : (Set<String>)intRanges.keySet())
    {
      IntRange r = (IntRange)intRanges.get(it);
      if (r == null) continue;
      // IntRange exposes start and end, which are written under min and max to match the double
      // ranges; fromJSON passes them back to the IntRange constructor in that order.
      groups.add(objectOf(textNvp("name", it), nvp("min", r.getStart()), nvp("max", r.getEnd()), nvp("step", r.getStep())));
    }
    nvps.add(nvp("intValues", groups));

    return nvps;
  }

  /**
   * Reads the keys that getNVPs writes and overwrites the scalar fields. Each parameter map is
   * cleared before it is refilled, so a parameter missing from the JSON leaves no stale entry.
   */
  @Override
  public void fromJSON(JSONObject obj)
  {
    // Enum valueOf throws IllegalArgumentException for a name that is not a constant, so an
    // unknown optimizer or metric stops the load and the fields after it keep their old values.
    optimizer = Optimizer.valueOf(obj.str("optimizer"));
    metric = OptimizeMetric.valueOf(obj.str("metric"));
    maxResults = obj.getInt("max");
    generations = obj.getInt("generations");
    population = obj.getInt("pop");
    crossoverProbability = obj.getDouble("cop");
    mutationProbability = obj.getDouble("mp");
    mutationStrength = obj.getDouble("ms");
    eliteSize = obj.getInt("es");

    inputValues.clear();
    for (var o : obj.getObjList("inputs"))
    {
      List values = new ArrayList();
      // Each comma-separated token must be a BarInput constant name. A token that isn't one makes
      // valueOf throw and leaves inputValues only partly rebuilt.
      for (var token : Util.tokenize(o.str("values"), ','))
        values.add(BarInput.valueOf(token));
      inputValues.put(o.str("name"), values);
    }

    methodValues.clear();
    for (var o : obj.getObjList("methods"))
    {
      List values = new ArrayList();
      for (var token : Util.tokenize(o.str("values"), ','))
        values.add(MAMethod.valueOf(token));
      methodValues.put(o.str("name"), values);
    }

    boolValues.clear();
    for (var o : obj.getObjList("boolValues"))
    {
      List values = new ArrayList();
      for (var token : Util.tokenize(o.str("values"), ','))
        values.add(Util.toBooleanObj(token));
      boolValues.put(o.str("name"), values);
    }

    doubleRanges.clear();
    for (var o : obj.getObjList("doubleValues"))
    {
      DoubleRange values = new DoubleRange(o.getDouble("min"), o.getDouble("max"), o.getDouble("step"));
      doubleRanges.put(o.str("name"), values);
    }

    intRanges.clear();
    for (var o : obj.getObjList("intValues"))
    {
      IntRange values = new IntRange(o.getInt("min"), o.getInt("max"), o.getInt("step"));
      intRanges.put(o.str("name"), values);
    }
  }

  /**
   * Delegates to copy(), so a clone gets its own maps with duplicated lists and ranges.
   */
  @Override
  public Object clone() { return copy(); }
}
