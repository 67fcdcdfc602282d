/*
 * Checks that the chart template is not null and keeps no reference to it.
 */
package com.melsanex.platform.databean;

import java.util.Objects;

import com.melsanex.platform.common.MWJsonUtil;

class ChartTemplateBinding implements MWJsonUtil
{
  ChartTemplateBinding(ChartTemplateV6 _obj)
  {
    Objects.requireNonNull(_obj);
  }
}
