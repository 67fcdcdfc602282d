package com.melsanex.platform.service;

import com.melsanex.common.util.JSONSerializable;

class DataHolder implements JSONSerializable {

}
