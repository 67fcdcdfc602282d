package com.melsanex.platform.common;

/**
 * Keys for groups of configuration settings; nothing is attached to the constants themselves.
 */
public enum Enums$ConfigOption
{

  BAR_SELECTOR, 
  TOOLBAR, 
  CUSTOM_TOOLS, 
  TOOL_GROUPS, 
  TRADING_HOURS, 
  DOCK, 
  INDICATORS, 
  TIME_AXIS, 
  THEMES, 
  CHART, 
  TICKER_TAPE, 
  UPDATE_AVAILABLE, 
  SYSTEM_FONTS, 
  WATERMARK, 
  BUY_SELL, 
  COMPONENT_PANEL, 
  HARMONIC, 
  ELLIOTT_WAVE, 
  TIME_ZONE, 
  TEMPLATES, 
  COPYRIGHT, 
  CUSTOM_ORDERS, 
  COMMON_MAPPING, 
  ACCOUNT, 
  ORDERS, 
  ALERTS, 
  ECON_CALENDAR;
}
