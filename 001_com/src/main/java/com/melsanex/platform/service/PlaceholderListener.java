package com.melsanex.platform.service;

import com.melsanex.common.util.JsonUtils;

/**
 * Declares no members; it only takes on what JsonUtils supplies.
 */
class PlaceholderListener implements JsonUtils
{
}
