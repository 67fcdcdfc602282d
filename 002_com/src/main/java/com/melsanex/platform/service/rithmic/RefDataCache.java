/*
 * Holds a list of reference data items and name, code and alias string arrays, all filled by other
 * code.
 */
package com.melsanex.platform.service.rithmic;

import java.util.ArrayList;
import java.util.List;

class RefDataCache {
  List items = new ArrayList();
  String[] names, codes, aliases;
}
