/*
 * Empty package-private JSONSerializable type with no fields or methods.
 */
package app.cloud;

import com.melsanex.common.util.JSONSerializable;

class StubCallback implements JSONSerializable { }
