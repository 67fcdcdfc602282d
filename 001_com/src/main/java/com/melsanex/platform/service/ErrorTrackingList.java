/*
 * An ArrayList that also carries a failure flag and its error.
 */
package com.melsanex.platform.service;

import com.melsanex.common.MWException;

import java.util.ArrayList;

class ErrorTrackingList extends ArrayList
{
  boolean failed;
  MWException error;
}
