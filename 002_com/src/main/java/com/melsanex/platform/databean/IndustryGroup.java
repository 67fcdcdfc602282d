/*
 * Holds a fixed, in-memory catalogue of industry groups, each tied to a sector id, and offers
 * lookup by id, by sector and as a full list. load() empties the three static collections and
 * rebuilds them through register(), which files each new group in the full list, the id map and
 * its sector's list. The lookups therefore return nothing until load() has run. Instances are
 * created only there, through the private constructor, and carry a sector id whose Sector is
 * resolved on demand. Property and format accessors expose the same four keys and hand any other
 * key to the parent class.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Industry group within a sector.
 */
public class IndustryGroup extends ObservableBean {

  private String name;
  /**
   * sectorId is stored as given and not checked against Sector; getSector() resolves it on each
   * call.
   */
  private String id, sectorId;

  /**
   * Private, so every instance comes from register() during load().
   */
  private IndustryGroup(String sector, String id, String name) {
    this.sectorId = sector;
    this.id = id;
    this.name = name;
  }

  public String getName() { return name; }

  public String getId() { return id; }

  public String getSectorId() { return sectorId; }

  /**
   * Returns an empty string rather than null when the sector id has no Sector, so callers building
   * display text need no null check.
   */
  public String getSectorName() {
    Sector s = getSector();
    return s == null? "" : s.getName();
  }

  /**
   * Looks the sector up on every call instead of caching it, so the result always reflects what
   * Sector.get currently returns for this id.
   */
  public Sector getSector() {
    return Sector.get(sectorId);
  }

  /**
   * Equality rests on the display name alone, compared with Util.compare, and ignores id and
   * sector. For example, the COMMUNICATIONS group WIRELESS_SRVCS and the
   * TELECOMMUNICATION_SERVICES group WIRELESS_TELECOMMUNICATION_SERVICES share the name "Wireless
   * Telecommunication Services" and so compare equal.
   */
  public boolean equals(Object o) {
    if (o == null) return false;
    if (o == this) return true;
    // A non-IndustryGroup argument makes the cast throw; the catch turns that, and anything
    // Util.compare throws, into false.
    try {
      return Util.compare(((IndustryGroup)o).name, name);
    }catch(Exception e){
      return false;
    }
  }

  /**
   * Serves the keys id, sectorId, name and sectorName; any other key is answered by the parent
   * class.
   */
  public Object getProperty(String property) {
    switch (property) {
      case "id":
        return id;
      case "sectorId":
        return sectorId;
      case "name":
        return name;
      case "sectorName":
        return getSectorName();
      default:
        return super.getProperty(property);
    }
  }

  /**
   * Uses the same four keys as getProperty; all are already strings, so they are returned
   * unchanged and only other keys reach the parent's format.
   */
  public String format(String key) {
    switch (key) {
      case "id":
        return id;
      case "sectorId":
        return sectorId;
      case "name":
        return name;
      case "sectorName":
        return getSectorName();
      default:
        return super.format(key);
    }
  }

  /**
   * Returns the display name, which is also the only value equals compares.
   */
  public String toString() {
    return name;
  }

  /**
   * Clearing all three collections first makes a repeated call rebuild the catalogue instead of
   * appending duplicates. The register calls below cover twelve sector ids and eighty groups, and
   * their order fixes the order inside each getBySector() list.
   */
  public static void load() {
    all.clear();
    idMap.clear();
    sectorMap.clear();
    register("COMMUNICATIONS", "ADVERTISING", "Advertising");
    register("COMMUNICATIONS", "ALT_CARRIERS", "Alternative Carriers");
    register("COMMUNICATIONS", "BROADCASTING", "Broadcasting");
    register("COMMUNICATIONS", "CABLE", "Cable & Satellite");
    register("COMMUNICATIONS", "INT_TELE_SRVCS", "Integrated Telecommunication Services");
    register("COMMUNICATIONS", "HOME_ENT", "Interactive Home Entertainment");
    register("COMMUNICATIONS", "MEDIA_SRVCS", "Interactive Media & Services");
    register("COMMUNICATIONS", "MOVIES_ENT", "Movies & Entertainment");
    register("COMMUNICATIONS", "PUBLISHING", "Publishing");
    register("COMMUNICATIONS", "WIRELESS_SRVCS", "Wireless Telecommunication Services");

    register("CONSUMER_DISCRETIONARY", "AUTO_COMPONENTS", "Auto Components");
    register("CONSUMER_DISCRETIONARY", "AUTOMOBILES", "Automobiles");
    register("CONSUMER_DISCRETIONARY", "CONSUMER_SERVICES", "Consumer Services");
    register("CONSUMER_DISCRETIONARY", "DISTRIBUTORS", "Distributors");
    register("CONSUMER_DISCRETIONARY", "DIV_CONSUMER_SERV", "Diversified Consumer Services");
    register("CONSUMER_DISCRETIONARY", "HOTELS_REST_LEISURE", "Hotels, Restaurants & Leisure");
    register("CONSUMER_DISCRETIONARY", "HOUSEHOLD_DURABLES", "Household Durables");
    register("CONSUMER_DISCRETIONARY", "INTERNET_CATALOG_RETAIL", "Internet & Catalog Retail");
    register("CONSUMER_DISCRETIONARY", "LEISURE_PRODUCTS", "Leisure Products");
    register("CONSUMER_DISCRETIONARY", "MEDIA", "Media");
    register("CONSUMER_DISCRETIONARY", "MULTILINE_RETAIL", "Multiline Retail");
    register("CONSUMER_DISCRETIONARY", "RETAILING", "Retailing");
    register("CONSUMER_DISCRETIONARY", "SPECIALTY_RETAIL", "Specialty Retail");
    register("CONSUMER_DISCRETIONARY", "TEXTILE_APPAREL_LUX_GOODS", "Textiles, Apparel & Luxury Goods");

    register("CONSUMER_STAPLES", "BEVERAGES", "Beverages");
    register("CONSUMER_STAPLES", "FOOD_STAPLES_RETAILING", "Food & Staples Retailing");
    register("CONSUMER_STAPLES", "FOOD_PRODUCTS", "Food Products");
    register("CONSUMER_STAPLES", "HOUSEHOLD_PRODUCTS", "Household Products");
    register("CONSUMER_STAPLES", "PERSONAL_PRODUCTS", "Personal Products");
    register("CONSUMER_STAPLES", "TOBACCO", "Tobacco");

    register("ENERGY", "ENERGY_EQUIPMENT_SERVICES", "Energy Equipment & Services");
    register("ENERGY", "OIL_GAS_CONSUMABLE_FUELS", "Oil, Gas & Consumable Fuels");

    register("FINANCIALS", "BANKS", "Banks");
    register("FINANCIALS", "CAPITAL_MARKETS", "Capital Markets");
    register("FINANCIALS", "CONSUMER_FINANCE", "Consumer Finance");
    register("FINANCIALS", "DIVERSIFIED_FINANCIAL_SERVICES", "Diversified Financial Services");
    register("FINANCIALS", "INSURANCE", "Insurance");
    register("FINANCIALS", "MORTGAGE_REITS", "Mortgage REITs");
    register("FINANCIALS", "THRIFTS_MORTGAGE_FINANCE", "Thrifts & Mortgage Finance");

    register("HEALTH_CARE", "BIOTECHNOLOGY", "Biotechnology");
    register("HEALTH_CARE", "HEALTH_CARE_EQUIPMENT_SUPPLIES", "Health Care Equipment & Supplies");
    register("HEALTH_CARE", "HEALTH_CARE_PROVIDERS_SERVICES", "Health Care Providers & Services");
    register("HEALTH_CARE", "HEALTH_CARE_TECHNOLOGY", "Health Care Technology");
    register("HEALTH_CARE", "LIFE_SCIENCES_TOOLS_SERVICES", "Life Sciences Tools & Services");
    register("HEALTH_CARE", "PHARMACEUTICALS", "Pharmaceuticals");

    register("INDUSTRIALS", "AEROSPACE_DEFENSE", "Aerospace & Defense");
    register("INDUSTRIALS", "AIR_FREIGHT_LOGISTICS", "Air Freight & Logistics");
    register("INDUSTRIALS", "AIRLINES", "Airlines");
    register("INDUSTRIALS", "BUILDING_PRODUCTS", "Building Products");
    register("INDUSTRIALS", "COMMERCIAL_SERVICES_SUPPLIES", "Commercial Services & Supplies");
    register("INDUSTRIALS", "CONSTRUCTION_ENGINEERING", "Construction & Engineering");
    register("INDUSTRIALS", "ELECTRIAL_EQUIPMENT", "Electrial Equipment");
    register("INDUSTRIALS", "INDUSTRIAL_CONGLOMERATES", "Industrial Conglomerates");
    register("INDUSTRIALS", "MACHINERY", "Machinery");
    register("INDUSTRIALS", "MARINE", "Marine");
    register("INDUSTRIALS", "PROFESSIONAL_SERVICES", "Professional Services");
    register("INDUSTRIALS", "ROAD_RAIL", "Road & Rail");
    register("INDUSTRIALS", "TRADING_COMPANIES_DISTRIBUTORS", "Trading Companies & Distributors");
    register("INDUSTRIALS", "TRANSPORTATION_INFRASTRUCTURE", "Transportation Infrastructure");

    register("INFORMATION_TECHNOLOGY", "COMMUNICATIONS_EQUIPMENT", "Communications Equipment");
    register("INFORMATION_TECHNOLOGY", "ELECTRONIC_EQUIPMENT_INSTRUMENTS_COMPONENTS", "Electronic Equipment, Instruments & Components");
    register("INFORMATION_TECHNOLOGY", "IT_SERVICES", "IT Services");
    register("INFORMATION_TECHNOLOGY", "INTERNET_SOFTWARE_SERVICES", "Internet Software & Services");
    register("INFORMATION_TECHNOLOGY", "SEMICONDUCTORS_SEMICONDUCTOR_EQUIPMENT", "Semiconductors & Semiconductor Equipment");
    register("INFORMATION_TECHNOLOGY", "SOFTWARE", "Software");
    register("INFORMATION_TECHNOLOGY", "TECHNOLOGY_HARDWARE_STORAGE_PERIPHERALS", "Technology Hardware, Storage & Peripherals");

    register("MATERIALS", "CHEMICALS", "Chemicals");
    register("MATERIALS", "CONSTRUCTION_MATERIALS", "Construction Materials");
    register("MATERIALS", "CONTAINERS_PACKAGING", "Containers & Packaging");
    register("MATERIALS", "METALS_MINING", "Metals & Mining");
    register("MATERIALS", "PAPER_FOREST_PRODUCTS", "Paper & Forest Products");

    register("REAL_ESTATE", "EQUITY_REAL_ESTATE_INVESTMENT_TRUSTS", "Equity Real Estate Investment Trusts");
    register("REAL_ESTATE", "REAL_ESTATE_MANAGEMENT_DEVELOPMENT", "Real Estate Management & Development");

    register("TELECOMMUNICATION_SERVICES", "DIVERSIFIED_TELECOMMUNICATION_SERVICES", "Diversified Telecommunication Services");
    register("TELECOMMUNICATION_SERVICES", "WIRELESS_TELECOMMUNICATION_SERVICES", "Wireless Telecommunication Services");

    register("UTILITIES", "ELECTRIC_UTILITIES", "Electric Utilities");
    register("UTILITIES", "GAS_UTILITIES", "Gas Utilities");
    register("UTILITIES", "INDEPENDENT_POWER_AND_RENEWABLE_ELECTRICITY_PRODUCERS", "Independent Power and Renewable Electricity Producers");
    register("UTILITIES", "MULTI_UTILITIES", "Multi-Utilities");
    register("UTILITIES", "WATER_UTILITIES", "Water Utilities");
  }

  /**
   * Builds one group and files it in all three collections. A repeated id would replace the
   * earlier group in idMap while both stay in the full list and the sector list.
   */
  private static void register(String sector, String id, String name) {
    IndustryGroup item = new IndustryGroup(sector, id, name);
    all.add(item);
    idMap.put(item.getId(), item);
    // A sector's list is created when its first group is registered, so a sector with no groups
    // has no map entry at all.
    List l = (List) sectorMap.get(sector);
    if (l == null) {
      l = new ArrayList();
      sectorMap.put(sector, l);
    }
    l.add(item);
  }

  /**
   * Returns the stored list itself, not a copy. Returns null for a sector id with no registered
   * groups, or before load().
   */
  public static List getBySector(String sectorId) {
    return (List)sectorMap.get(sectorId);
  }

  public static List getAll() {
    return all.toList();
  }

  /**
   * Returns null for an unknown id, or before load() has run.
   */
  public static IndustryGroup get(String id) {
    return (IndustryGroup) idMap.get(id);
  }

  /**
   * Full catalogue. These three fields are filled together by register() and emptied together by
   * load().
   */
  private static FileCacheLock all = new FileCacheLock();
  /**
   * Maps a sector id to the list of its groups; the map is synchronized, but the lists inside are
   * plain ArrayLists.
   */
  private static Map sectorMap = Collections.synchronizedMap(new HashMap());
  /**
   * Maps a group id to its group, as read by get().
   */
  private static Map idMap = Collections.synchronizedMap(new HashMap());
}
