/*
 * Bundles an instrument with its back-adjust method, NONE by default, and the difference and ratio
 * amounts.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;

class BackAdjustState
{
  MWInstrument instrument;
  Enums.BackAdjustMethod method = Enums.BackAdjustMethod.NONE;
  float difference;
  float ratio;

}
