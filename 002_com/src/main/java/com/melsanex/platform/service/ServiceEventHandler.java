package com.melsanex.platform.service;

import com.melsanex.common.util.JSONSerializable;

/**
 * Has no members of its own, so its JSON form comes entirely from JSONSerializable.
 */
class ServiceEventHandler implements JSONSerializable {

}
