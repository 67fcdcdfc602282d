package com.melsanex.platform.ui.econcalendar;

/** The value of a row of the country tree: a region row (no country) or a country of the region. */
class CountryTreeValue
{
  private final String region;
  private final String country;

  CountryTreeValue(String region, String country)
  {
    this.region = region;
    this.country = country;
  }

  String getRegion()
  {
    return region;
  }

  /** The country code, or null for the region's own row. */
  String getCountry()
  {
    return country;
  }
}
