package app.gauge;

import com.melsanex.common.util.JSONSerializable;

/** Serializer used when saving the gauges to the workspace */
class GaugeSaveSerializer implements JSONSerializable
{
}
