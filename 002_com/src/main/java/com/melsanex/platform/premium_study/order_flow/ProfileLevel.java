/*
 * Plain holder tying a level number and a ratio to one row of one profile, both addressed by
 * index.
 */
package com.melsanex.platform.premium_study.order_flow;

class ProfileLevel
{
  int profileIndex;
  int rowIndex;
  int level;
  float ratio;

  ProfileLevel(int profileIndex, int rowIndex, int level, float ratio) {
    this.profileIndex = profileIndex;
    this.rowIndex = rowIndex;
    this.level = level;
    this.ratio = ratio;
  }
}
