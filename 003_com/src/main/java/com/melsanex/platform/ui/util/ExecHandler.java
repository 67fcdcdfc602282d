/*
 * Callback that runs one action on a chart annotation.
 */
package com.melsanex.platform.ui.util;

interface ExecHandler
{
  void exec(Figures.ChartAnnotation chartAnnotation);
}
