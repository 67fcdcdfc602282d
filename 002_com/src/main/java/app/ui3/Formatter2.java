/*
 * Both default methods pass the pattern and arguments unchanged to ChartUtil.format and return its
 * result.
 */
package app.ui3;

import com.melsanex.platform.common.ChartUtil;

public interface Formatter2
{
  default String format3(String s, Object ... args)
  {
    return ChartUtil.format(s, args);
  }

  default String format(String s, Object ... args)
  {
    return ChartUtil.format(s, args);
  }
}
