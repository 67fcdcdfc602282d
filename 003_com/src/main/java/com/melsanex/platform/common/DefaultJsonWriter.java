package com.melsanex.platform.common;

/**
 * The JSON helpers of {@link JsonSettingsCodec} for static code that has no object of its own to
 * call them on.
 */
class DefaultJsonWriter implements JsonSettingsCodec {
}
