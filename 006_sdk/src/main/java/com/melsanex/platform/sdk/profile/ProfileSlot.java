/*
 * Plain holder grouping a bucket index, a start and end index, and a price.
 */
package com.melsanex.platform.sdk.profile;

class ProfileSlot 
{
  int bucketIndex;
  int startIndex;
  int endIndex;
  float price;

  ProfileSlot(int bucketIndex, int startIndex, int endIndex, float price) 
  {
    this.bucketIndex = bucketIndex;
    this.startIndex = startIndex;
    this.endIndex = endIndex;
    this.price = price;
  }
}
