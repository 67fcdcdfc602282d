package app.gauge;

import com.melsanex.common.util.JSONSerializable;
import com.melsanex.common.util.JsonSerializable;

import java.util.List;

/** Serializer used when exporting the gauges */
class GaugeExportSerializer implements JSONSerializable
{
  /** The gauges as a JSON array; no gauges give "" */
  String listToJsonString( List list ) { return JsonSerializable.listToJson( list ); }
}
