package com.melsanex.platform.common;

import com.melsanex.common.util.JSONSerializable;

import java.util.List;

/**
 * Writes a list of layout items as the JSON array of their file.
 */
class CommonUtilBridgeAlt implements JSONSerializable
{
  /** The layout of the desktops as one JSON array (each item as its own JSON); an empty list gives "". */
  public String serialize(List items) {
    return collectionToJsonArray(items);
  }
}
