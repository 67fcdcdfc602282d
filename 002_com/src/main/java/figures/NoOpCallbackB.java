package figures;

import com.melsanex.platform.common.MWJsonUtil;

/**
 * Implements MWJsonUtil without adding any members.
 */
class NoOpCallbackB implements MWJsonUtil {
}
