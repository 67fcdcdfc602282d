/*
 * Packs an id and two string lists into one pipe-separated string with toJson, joining each list
 * by commas via Util.separate. parse rebuilds the record from that string.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.util.JsonConvertible;

import java.util.ArrayList;
import java.util.List;

/**
 * The trade copier record of a lead order: the copier account's id, the copier order ids and the
 * follower order ids, stored as "accountId|c1,c2|f1,f2".
 */
class TwoListRecord implements JsonConvertible
{
  String accountId;
  List<String> copierIds;
  List<String> followerIds;

  TwoListRecord(String key, List<String> values, List<String> labels)
  {
    this.accountId = key;
    this.copierIds = values;
    this.followerIds = labels;
  }

  @Override
  public Object toJson()
  {
    return accountId + "|" + Util.separate(copierIds, ",") + "|" + Util.separate(followerIds, ",");
  }

  /**
   * For example, "A1|c1,c2|f1" gives id A1 and lists [c1, c2] and [f1], and "A1" alone gives two
   * empty lists.
   */
  static TwoListRecord parse(String rec)
  {
    if (Util.isEmpty(rec)) return null;
    String[] parts = rec.split("\\|");
    // Input made only of pipes, such as "||", splits to an empty array because split drops
    // trailing empty strings.
    if (parts.length == 0) return null;
    String key = parts[0];
    List<String> values = new ArrayList<>();
    List<String> labels = new ArrayList<>();
    if (parts.length > 1)
    {
      // An empty middle part, as in "A1||f1", splits to one empty string, so values gets a single
      // "" entry.
      String[] vals = parts[1].split(",");
      for (int i = 0; i < vals.length; i++)
        values.add(vals[i]);
    }
    if (parts.length > 2)
    {
      String[] lbls = parts[2].split(",");
      for (int i = 0; i < lbls.length; i++)
        labels.add(lbls[i]);
    }
    return new TwoListRecord(key, values, labels);
  }
}
