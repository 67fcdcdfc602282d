package com.melsanex.common.util;

/**
 * Gives the static helpers of JsonSerializable an object to call its name/value pair methods on.
 */
class JsonNameValueWriter implements JsonSerializable {
}
