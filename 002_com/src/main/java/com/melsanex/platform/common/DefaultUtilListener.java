/*
 * Empty package-private class that only declares it implements JSONSerializable.
 */
package com.melsanex.platform.common;

import com.melsanex.common.util.JSONSerializable;

class DefaultUtilListener implements JSONSerializable {
}
