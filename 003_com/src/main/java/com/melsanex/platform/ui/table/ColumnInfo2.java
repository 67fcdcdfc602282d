/*
 * Pairs a column name with a numeric value and converts the pair to and from comma-separated text:
 * toString quotes the name and appends the value only when it is positive, and parse reads that
 * text back. Static helpers build raw lists of these pairs from table column descriptors or from
 * live TableColumn2 instances. equals compares the name and the exact value, while hashCode hashes
 * the text form.
 */
package com.melsanex.platform.ui.table;

import com.melsanex.common.Util;
import com.melsanex.common.util.ListContainer;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.CsvUtil;
import com.melsanex.platform.databean.TableColumnInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to hold column name and value (width)
 */
public class ColumnInfo2 implements ListContainer
{
  String name;
  /**
   * A value of zero or below counts as unset, and toString then leaves it out.
   */
  double value;

  public ColumnInfo2(String name)
  {
    // -1 marks the value as unset, so the text form holds only the quoted name.
    this(name, -1);
  }

  public ColumnInfo2(String name, double value)
  {
    this.name = name;
    this.value = value;
  }

  public String getName() { return name; }
  
  public double getValue() { return value; }
  public void setValue(double value) { this.value = value; }

  public ColumnInfo2 copy()
  {
    return new ColumnInfo2(name, value);
  }

  public String toText()
  {
    return toString();
  }
  
  @Override
  public String toString()
  {
    // A value of 0 is dropped as well, so it parses back as -1 rather than 0.
    String s = CsvUtil.quote(name);
    if (value > 0)
      s += "," + Util.format(value, 1);
    return s;
  }

  @Override
  public boolean equals(Object v)
  {
    if (v == null) return false;
    if (v == this) return true;
    // An argument of another type makes the cast throw, which is caught, so the method returns
    // false.
    try
    {
      ColumnInfo2 c = (ColumnInfo2)v;
      return Util.isEqual((Object)name, (Object)c.name) && value == c.value;
    }
    catch(Exception e)
    {
    }
    return false;
  }
  
  @Override
  public int hashCode()
  {
    // Equal name and value give equal text, so equal objects also hash alike.
    return toString().hashCode();
  }

  public boolean isSupported()
  {
    // Without the ADV_DOM feature, the listed column names are reported as unsupported. Every
    // other name is always supported.
    if (!BuildEdition.hasFeature(Feature.ADV_DOM))
    {
      if (Util.isOneOf(name, new String[]{"notes", "atBid", "atAsk", "bidDelta", "askDelta", "bidVol", "askVol", "deltaVol"}))
        return false;
    }
    return true;
  }
  
  @Override
  public Object clone()
  {
    return copy();
  }
  
  public static ColumnInfo2 parse(String str)
  {
    // The first field is the name and the optional second is the value. A missing or unparsable
    // second field gives -1.
    List<String> l = CsvUtil.splitFields(str);
    ColumnInfo2 o = new ColumnInfo2(l.get(0));
    if (l.size() > 1) o.value = Util.parseDouble(l.get(1), -1.0);
    else
      o.value = -1; 
    return o;
  }
  
  /**
   * Each descriptor converts itself through its own toColumnInfo.
   */
  public static List fromTableColumns(List<TableColumnInfo> columns)
  {
    List list = new ArrayList<>();
    for(TableColumnInfo c : columns)
      list.add(c.toColumnInfo());
    return list;
  }
  
  public static List fromTableColumns(TableColumnInfo ...columns)
  {
    List list = new ArrayList<>();
    for(TableColumnInfo c : columns)
      list.add(c.toColumnInfo());
    return list;
  }
  
  public static List fromColumns(com.melsanex.platform.ui.table.TableColumn2 ...columns)
  {
    List l = new ArrayList<>();
    for(com.melsanex.platform.ui.table.TableColumn2 col : columns)
      l.add(new ColumnInfo2(col.getDataKey(), col.getWidth()));
    return l;
  }
}
