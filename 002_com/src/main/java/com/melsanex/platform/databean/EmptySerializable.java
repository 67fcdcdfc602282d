package com.melsanex.platform.databean;

import com.melsanex.common.util.JSONSerializable;

class EmptySerializable implements JSONSerializable
{
}
