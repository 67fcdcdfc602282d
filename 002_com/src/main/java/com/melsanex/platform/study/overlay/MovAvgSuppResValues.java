/*
 * Keys for the average, upper and lower lines that the study stores per bar.
 */
package com.melsanex.platform.study.overlay;

enum MovAvgSuppResValues
{
  MASR, TOP, BOTT;
}
