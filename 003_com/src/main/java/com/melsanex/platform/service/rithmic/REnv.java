/*
 * Fixed catalogue of connection environments, each pairing a system name and a location name with
 * an integer id; toString joins the two names for display and getEnvId hands back the id.
 * Constants are grouped by system name, and within most groups the same set of locations repeats.
 * The enum holds no lookup from an id or from the display text back to a constant, so callers that
 * store a choice must keep either the constant name or the id and map it back themselves.
 */
package com.melsanex.platform.service.rithmic;

/** 
 * Rithmic Environment Types & Details
 */
public enum REnv  {
	/**
	 * The only entry with id 0 and the only one carrying the development system name; toString
	 * gives "Development (Chicago)".
	 */
	SIMULATED("Development", "Chicago", 0),

	/**
	 * First group of six, sharing one system name and covering Chicago plus five overseas
	 * locations; their ids (8, 79, 77, 78, 27, 28) follow no order, so an id cannot be worked out
	 * from a neighbour's.
	 */
	MES_CAPITAL("MES Capital", "Chicago", 8),
	MES_SAO_MUMBAI("MES Capital", "Mumbai", 79),
	MES_SAO_PAOLO("MES Capital", "Sao Paulo", 77),
	MES_SEOUL("MES Capital", "Seoul", 78),
	MES_SINGAPORE("MES Capital", "Singapore", 27),
	MES_TOKYO("MES Capital", "Tokyo", 28),


	/**
	 * Nine entries for one system; ids 10 to 15 go to Chicago, Europe, Frankfurt, Sao Paulo,
	 * Singapore and Tokyo in no fixed order, while Hong Kong, Mumbai and Sydney carry 66 to 68.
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
	 * A single entry whose system name differs from the larger paper group below, so the two
	 * Chicago entries print differently.
	 */
	PAPER_TRADING("Paper Trading", "Chicago", 2),

	PAPER_CHICAGO("Rithmic Paper Trading", "Chicago", 20),
	/**
	 * The location text is "Colo 75" though the constant says COLORADO; toString uses the text, so
	 * the display ends in "(Colo 75)".
	 */
	PAPER_COLORADO("Rithmic Paper Trading", "Colo 75", 72),
	PAPER_EUROPE("Rithmic Paper Trading", "Europe", 25),
	PAPER_FRANKFURT("Rithmic Paper Trading", "Frankfurt", 23),
	PAPER_HONG_KONG("Rithmic Paper Trading", "Hong Kong", 73),
	PAPER_MUMBAI("Rithmic Paper Trading", "Mumbai", 74),
	/**
	 * The location string keeps the spelling "Satelite", so any code matching on getLocationName
	 * must use that exact text.
	 */
	PAPER_SATELITE("Rithmic Paper Trading", "Satelite", 80),
	PAPER_SAO_PAOLO("Rithmic Paper Trading", "Sao Paulo", 24),
	PAPER_SEOUL("Rithmic Paper Trading", "Seoul", 75),
	PAPER_SINGAPORE("Rithmic Paper Trading", "Singapore", 22),
	PAPER_SYDNEY("Rithmic Paper Trading", "Sydney", 76),
	PAPER_TOKYO("Rithmic Paper Trading", "Tokyo", 21),

	/**
	 * Fifteen entries, the widest location set in the enum, adding Aurora, Colo 75, US East and US
	 * West; NYC Area carries 999 while the rest fall in 6 to 7, 16 to 19 and 81 to 88.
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

	/**
	 * Three entries whose location names differ only slightly ("Colo 75", "Colo", "Colo Aurora");
	 * RITHMIC_04_AURORA prints "Colo Aurora", not plain "Aurora" as in the group above.
	 */
	RITHMIC_04_COLO75("Rithmic 04", "Colo 75", 30),
	RITHMIC_04_COLO("Rithmic 04", "Colo", 89),
	RITHMIC_04_AURORA("Rithmic 04", "Colo Aurora", 31),

	/**
	 * Eleven entries with ids 52 to 61 in listing order, except NYC Area, which takes 1005.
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

	/**
	 * Same eleven locations as the group above, ids 110 to 119 in listing order, with NYC Area
	 * again set apart at 1004.
	 */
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

	/**
	 * Twelve entries; Chicago is 120 and Frankfurt through Tokyo run 122 to 129, while NYC Area,
	 * Colo 75 and Europe take 1001, 1003 and 1002, so 121 is used by no constant.
	 */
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

	
	/**
	 * Ten entries with ids 130 to 139 in listing order; this group has no Europe or Colo 75 entry.
	 */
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

	/**
	 * From here down, groups list the same twelve locations; here Chicago takes 170, Colo 75
	 * through Tokyo take 171 to 180, and NYC Area takes the last id, 181, though it is listed
	 * second.
	 */
	PROP_SHOP_CHICAGO("Prop Shop Trader", "Chicago", 170),
	PROP_SHOP_NYC("Prop Shop Trader", "NYC Area", 181),
	PROP_SHOP_COLORADO("Prop Shop Trader", "Colo 75", 171),
	PROP_SHOP_EUROPE("Prop Shop Trader", "Europe", 172),
	PROP_SHOP_FRANKFURT("Prop Shop Trader", "Frankfurt", 173),
	PROP_SHOP_HONG_KONG("Prop Shop Trader", "Hong Kong", 174),
	PROP_SHOP_MUMBAI("Prop Shop Trader", "Mumbai", 175),
	/**
	 * Constant names in this and later groups spell SAO_PAULO while earlier groups spell
	 * SAO_PAOLO; both print "Sao Paulo", but Enum.valueOf needs the exact constant name.
	 */
	PROP_SHOP_SAO_PAULO("Prop Shop Trader", "Sao Paulo", 176),
	PROP_SHOP_SEOUL("Prop Shop Trader", "Seoul", 177),
	PROP_SHOP_SINGAPORE("Prop Shop Trader", "Singapore", 178),
	PROP_SHOP_SYDNEY("Prop Shop Trader", "Sydney", 179),
	PROP_SHOP_TOKYO("Prop Shop Trader", "Tokyo", 180),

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

	/**
	 * The groups starting at 190, 210, 230, 250, 270, 290 and 310 repeat the layout above: for
	 * base b, Chicago is b, the ten locations from Colo 75 to Tokyo are b+1 to b+10, and NYC Area
	 * is b+11; for example Tokyo at base 210 is 220.
	 */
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

	/**
	 * From this group on, ids run in listing order with NYC Area second at base+1, so for base 330
	 * Tokyo is 341 rather than base+10 as in the groups above.
	 */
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

	/**
	 * The last group uses low ids: 32 to 41 in listing order and NYC Area at 42, with no Colo 75
	 * entry; the semicolon after it ends the constant list, so new constants go before it.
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
	APEX_TOKYO("Apex", "Tokyo", 41);



	/**
	 * Runs once per constant during class initialisation; the three values are stored as given,
	 * with no check for blank names or repeated ids.
	 */
	REnv(String systemName, String locationName, int envId) { this.systemName = systemName; this.locationName = locationName; this.envId = envId; }
	public String getSystemName() { return systemName; }
	public String getLocationName() { return locationName; }
	/**
	 * The stored id is independent of ordinal(): MES_CAPITAL has ordinal 1 but id 8, so reordering
	 * constants changes ordinal() but not this value.
	 */
	public int getEnvId() { return envId; }
	/**
	 * Produces "system (location)", e.g. "Development (Chicago)" for SIMULATED; name() still
	 * returns the constant name, and valueOf parses only that, not this text.
	 */
	@Override
	public String toString() { return systemName + " (" + locationName + ")"; }

	/**
	 * Not final, but written only in the constructor; each constant is a single shared instance,
	 * so these values are the same for every user of it.
	 */
	private String systemName;
	private String locationName;
	private int envId;
}
