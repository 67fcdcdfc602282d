package com.melsanex.platform.service;

import com.melsanex.common.util.JSONSerializable;

import java.util.List;

/**
 * Writes the watch lists of ServiceManager.loadWorkspace as the JSON array of their file.
 */
class ServiceEventHandler implements JSONSerializable {
  /** The lists as one JSON array (each as its own JSON); an empty list gives "". */
  public String toJson(List items) { return collectionToJsonArray(items); }

}
