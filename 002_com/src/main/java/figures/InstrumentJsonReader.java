package figures;

import com.melsanex.platform.common.MWJsonUtil;

/**
 * Reads the instrument of a study input from its JSON with the MWJsonUtil helpers.
 */
public class InstrumentJsonReader implements MWJsonUtil {
}
