/*
 * Empty package-private type that implements JSONSerializable but declares no members.
 */
package app.cloud;

import com.melsanex.common.util.JSONSerializable;

class NullCallback implements JSONSerializable { }
