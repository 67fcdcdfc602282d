/*
 * Holds a name with lists of column ids and filter ids, and converts it to and from one
 * pipe-separated string such as name|c1,c2|f1.
 */
package com.melsanex.platform.databean;

import java.util.ArrayList;
import java.util.List;

import com.melsanex.common.util.JsonWritable;

import static com.melsanex.common.CommonUtils.isEmpty;
import static com.melsanex.common.CommonUtils.join;

class ColumnSpec implements JsonWritable
{
  String name;
  List columnIds;
  List filterIds;

  ColumnSpec(final String name, final List columnIds, final List filterIds)
  {
    this.name = name;
    this.columnIds = columnIds;
    this.filterIds = filterIds;
  }

  @Override
  public Object toJson()
  {
    return name + "|" + join(columnIds, ",") + "|" + join(filterIds, ",");
  }

  static ColumnSpec parse(final String s)
  {
    if (isEmpty(s)) return null;
    String vals[] = s.split("\\|");
    // Text made only of pipes, such as "||", splits to an empty array because Java drops trailing
    // empty strings.
    if (vals.length == 0) return null;
    String name = vals[0];
    List<String> cols = new ArrayList<>();
    // Missing parts give empty lists, so "a" gives name a with no columns. In "a||f" the middle
    // part is "", which yields one empty column id.
    if (vals.length > 1) {
      String colIds[] = vals[1].split(",");
      for(int i=0; i<colIds.length; i++)
        cols.add(colIds[i]);
    }
    List<String> filters = new ArrayList<>();
    if (vals.length > 2) {
      String filterIds[] = vals[2].split(",");
      for(int i=0; i<filterIds.length; i++)
        filters.add(filterIds[i]);
    }
    return new ColumnSpec(name, cols, filters);
  }
}
