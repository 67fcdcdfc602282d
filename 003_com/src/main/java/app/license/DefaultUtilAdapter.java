/*
 * A JsonSerializable whose two methods do nothing with the given map.
 */
package app.license;

import com.melsanex.common.util.JsonSerializable;

import java.util.Map;

class DefaultUtilAdapter implements JsonSerializable {
  @Override
  public void appendJsonContents(Map map) {}
  @Override
  public void populateFromJson(Map map) {}
}
