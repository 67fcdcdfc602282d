package app.gauge;

import com.melsanex.common.util.JSONSerializable;

/** Serializer used when exporting the gauges */
class GaugeExportSerializer implements JSONSerializable
{
}
