package figures;

import com.melsanex.platform.common.MWJsonUtil;

/**
 * Reads the settings of a study model from its JSON with the MWJsonUtil helpers.
 */
class SettingsJsonReader implements MWJsonUtil {
}
