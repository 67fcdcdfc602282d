/*
 * Mutable holder for a start index, end index, count and float value.
 */
package com.melsanex.platform.study.general;

class ProfileEntry
{
  int startIndex;
  int endIndex;
  int count;
  float value;

  ProfileEntry(int startIdx, int endIdx, int col, float val)
  {
    startIndex = startIdx;
    endIndex = endIdx;
    count = col;
    value = val;
  }

};
