/*
 * Declares no members of its own; it offers only what JSONSerializable declares.
 */
package com.melsanex.common;

import com.melsanex.common.util.JSONSerializable;

class UpdateAdapter implements JSONSerializable {
}
