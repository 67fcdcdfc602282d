/*
 * Declares a package-private JSONSerializable type with no members of its own.
 */
package com.melsanex.platform.service;

import com.melsanex.common.util.JSONSerializable;

class ServiceCallbackHandler implements JSONSerializable {

}
