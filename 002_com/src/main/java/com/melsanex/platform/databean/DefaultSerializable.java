package com.melsanex.platform.databean;

import com.melsanex.common.util.JSONSerializable;

class DefaultSerializable implements JSONSerializable
{
}
