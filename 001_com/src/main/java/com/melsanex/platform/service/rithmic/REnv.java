/*
 * Enumerates a fixed set of connection environments, each constant bundling a display system name,
 * a location name and an integer environment id given at declaration. The private constructor
 * stores the three values once per constant, the getters hand them back unchanged, and toString()
 * joins the two names into one label for display or logging. No lookup by id, by label or by names
 * is defined here, so a caller holding only an id or a label has to search values() itself.
 * Constants are laid out in blocks, mostly one block per system name with one constant per
 * location, and the blocks do not all cover the same set of locations.
 */
package com.melsanex.platform.service.rithmic;

public enum REnv {
  // @formatter:off
  SIMULATED("Development", "Chicago", 0),
  /**
   * In most blocks every constant repeats the same system name string and varies only the location
   * and the id, so filtering values() on getSystemName() gathers the block. This block is the
   * exception at its top: the constant just above has a different system name and id 0, while the
   * eleven constants from this line down to the Colo 75 Summary entry share one system name.
   */
  MES_CAPITAL("MES Capital", "Chicago", 8),
  MES_SAO_MUMBAI("MES Capital", "Mumbai", 79),
  MES_SAO_PAOLO("MES Capital", "Sao Paulo", 77),
  MES_SEOUL("MES Capital", "Seoul", 78),
  MES_SINGAPORE("MES Capital", "Singapore", 27),
  MES_TOKYO("MES Capital", "Tokyo", 28),
  MES_CAPE_TOWN("MES Capital", "Cape Town", 1016),
  MES_COLORADO("MES Capital", "Colo 75", 1017),
  MES_FRANKFURT("MES Capital", "Frankfurt", 1018),
  MES_NYC("MES Capital", "NYC Area", 1019),
  MES_COLORADO_SUMMARY("MES Capital", "Colo 75 Summary", 1033),

  /**
   * Ids are written out per constant rather than derived from position. This block starts at id 10
   * while the constant declared just before it has 1033, so ordinal() and getEnvId() diverge and
   * code must read the id only through getEnvId().
   */
  TOP_STEP_CHICAGO("Topstep Trader", "Chicago", 10),
  TOP_STEP_EUROPE("Topstep Trader", "Europe", 11),
  TOP_STEP_FRANKFURT("Topstep Trader", "Frankfurt", 14),
  TOP_STEP_HONG_KONG("Topstep Trader", "Hong Kong", 66),
  TOP_STEP_MUMBAI("Topstep Trader", "Mumbai", 67),
  TOP_STEP_SAO_PAOLO("Topstep Trader", "Sao Paulo", 15),
  TOP_STEP_SINGAPORE("Topstep Trader", "Singapore", 12),
  TOP_STEP_SYDNEY("Topstep Trader", "Sydney", 68),
  TOP_STEP_TOKYO("Topstep Trader", "Tokyo", 13),

  /**
   * This constant's system name differs from the one on the lines that follow, though it is placed
   * with them and shares the Chicago location with the next constant. Grouping by getSystemName()
   * therefore sets it apart, and its toString() label differs from the label of the next line's
   * constant.
   */
  PAPER_TRADING("Paper Trading", "Chicago", 2),
  PAPER_CHICAGO("Rithmic Paper Trading", "Chicago", 20),
  PAPER_COLORADO("Rithmic Paper Trading", "Colo 75", 72),
  PAPER_EUROPE("Rithmic Paper Trading", "Europe", 25),
  PAPER_FRANKFURT("Rithmic Paper Trading", "Frankfurt", 23),
  PAPER_HONG_KONG("Rithmic Paper Trading", "Hong Kong", 73),
  PAPER_MUMBAI("Rithmic Paper Trading", "Mumbai", 74),
  PAPER_SATELITE("Rithmic Paper Trading", "Satelite", 80),
  PAPER_SAO_PAOLO("Rithmic Paper Trading", "Sao Paulo", 24),
  PAPER_SEOUL("Rithmic Paper Trading", "Seoul", 75),
  PAPER_SINGAPORE("Rithmic Paper Trading", "Singapore", 22),
  PAPER_SYDNEY("Rithmic Paper Trading", "Sydney", 76),
  PAPER_TOKYO("Rithmic Paper Trading", "Tokyo", 21),
  PAPER_CAPE_TOWN("Rithmic Paper Trading", "Cape Town", 1023),
  PAPER_NYC("Rithmic Paper Trading", "NYC Area", 1024),
  /**
   * Summary locations are separate constants with their own ids and their own full location
   * strings, not flags on the plain entries. A match on getLocationName() must compare the whole
   * string: "Colo 75" does not equal "Colo 75 Summary", so a search for the plain location never
   * returns the summary constant.
   */
  PAPER_CHICAGO_SUMMARY("Rithmic Paper Trading", "Chicago Summary", 1037),
  PAPER_COLORADO_SUMMARY("Rithmic Paper Trading", "Colo 75 Summary", 1038),

  /**
   * Within a block the ids need not rise with declaration order; this block begins 81, 999, 6.
   * Sorting these constants by getEnvId() therefore reorders them compared with values(), which
   * always follows declaration order.
   */
  RITHMIC_01_AURORA("Rithmic 01", "Aurora", 81),
  RITHMIC_01_NYC("Rithmic 01", "NYC Area", 999),
  RITHMIC_01_CHICAGO("Rithmic 01", "Chicago", 6),
  RITHMIC_01_COLO("Rithmic 01", "Colo 75", 82),
  RITHMIC_01_EUROPE("Rithmic 01", "Europe", 7),
  RITHMIC_01_FRANKFURT("Rithmic 01", "Frankfurt", 18),
  RITHMIC_01_HONG_KONG("Rithmic 01", "Hong Kong", 83),
  RITHMIC_01_MUMBAI("Rithmic 01", "Mumbai", 84),
  RITHMIC_01_SAO_PAOLO("Rithmic 01", "Sao Paulo", 19),
  RITHMIC_01_SEOUL("Rithmic 01", "Seoul", 85),
  RITHMIC_01_SINGAPORE("Rithmic 01", "Singapore", 17),
  RITHMIC_01_SYDNEY("Rithmic 01", "Sydney", 86),
  RITHMIC_01_TOKYO("Rithmic 01", "Tokyo", 16),
  RITHMIC_01_US_EAST("Rithmic 01", "US East", 87),
  RITHMIC_01_US_WEST("Rithmic 01", "US West", 88),
  RITHMIC_01_CAPE_TOWN("Rithmic 01", "Cape Town", 1020),
  RITHMIC_01_COLORADO_SUMMARY("Rithmic 01", "Colo 75 Summary", 1034),
  RITHMIC_01_MDP3_SUMMARY("Rithmic 01", "MDP3 Summary", 1035),

  /**
   * Location strings are stored exactly as written, and this block uses labels the other blocks do
   * not: the next line's constant has location "Colo" and the one after it "Colo Aurora", both
   * distinct from "Colo 75" here.
   */
  RITHMIC_04_COLO75("Rithmic 04", "Colo 75", 30),
  RITHMIC_04_COLO("Rithmic 04", "Colo", 89),
  RITHMIC_04_AURORA("Rithmic 04", "Colo Aurora", 31),
  RITHMIC_04_CHICAGO("Rithmic 04", "Chicago", 1021),
  RITHMIC_04_NYC("Rithmic 04", "NYC Area", 1022),
  RITHMIC_04_COLORADO_SUMMARY("Rithmic 04", "Colo 75 Summary", 1036),

  /**
   * The NYC Area constant on the next line takes id 1005 and sits between ids 52 and 53, so a
   * numeric range such as 52 to 61 does not capture the whole block.
   */
  TRADE_FUNDRR_CHICAGO("Trade Fundrr", "Chicago", 52),
  TRADE_FUNDRR_NYC("Trade Fundrr", "NYC Area", 1005),
  TRADE_FUNDRR_EUROPE("Trade Fundrr", "Europe", 53),
  TRADE_FUNDRR_FRANKFURT("Trade Fundrr", "Frankfurt", 54),
  TRADE_FUNDRR_HONG_KONG("Trade Fundrr", "Hong Kong", 55),
  TRADE_FUNDRR_MUMBAI("Trade Fundrr", "Mumbai", 56),
  TRADE_FUNDRR_SAO_PAOLO("Trade Fundrr", "Sao Paulo", 57),
  TRADE_FUNDRR_SEOUL("Trade Fundrr", "Seoul", 58),
  TRADE_FUNDRR_SINGAPORE("Trade Fundrr", "Singapore", 59),
  TRADE_FUNDRR_SYDNEY("Trade Fundrr", "Sydney", 60),
  TRADE_FUNDRR_TOKYO("Trade Fundrr", "Tokyo", 61),
  TRADE_FUNDRR_CAPE_TOWN("Trade Fundrr", "Cape Town", 1027),
  TRADE_FUNDRR_COLORADO("Trade Fundrr", "Colo 75", 1028),
  TRADE_FUNDRR_COLORADO_SUMMARY("Trade Fundrr", "Colo 75 Summary", 1040),

  TRADING_PIT_CHICAGO("The Trading Pit", "Chicago", 110),
  TRADING_PIT_NYC("The Trading Pit", "NYC Area", 1004),
  TRADING_PIT_EUROPE("The Trading Pit", "Europe", 111),
  TRADING_PIT_FRANKFURT("The Trading Pit", "Frankfurt", 112),
  TRADING_PIT_HONG_KONG("The Trading Pit", "Hong Kong", 113),
  TRADING_PIT_MUMBAI("The Trading Pit", "Mumbai", 114),
  TRADING_PIT_SAO_PAOLO("The Trading Pit", "Sao Paulo", 115),
  TRADING_PIT_SEOUL("The Trading Pit", "Seoul", 116),
  TRADING_PIT_SINGAPORE("The Trading Pit", "Singapore", 117),
  TRADING_PIT_SYDNEY("The Trading Pit", "Sydney", 118),
  TRADING_PIT_TOKYO("The Trading Pit", "Tokyo", 119),
  TRADING_PIT_CAPE_TOWN("The Trading Pit", "Cape Town", 1025),
  TRADING_PIT_COLORADO("The Trading Pit", "Colo 75", 1026),
  TRADING_PIT_COLORADO_SUMMARY("The Trading Pit", "Colo 75 Summary", 1039),

  FUNDED_FUTURES_CHICAGO("Funded Futures", "Chicago", 120),
  FUNDED_FUTURES_NYC("Funded Futures", "NYC Area", 1001),
  FUNDED_FUTURES_COLORADO("Funded Futures", "Colo 75", 1003),
  FUNDED_FUTURES_EUROPE("Funded Futures", "Europe", 1002),
  FUNDED_FUTURES_FRANKFURT("Funded Futures", "Frankfurt", 122),
  FUNDED_FUTURES_HONG_KONG("Funded Futures", "Hong Kong", 123),
  FUNDED_FUTURES_MUMBAI("Funded Futures", "Mumbai", 124),
  FUNDED_FUTURES_SAO_PAOLO("Funded Futures", "Sao Paulo", 125),
  FUNDED_FUTURES_SEOUL("Funded Futures", "Seoul", 126),
  FUNDED_FUTURES_SINGAPORE("Funded Futures", "Singapore", 127),
  FUNDED_FUTURES_SYDNEY("Funded Futures", "Sydney", 128),
  FUNDED_FUTURES_TOKYO("Funded Futures", "Tokyo", 129),
  FUNDED_FUTURES_CAPE_TOWN("Funded Futures", "Cape Town", 1015),
  FUNDED_FUTURES_COLORADO_SUMMARY("Funded Futures", "Colo 75 Summary", 1032),

  BULENOX_CHICAGO("Bulenox", "Chicago", 130),
  BULENOX_NYC("Bulenox", "NYC Area", 131),
  BULENOX_FRANKFURT("Bulenox", "Frankfurt", 132),
  BULENOX_HONG_KONG("Bulenox", "Hong Kong", 133),
  BULENOX_MUMBAI("Bulenox", "Mumbai", 134),
  BULENOX_SAO_PAOLO("Bulenox", "Sao Paulo", 135),
  BULENOX_SEOUL("Bulenox", "Seoul", 136),
  BULENOX_SINGAPORE("Bulenox", "Singapore", 137),
  BULENOX_SYDNEY("Bulenox", "Sydney", 138),
  BULENOX_TOKYO("Bulenox", "Tokyo", 139),
  BULENOX_CAPE_TOWN("Bulenox", "Cape Town", 1012),
  BULENOX_COLORADO("Bulenox", "Colo 75", 1013),
  BULENOX_EUROPE("Bulenox", "Europe", 1014),
  BULENOX_COLORADO_SUMMARY("Bulenox", "Colo 75 Summary", 1031),

  PROP_SHOP_CHICAGO("Prop Shop Trader", "Chicago", 170),
  PROP_SHOP_NYC("Prop Shop Trader", "NYC Area", 181),
  PROP_SHOP_COLORADO("Prop Shop Trader", "Colo 75", 171),
  PROP_SHOP_EUROPE("Prop Shop Trader", "Europe", 172),
  PROP_SHOP_FRANKFURT("Prop Shop Trader", "Frankfurt", 173),
  PROP_SHOP_HONG_KONG("Prop Shop Trader", "Hong Kong", 174),
  PROP_SHOP_MUMBAI("Prop Shop Trader", "Mumbai", 175),
  /**
   * Constant names in different blocks spell the same location differently (SAO_PAOLO above,
   * SAO_PAULO from here), while getLocationName() returns "Sao Paulo" for all of them. Code that
   * looks constants up with valueOf() must use each constant's exact spelling; matching on the
   * location string avoids the difference.
   */
  PROP_SHOP_SAO_PAULO("Prop Shop Trader", "Sao Paulo", 176),
  PROP_SHOP_SEOUL("Prop Shop Trader", "Seoul", 177),
  PROP_SHOP_SINGAPORE("Prop Shop Trader", "Singapore", 178),
  PROP_SHOP_SYDNEY("Prop Shop Trader", "Sydney", 179),
  PROP_SHOP_TOKYO("Prop Shop Trader", "Tokyo", 180),
  PROP_SHOP_CAPE_TOWN("Prop Shop Trader", "Cape Town", 182),
  PROP_SHOP_COLORADO_SUMMARY("Prop Shop Trader", "Colo 75 Summary", 183),

  PROP4_CHICAGO("4 Prop Trader", "Chicago", 190),
  PROP4_NYC("4 Prop Trader", "NYC Area", 201),
  PROP4_COLORADO("4 Prop Trader", "Colo 75", 191),
  PROP4_EUROPE("4 Prop Trader", "Europe", 192),
  PROP4_FRANKFURT("4 Prop Trader", "Frankfurt", 193),
  PROP4_HONG_KONG("4 Prop Trader", "Hong Kong", 194),
  PROP4_MUMBAI("4 Prop Trader", "Mumbai", 195),
  PROP4_SAO_PAULO("4 Prop Trader", "Sao Paulo", 196),
  PROP4_SEOUL("4 Prop Trader", "Seoul", 197),
  PROP4_SINGAPORE("4 Prop Trader", "Singapore", 198),
  PROP4_SYDNEY("4 Prop Trader", "Sydney", 199),
  PROP4_TOKYO("4 Prop Trader", "Tokyo", 200),
  PROP4_CAPE_TOWN("4 Prop Trader", "Cape Town", 202),
  PROP4_COLORADO_SUMMARY("4 Prop Trader", "Colo 75 Summary", 203),

  DAY_TRADERS_CHICAGO("DayTraders.com", "Chicago", 210),
  DAY_TRADERS_NYC("DayTraders.com", "NYC Area", 221),
  DAY_TRADERS_COLORADO("DayTraders.com", "Colo 75", 211),
  DAY_TRADERS_EUROPE("DayTraders.com", "Europe", 212),
  DAY_TRADERS_FRANKFURT("DayTraders.com", "Frankfurt", 213),
  DAY_TRADERS_HONG_KONG("DayTraders.com", "Hong Kong", 214),
  DAY_TRADERS_MUMBAI("DayTraders.com", "Mumbai", 215),
  DAY_TRADERS_SAO_PAULO("DayTraders.com", "Sao Paulo", 216),
  DAY_TRADERS_SEOUL("DayTraders.com", "Seoul", 217),
  DAY_TRADERS_SINGAPORE("DayTraders.com", "Singapore", 218),
  DAY_TRADERS_SYDNEY("DayTraders.com", "Sydney", 219),
  DAY_TRADERS_TOKYO("DayTraders.com", "Tokyo", 220),
  DAY_TRADERS_CAPE_TOWN("DayTraders.com", "Cape Town", 222),
  DAY_TRADERS_COLORADO_SUMMARY("DayTraders.com", "Colo 75 Summary", 223),

  LUCID_TRADING_CHICAGO("Lucid Trading", "Chicago", 230),
  LUCID_TRADING_NYC("Lucid Trading", "NYC Area", 241),
  LUCID_TRADING_COLORADO("Lucid Trading", "Colo 75", 231),
  LUCID_TRADING_EUROPE("Lucid Trading", "Europe", 232),
  LUCID_TRADING_FRANKFURT("Lucid Trading", "Frankfurt", 233),
  LUCID_TRADING_HONG_KONG("Lucid Trading", "Hong Kong", 234),
  LUCID_TRADING_MUMBAI("Lucid Trading", "Mumbai", 235),
  LUCID_TRADING_SAO_PAULO("Lucid Trading", "Sao Paulo", 236),
  LUCID_TRADING_SEOUL("Lucid Trading", "Seoul", 237),
  LUCID_TRADING_SINGAPORE("Lucid Trading", "Singapore", 238),
  LUCID_TRADING_SYDNEY("Lucid Trading", "Sydney", 239),
  LUCID_TRADING_TOKYO("Lucid Trading", "Tokyo", 240),
  LUCID_TRADING_CAPE_TOWN("Lucid Trading", "Cape Town", 242),
  LUCID_TRADING_COLORADO_SUMMARY("Lucid Trading", "Colo 75 Summary", 243),

  EARN2TRADE_CHICAGO("Earn2Trade", "Chicago", 250),
  EARN2TRADE_NYC("Earn2Trade", "NYC Area", 261),
  EARN2TRADE_COLORADO("Earn2Trade", "Colo 75", 251),
  EARN2TRADE_EUROPE("Earn2Trade", "Europe", 252),
  EARN2TRADE_FRANKFURT("Earn2Trade", "Frankfurt", 253),
  EARN2TRADE_HONG_KONG("Earn2Trade", "Hong Kong", 254),
  EARN2TRADE_MUMBAI("Earn2Trade", "Mumbai", 255),
  EARN2TRADE_SAO_PAULO("Earn2Trade", "Sao Paulo", 256),
  EARN2TRADE_SEOUL("Earn2Trade", "Seoul", 257),
  EARN2TRADE_SINGAPORE("Earn2Trade", "Singapore", 258),
  EARN2TRADE_SYDNEY("Earn2Trade", "Sydney", 259),
  EARN2TRADE_TOKYO("Earn2Trade", "Tokyo", 260),
  EARN2TRADE_CAPE_TOWN("Earn2Trade", "Cape Town", 262),
  EARN2TRADE_COLORADO_SUMMARY("Earn2Trade", "Colo 75 Summary", 263),

  LEGENDS_TRADING_CHICAGO("Legends Trading", "Chicago", 270),
  LEGENDS_TRADING_NYC("Legends Trading", "NYC Area", 281),
  LEGENDS_TRADING_COLORADO("Legends Trading", "Colo 75", 271),
  LEGENDS_TRADING_EUROPE("Legends Trading", "Europe", 272),
  LEGENDS_TRADING_FRANKFURT("Legends Trading", "Frankfurt", 273),
  LEGENDS_TRADING_HONG_KONG("Legends Trading", "Hong Kong", 274),
  LEGENDS_TRADING_MUMBAI("Legends Trading", "Mumbai", 275),
  LEGENDS_TRADING_SAO_PAULO("Legends Trading", "Sao Paulo", 276),
  LEGENDS_TRADING_SEOUL("Legends Trading", "Seoul", 277),
  LEGENDS_TRADING_SINGAPORE("Legends Trading", "Singapore", 278),
  LEGENDS_TRADING_SYDNEY("Legends Trading", "Sydney", 279),
  LEGENDS_TRADING_TOKYO("Legends Trading", "Tokyo", 280),
  LEGENDS_TRADING_CAPE_TOWN("Legends Trading", "Cape Town", 282),
  LEGENDS_TRADING_COLORADO_SUMMARY("Legends Trading", "Colo 75 Summary", 283),

  THRIVE_TRADING_CHICAGO("Thrive Trading", "Chicago", 290),
  THRIVE_TRADING_NYC("Thrive Trading", "NYC Area", 301),
  THRIVE_TRADING_COLORADO("Thrive Trading", "Colo 75", 291),
  THRIVE_TRADING_EUROPE("Thrive Trading", "Europe", 292),
  THRIVE_TRADING_FRANKFURT("Thrive Trading", "Frankfurt", 293),
  THRIVE_TRADING_HONG_KONG("Thrive Trading", "Hong Kong", 294),
  THRIVE_TRADING_MUMBAI("Thrive Trading", "Mumbai", 295),
  THRIVE_TRADING_SAO_PAULO("Thrive Trading", "Sao Paulo", 296),
  THRIVE_TRADING_SEOUL("Thrive Trading", "Seoul", 297),
  THRIVE_TRADING_SINGAPORE("Thrive Trading", "Singapore", 298),
  THRIVE_TRADING_SYDNEY("Thrive Trading", "Sydney", 299),
  THRIVE_TRADING_TOKYO("Thrive Trading", "Tokyo", 300),
  THRIVE_TRADING_CAPE_TOWN("Thrive Trading", "Cape Town", 302),
  THRIVE_TRADING_COLORADO_SUMMARY("Thrive Trading", "Colo 75 Summary", 303),

  /**
   * This block ends at Tokyo with no Cape Town, Colo 75 or summary constant, so code that expects
   * every system name to offer the same locations will find no constant for some system and
   * location pairs.
   */
  TENX_FUTURES_CHICAGO("10X Futures", "Chicago", 310),
  TENX_FUTURES_NYC("10X Futures", "NYC Area", 321),
  TENX_FUTURES_COLORADO("10X Futures", "Colo 75", 311),
  TENX_FUTURES_EUROPE("10X Futures", "Europe", 312),
  TENX_FUTURES_FRANKFURT("10X Futures", "Frankfurt", 313),
  TENX_FUTURES_HONG_KONG("10X Futures", "Hong Kong", 314),
  TENX_FUTURES_MUMBAI("10X Futures", "Mumbai", 315),
  TENX_FUTURES_SAO_PAULO("10X Futures", "Sao Paulo", 316),
  TENX_FUTURES_SEOUL("10X Futures", "Seoul", 317),
  TENX_FUTURES_SINGAPORE("10X Futures", "Singapore", 318),
  TENX_FUTURES_SYDNEY("10X Futures", "Sydney", 319),
  TENX_FUTURES_TOKYO("10X Futures", "Tokyo", 320),

  HALCYON_CHICAGO("Halcyon Trader", "Chicago", 330),
  HALCYON_NYC("Halcyon Trader", "NYC Area", 331),
  HALCYON_COLORADO("Halcyon Trader", "Colo 75", 332),
  HALCYON_EUROPE("Halcyon Trader", "Europe", 333),
  HALCYON_FRANKFURT("Halcyon Trader", "Frankfurt", 334),
  HALCYON_HONG_KONG("Halcyon Trader", "Hong Kong", 335),
  HALCYON_MUMBAI("Halcyon Trader", "Mumbai", 336),
  HALCYON_SAO_PAULO("Halcyon Trader", "Sao Paulo", 337),
  HALCYON_SEOUL("Halcyon Trader", "Seoul", 338),
  HALCYON_SINGAPORE("Halcyon Trader", "Singapore", 339),
  HALCYON_SYDNEY("Halcyon Trader", "Sydney", 340),
  HALCYON_TOKYO("Halcyon Trader", "Tokyo", 341),
  HALCYON_CAPE_TOWN("Halcyon Trader", "Cape Town", 342),
  HALCYON_COLORADO_SUMMARY("Halcyon Trader", "Colo 75 Summary", 343),

  TRADEIFY_CHICAGO("Tradeify", "Chicago", 350),
  TRADEIFY_NYC("Tradeify", "NYC Area", 351),
  TRADEIFY_COLORADO("Tradeify", "Colo 75", 352),
  TRADEIFY_EUROPE("Tradeify", "Europe", 353),
  TRADEIFY_FRANKFURT("Tradeify", "Frankfurt", 354),
  TRADEIFY_HONG_KONG("Tradeify", "Hong Kong", 355),
  TRADEIFY_MUMBAI("Tradeify", "Mumbai", 356),
  TRADEIFY_SAO_PAULO("Tradeify", "Sao Paulo", 357),
  TRADEIFY_SEOUL("Tradeify", "Seoul", 358),
  TRADEIFY_SINGAPORE("Tradeify", "Singapore", 359),
  TRADEIFY_SYDNEY("Tradeify", "Sydney", 360),
  TRADEIFY_TOKYO("Tradeify", "Tokyo", 361),
  TRADEIFY_CAPE_TOWN("Tradeify", "Cape Town", 362),
  TRADEIFY_COLORADO_SUMMARY("Tradeify", "Colo 75 Summary", 363),

  TRADESEA_CHICAGO("Tradesea", "Chicago", 370),
  TRADESEA_NYC("Tradesea", "NYC Area", 371),
  TRADESEA_COLORADO("Tradesea", "Colo 75", 372),
  TRADESEA_EUROPE("Tradesea", "Europe", 373),
  TRADESEA_FRANKFURT("Tradesea", "Frankfurt", 374),
  TRADESEA_HONG_KONG("Tradesea", "Hong Kong", 375),
  TRADESEA_MUMBAI("Tradesea", "Mumbai", 376),
  TRADESEA_SAO_PAULO("Tradesea", "Sao Paulo", 377),
  TRADESEA_SEOUL("Tradesea", "Seoul", 378),
  TRADESEA_SINGAPORE("Tradesea", "Singapore", 379),
  TRADESEA_SYDNEY("Tradesea", "Sydney", 380),
  TRADESEA_TOKYO("Tradesea", "Tokyo", 381),
  TRADESEA_CAPE_TOWN("Tradesea", "Cape Town", 382),

  /**
   * This block has no Colo 75 constant, and its ids jump from 391 to 393. Ids are not checked to
   * be contiguous, so code that computes an id by offset from a block's first id would reach a
   * wrong constant or none.
   */
  BLUSKY_CHICAGO("BluSky", "Chicago", 390),
  BLUSKY_NYC("BluSky", "NYC Area", 391),
  BLUSKY_EUROPE("BluSky", "Europe", 393),
  BLUSKY_FRANKFURT("BluSky", "Frankfurt", 394),
  BLUSKY_HONG_KONG("BluSky", "Hong Kong", 395),
  BLUSKY_MUMBAI("BluSky", "Mumbai", 396),
  BLUSKY_SAO_PAULO("BluSky", "Sao Paulo", 397),
  BLUSKY_SEOUL("BluSky", "Seoul", 398),
  BLUSKY_SINGAPORE("BluSky", "Singapore", 399),
  BLUSKY_SYDNEY("BluSky", "Sydney", 400),
  BLUSKY_TOKYO("BluSky", "Tokyo", 401),
  BLUSKY_CAPE_TOWN("BluSky", "Cape Town", 402),

  BOXCAR_CHICAGO("Boxcar Trading", "Chicago", 410),
  BOXCAR_NYC("Boxcar Trading", "NYC Area", 411),
  BOXCAR_EUROPE("Boxcar Trading", "Europe", 413),
  BOXCAR_FRANKFURT("Boxcar Trading", "Frankfurt", 414),
  BOXCAR_HONG_KONG("Boxcar Trading", "Hong Kong", 415),
  BOXCAR_MUMBAI("Boxcar Trading", "Mumbai", 416),
  BOXCAR_SAO_PAULO("Boxcar Trading", "Sao Paulo", 417),
  BOXCAR_SEOUL("Boxcar Trading", "Seoul", 418),
  BOXCAR_SINGAPORE("Boxcar Trading", "Singapore", 419),
  BOXCAR_SYDNEY("Boxcar Trading", "Sydney", 420),
  BOXCAR_TOKYO("Boxcar Trading", "Tokyo", 421),
  BOXCAR_CAPE_TOWN("Boxcar Trading", "Cape Town", 422),

  ELEVATE_CHICAGO("Elevate Futures", "Chicago", 430),
  ELEVATE_NYC("Elevate Futures", "NYC Area", 431),
  ELEVATE_EUROPE("Elevate Futures", "Europe", 433),
  ELEVATE_FRANKFURT("Elevate Futures", "Frankfurt", 434),
  ELEVATE_HONG_KONG("Elevate Futures", "Hong Kong", 435),
  ELEVATE_MUMBAI("Elevate Futures", "Mumbai", 436),
  ELEVATE_SAO_PAULO("Elevate Futures", "Sao Paulo", 437),
  ELEVATE_SEOUL("Elevate Futures", "Seoul", 438),
  ELEVATE_SINGAPORE("Elevate Futures", "Singapore", 439),
  ELEVATE_SYDNEY("Elevate Futures", "Sydney", 440),
  ELEVATE_TOKYO("Elevate Futures", "Tokyo", 441),
  ELEVATE_CAPE_TOWN("Elevate Futures", "Cape Town", 442),

  GOAT_CHICAGO("Goat Funded Futures", "Chicago", 450),
  GOAT_NYC("Goat Funded Futures", "NYC Area", 451),
  GOAT_COLORADO("Goat Funded Futures", "Colo 75", 452),
  GOAT_EUROPE("Goat Funded Futures", "Europe", 453),
  GOAT_FRANKFURT("Goat Funded Futures", "Frankfurt", 454),
  GOAT_HONG_KONG("Goat Funded Futures", "Hong Kong", 455),
  GOAT_MUMBAI("Goat Funded Futures", "Mumbai", 456),
  GOAT_SAO_PAULO("Goat Funded Futures", "Sao Paulo", 457),
  GOAT_SEOUL("Goat Funded Futures", "Seoul", 458),
  GOAT_SINGAPORE("Goat Funded Futures", "Singapore", 459),
  GOAT_SYDNEY("Goat Funded Futures", "Sydney", 460),
  GOAT_TOKYO("Goat Funded Futures", "Tokyo", 461),
  GOAT_CAPE_TOWN("Goat Funded Futures", "Cape Town", 462),
  GOAT_COLORADO_SUMMARY("Goat Funded Futures", "Colo 75 Summary", 463),

  HOLAPRIME_CHICAGO("Hola Prime", "Chicago", 470),
  HOLAPRIME_NYC("Hola Prime", "NYC Area", 471),
  HOLAPRIME_EUROPE("Hola Prime", "Europe", 473),
  HOLAPRIME_FRANKFURT("Hola Prime", "Frankfurt", 474),
  HOLAPRIME_HONG_KONG("Hola Prime", "Hong Kong", 475),
  HOLAPRIME_MUMBAI("Hola Prime", "Mumbai", 476),
  HOLAPRIME_SAO_PAULO("Hola Prime", "Sao Paulo", 477),
  HOLAPRIME_SEOUL("Hola Prime", "Seoul", 478),
  HOLAPRIME_SINGAPORE("Hola Prime", "Singapore", 479),
  HOLAPRIME_SYDNEY("Hola Prime", "Sydney", 480),
  HOLAPRIME_TOKYO("Hola Prime", "Tokyo", 481),
  HOLAPRIME_CAPE_TOWN("Hola Prime", "Cape Town", 482),

  TRADEFUNDED_CHICAGO("TradeFunded", "Chicago", 490),
  TRADEFUNDED_NYC("TradeFunded", "NYC Area", 491),
  TRADEFUNDED_EUROPE("TradeFunded", "Europe", 493),
  TRADEFUNDED_FRANKFURT("TradeFunded", "Frankfurt", 494),
  TRADEFUNDED_HONG_KONG("TradeFunded", "Hong Kong", 495),
  TRADEFUNDED_MUMBAI("TradeFunded", "Mumbai", 496),
  TRADEFUNDED_SAO_PAULO("TradeFunded", "Sao Paulo", 497),
  TRADEFUNDED_SEOUL("TradeFunded", "Seoul", 498),
  TRADEFUNDED_SINGAPORE("TradeFunded", "Singapore", 499),
  TRADEFUNDED_SYDNEY("TradeFunded", "Sydney", 500),
  TRADEFUNDED_TOKYO("TradeFunded", "Tokyo", 501),
  TRADEFUNDED_CAPE_TOWN("TradeFunded", "Cape Town", 502),

  TRADESEA_DEMO_CHICAGO("Tradesea Demo", "Chicago", 510),
  TRADESEA_DEMO_NYC("Tradesea Demo", "NYC Area", 511),
  TRADESEA_DEMO_COLORADO("Tradesea Demo", "Colo 75", 512),
  TRADESEA_DEMO_EUROPE("Tradesea Demo", "Europe", 513),
  TRADESEA_DEMO_FRANKFURT("Tradesea Demo", "Frankfurt", 514),
  TRADESEA_DEMO_HONG_KONG("Tradesea Demo", "Hong Kong", 515),
  TRADESEA_DEMO_MUMBAI("Tradesea Demo", "Mumbai", 516),
  TRADESEA_DEMO_SAO_PAULO("Tradesea Demo", "Sao Paulo", 517),
  TRADESEA_DEMO_SEOUL("Tradesea Demo", "Seoul", 518),
  TRADESEA_DEMO_SINGAPORE("Tradesea Demo", "Singapore", 519),
  TRADESEA_DEMO_SYDNEY("Tradesea Demo", "Sydney", 520),
  TRADESEA_DEMO_TOKYO("Tradesea Demo", "Tokyo", 521),
  TRADESEA_DEMO_CAPE_TOWN("Tradesea Demo", "Cape Town", 522),
  TRADESEA_DEMO_COLORADO_SUMMARY("Tradesea Demo", "Colo 75 Summary", 523),

  /**
   * This block is declared last although its ids 32 to 42 are lower than most others. values(),
   * compareTo() and EnumSet iteration follow declaration order, so these constants come after
   * every other constant there, whatever their ids.
   */
  APEX_CHICAGO("Apex", "Chicago", 32),
  APEX_NYC("Apex", "NYC Area", 42),
  APEX_EUROPE("Apex", "Europe", 33),
  APEX_FRANKFURT("Apex", "Frankfurt", 34),
  APEX_HONG_KONG("Apex", "Hong Kong", 35),
  APEX_MUMBAI("Apex", "Mumbai", 36),
  APEX_SAO_PAOLO("Apex", "Sao Paulo", 37),
  APEX_SEOUL("Apex", "Seoul", 38),
  APEX_SINGAPORE("Apex", "Singapore", 39),
  APEX_SYDNEY("Apex", "Sydney", 40),
  APEX_TOKYO("Apex", "Tokyo", 41),
  APEX_CAPE_TOWN("Apex", "Cape Town", 1010),
  APEX_COLORADO("Apex", "Colo 75", 1011),
  APEX_CHICAGO_SUMMARY("Apex", "Chicago Summary", 1029),
  /**
   * The semicolon closes the constant list. A new constant has to go above it and must pass all
   * three arguments, since the three-argument constructor is the only one. Appending at the end
   * keeps the ordinals of existing constants, while inserting in the middle shifts the ordinals of
   * every constant after the insertion point.
   */
  APEX_COLORADO_SUMMARY("Apex", "Colo 75 Summary", 1030);

  // @formatter:on

  private String systemName;
  /**
   * Location text shared across many blocks, set once in the constructor and read by
   * getLocationName() and toString().
   */
  private String locationName;
  /**
   * Numeric id returned by getEnvId(). The enum stores it as given and does not check range or
   * uniqueness, so if two constants were given the same id, a search of values() by id could not
   * tell them apart.
   */
  private int envId;

  /**
   * Runs once per constant during class initialisation, in declaration order, and enum
   * constructors cannot be called from outside, so the set of instances is fixed by the list
   * above. No argument is validated: a null name would be stored as is and would appear as the
   * text null in toString().
   */
  private REnv(String systemName, String locationName, int envId) {
    this.systemName = systemName;
    this.locationName = locationName;
    this.envId = envId;
  }

  /**
   * Returns the system name shared by the constants of a block, so equal results do not mean the
   * same constant. Combine it with getLocationName(), or compare the enum constants themselves,
   * when one particular environment is meant.
   */
  public String getSystemName() {
    return systemName;
  }

  /**
   * Returns the location exactly as declared, including suffixes such as Summary. The same
   * location text appears in many blocks, so it alone never identifies a constant.
   */
  public String getLocationName() {
    return locationName;
  }

  /**
   * Returns the id given at declaration. It has no link to ordinal(): the first constant has
   * ordinal 0 and id 0, but the second has ordinal 1 and id 8, so persisting ordinal() in place of
   * this value would select different ids.
   */
  public int getEnvId() {
    return envId;
  }

  /**
   * Replaces the default constant-name text with a readable label, so string concatenation and
   * anything else that calls toString() shows the label and not the constant name. valueOf()
   * parses constant names only and throws IllegalArgumentException when handed this label; store
   * name() when the value must be read back.
   */
  @Override
  public String toString() {
    // Joins the two names with a space and parentheses. For example, the first constant, with
    // system name Development and location Chicago, yields Development (Chicago). The id is not
    // part of the label, so two constants could produce the same text while having different ids.
    return systemName + " (" + locationName + ")";
  }
}
