package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumLiteMap;
import com.google.protobuf.Internal.EnumVerifier;

/**
 * Holder for the generated lite enums. It has no state, and its private constructor keeps it from
 * being created.
 */
public final class Enums {
  private Enums() {}
  /**
   * This is empty because the file declares no extensions. Calling it with any registry, even a
   * null one, does nothing.
   */
  public static void registerAllExtensions(
          ExtensionRegistryLite registry) {
  }

  /**
   * These are the wire codes for an account. Each constant's number in parentheses is what gets
   * serialized, so never renumber or reuse a number. A reader that still has the old number would
   * then decode it as a different code. New codes must take numbers not used before, above 58.
   * Each one needs its constructor argument, its _VALUE constant and its forNumber case kept in
   * step.
   */
  public enum AccountCode
          implements EnumLite {
    /**
     * <pre>
     * 0
     * </pre>
     *
     * <code>ACCOUNT_CODE_UNDEFINED = 0;</code>
     */
    ACCOUNT_CODE_UNDEFINED(0),
    /**
     * <pre>
     * 1
     * </pre>
     *
     * <code>ACCOUNT_CODE_NONE = 1;</code>
     */
    ACCOUNT_CODE_NONE(1),
    /**
     * <pre>
     * 2
     * </pre>
     *
     * <code>ACCOUNT_CODE_GIVE_UP_TO_SINGLE_FIRM = 2;</code>
     */
    ACCOUNT_CODE_GIVE_UP_TO_SINGLE_FIRM(2),
    /**
     * <pre>
     * 3
     * </pre>
     *
     * <code>ACCOUNT_CODE_GIVE_UP_TO_MULTIPLE_FIRMS = 3;</code>
     */
    ACCOUNT_CODE_GIVE_UP_TO_MULTIPLE_FIRMS(3),
    /**
     * <pre>
     * 4
     * </pre>
     *
     * <code>ACCOUNT_CODE_MARKET_MAKER = 4;</code>
     */
    ACCOUNT_CODE_MARKET_MAKER(4),
    /**
     * <pre>
     * 5
     * </pre>
     *
     * <code>ACCOUNT_CODE_AGENT_A1 = 5;</code>
     */
    ACCOUNT_CODE_AGENT_A1(5),
    /**
     * <pre>
     * 6
     * </pre>
     *
     * <code>ACCOUNT_CODE_GIVE_UP_G1 = 6;</code>
     */
    ACCOUNT_CODE_GIVE_UP_G1(6),
    /**
     * <pre>
     * 7
     * </pre>
     *
     * <code>ACCOUNT_CODE_GIVE_UP_G2 = 7;</code>
     */
    ACCOUNT_CODE_GIVE_UP_G2(7),
    /**
     * <pre>
     * 8
     * </pre>
     *
     * <code>ACCOUNT_CODE_MARKET_MAKER_M1 = 8;</code>
     */
    ACCOUNT_CODE_MARKET_MAKER_M1(8),
    /**
     * <pre>
     * 9
     * </pre>
     *
     * <code>ACCOUNT_CODE_MARKET_MAKER_M2 = 9;</code>
     */
    ACCOUNT_CODE_MARKET_MAKER_M2(9),
    /**
     * <pre>
     * 10
     * </pre>
     *
     * <code>ACCOUNT_CODE_PROPRIETARY_P1 = 10;</code>
     */
    ACCOUNT_CODE_PROPRIETARY_P1(10),
    /**
     * <pre>
     * 11
     * </pre>
     *
     * <code>ACCOUNT_CODE_PROPRIETARY_P2 = 11;</code>
     */
    ACCOUNT_CODE_PROPRIETARY_P2(11),
    /**
     * <pre>
     * 12
     * </pre>
     *
     * <code>ACCOUNT_CODE_SEGREGATED = 12;</code>
     */
    ACCOUNT_CODE_SEGREGATED(12),
    /**
     * <pre>
     * 13
     * </pre>
     *
     * <code>ACCOUNT_CODE_NON_SEGREGATED = 13;</code>
     */
    ACCOUNT_CODE_NON_SEGREGATED(13),
    /**
     * <pre>
     * 14
     * </pre>
     *
     * <code>ACCOUNT_CODE_HOUSE = 14;</code>
     */
    ACCOUNT_CODE_HOUSE(14),
    /**
     * <pre>
     * 15
     * </pre>
     *
     * <code>ACCOUNT_CODE_LOCAL = 15;</code>
     */
    ACCOUNT_CODE_LOCAL(15),
    /**
     * <pre>
     * 16
     * </pre>
     *
     * <code>ACCOUNT_CODE_DEFAULT = 16;</code>
     */
    ACCOUNT_CODE_DEFAULT(16),
    /**
     * <pre>
     * 17
     * </pre>
     *
     * <code>ACCOUNT_CODE_ALLOCATED = 17;</code>
     */
    ACCOUNT_CODE_ALLOCATED(17),
    /**
     * <pre>
     * 18
     * </pre>
     *
     * <code>ACCOUNT_CODE_SPLIT = 18;</code>
     */
    ACCOUNT_CODE_SPLIT(18),
    /**
     * <pre>
     * 19
     * </pre>
     *
     * <code>ACCOUNT_CODE_UNASSIGNED = 19;</code>
     */
    ACCOUNT_CODE_UNASSIGNED(19),
    /**
     * <pre>
     * 20
     * </pre>
     *
     * <code>ACCOUNT_CODE_GAS_ASSOCIATE = 20;</code>
     */
    ACCOUNT_CODE_GAS_ASSOCIATE(20),
    /**
     * <pre>
     * 21
     * </pre>
     *
     * <code>ACCOUNT_CODE_CUSTOMER = 21;</code>
     */
    ACCOUNT_CODE_CUSTOMER(21),
    /**
     * <pre>
     * 22
     * </pre>
     *
     * <code>ACCOUNT_CODE_US_CUSTOMER_FUTURES = 22;</code>
     */
    ACCOUNT_CODE_US_CUSTOMER_FUTURES(22),
    /**
     * <pre>
     * 23
     * </pre>
     *
     * <code>ACCOUNT_CODE_US_CUSTOMER_SWAPS = 23;</code>
     */
    ACCOUNT_CODE_US_CUSTOMER_SWAPS(23),
    /**
     * <pre>
     * 24
     * </pre>
     *
     * <code>ACCOUNT_CODE_US_CUSTOMER_FBOT = 24;</code>
     */
    ACCOUNT_CODE_US_CUSTOMER_FBOT(24),
    /**
     * <pre>
     * 25
     * </pre>
     *
     * <code>ACCOUNT_CODE_FIRM = 25;</code>
     */
    ACCOUNT_CODE_FIRM(25),
    /**
     * <pre>
     * 26
     * </pre>
     *
     * <code>ACCOUNT_CODE_MEMBER_CUSTOMER_SEGREGATED_ACCOUNT = 26;</code>
     */
    ACCOUNT_CODE_MEMBER_CUSTOMER_SEGREGATED_ACCOUNT(26),
    /**
     * <pre>
     * 27
     * </pre>
     *
     * <code>ACCOUNT_CODE_MEMBER_HOUSE_ACCOUNT = 27;</code>
     */
    ACCOUNT_CODE_MEMBER_HOUSE_ACCOUNT(27),
    /**
     * <pre>
     * 28
     * </pre>
     *
     * <code>ACCOUNT_CODE_MEMBER_SIPC_PROTECTED_ACCOUNT = 28;</code>
     */
    ACCOUNT_CODE_MEMBER_SIPC_PROTECTED_ACCOUNT(28),
    /**
     * <pre>
     * 29
     * </pre>
     *
     * <code>ACCOUNT_CODE_USER_PROXY_FOR_TRADER_CUSTOMER_SEGREGATED_ACCOUNT = 29;</code>
     */
    ACCOUNT_CODE_USER_PROXY_FOR_TRADER_CUSTOMER_SEGREGATED_ACCOUNT(29),
    /**
     * <pre>
     * 30
     * </pre>
     *
     * <code>ACCOUNT_CODE_USER_PROXY_FOR_TRADER_HOUSE_ACCOUNT = 30;</code>
     */
    ACCOUNT_CODE_USER_PROXY_FOR_TRADER_HOUSE_ACCOUNT(30),
    /**
     * <pre>
     * 31
     * </pre>
     *
     * <code>ACCOUNT_CODE_USER_PROXY_FOR_TRADER_SIPC_PROTECTED_ACCOUNT = 31;</code>
     */
    ACCOUNT_CODE_USER_PROXY_FOR_TRADER_SIPC_PROTECTED_ACCOUNT(31),
    /**
     * <pre>
     * 32
     * </pre>
     *
     * <code>ACCOUNT_CODE_NON_MEMBER_HOUSE_ACCOUNT = 32;</code>
     */
    ACCOUNT_CODE_NON_MEMBER_HOUSE_ACCOUNT(32),
    /**
     * <pre>
     * 33
     * </pre>
     *
     * <code>ACCOUNT_CODE_NON_MEMBER_SIPC_PROTECTED_ACCOUNT = 33;</code>
     */
    ACCOUNT_CODE_NON_MEMBER_SIPC_PROTECTED_ACCOUNT(33),
    /**
     * <pre>
     * 34
     * </pre>
     *
     * <code>ACCOUNT_CODE_CUSTOMER_FLOOR_BROKER_WORKSTATION = 34;</code>
     */
    ACCOUNT_CODE_CUSTOMER_FLOOR_BROKER_WORKSTATION(34),
    /**
     * <pre>
     * 35
     * </pre>
     *
     * <code>ACCOUNT_CODE_AGENT_A2 = 35;</code>
     */
    ACCOUNT_CODE_AGENT_A2(35),
    /**
     * <pre>
     * 36
     * </pre>
     *
     * <code>ACCOUNT_CODE_AGENT_A3 = 36;</code>
     */
    ACCOUNT_CODE_AGENT_A3(36),
    /**
     * <pre>
     * 37
     * </pre>
     *
     * <code>ACCOUNT_CODE_AGENT_A4 = 37;</code>
     */
    ACCOUNT_CODE_AGENT_A4(37),
    /**
     * <pre>
     * 38
     * </pre>
     *
     * <code>ACCOUNT_CODE_AGENT_A5 = 38;</code>
     */
    ACCOUNT_CODE_AGENT_A5(38),
    /**
     * <pre>
     * 39
     * </pre>
     *
     * <code>ACCOUNT_CODE_AGENT_A6 = 39;</code>
     */
    ACCOUNT_CODE_AGENT_A6(39),
    /**
     * <pre>
     * 40
     * </pre>
     *
     * <code>ACCOUNT_CODE_AGENT_A7 = 40;</code>
     */
    ACCOUNT_CODE_AGENT_A7(40),
    /**
     * <pre>
     * 41
     * </pre>
     *
     * <code>ACCOUNT_CODE_AGENT_A8 = 41;</code>
     */
    ACCOUNT_CODE_AGENT_A8(41),
    /**
     * <pre>
     * 42
     * </pre>
     *
     * <code>ACCOUNT_CODE_AGENT_A9 = 42;</code>
     */
    ACCOUNT_CODE_AGENT_A9(42),
    /**
     * <pre>
     * 43
     * </pre>
     *
     * <code>ACCOUNT_CODE_CLIENT_SEGREGATED_E = 43;</code>
     */
    ACCOUNT_CODE_CLIENT_SEGREGATED_E(43),
    /**
     * <pre>
     * 44
     * </pre>
     *
     * <code>ACCOUNT_CODE_CLIENT_SEGREGATED_K = 44;</code>
     */
    ACCOUNT_CODE_CLIENT_SEGREGATED_K(44),
    /**
     * <pre>
     * 45
     * </pre>
     *
     * <code>ACCOUNT_CODE_CLIENT_SEGREGATED_R = 45;</code>
     */
    ACCOUNT_CODE_CLIENT_SEGREGATED_R(45),
    /**
     * <pre>
     * 46
     * </pre>
     *
     * <code>ACCOUNT_CODE_SEGREGATED_T = 46;</code>
     */
    ACCOUNT_CODE_SEGREGATED_T(46),
    /**
     * <pre>
     * 47
     * </pre>
     *
     * <code>ACCOUNT_CODE_INDIRECT_CLEARING_GROSS_ISOC_CASS = 47;</code>
     */
    ACCOUNT_CODE_INDIRECT_CLEARING_GROSS_ISOC_CASS(47),
    /**
     * <pre>
     * 48
     * </pre>
     *
     * <code>ACCOUNT_CODE_INDIRECT_CLEARING_GROSS_ISOC_TTFCA = 48;</code>
     */
    ACCOUNT_CODE_INDIRECT_CLEARING_GROSS_ISOC_TTFCA(48),
    /**
     * <pre>
     * 49
     * </pre>
     *
     * <code>ACCOUNT_CODE_INDIRECT_CLEARING_GROSS_CASS = 49;</code>
     */
    ACCOUNT_CODE_INDIRECT_CLEARING_GROSS_CASS(49),
    /**
     * <pre>
     * 50
     * </pre>
     *
     * <code>ACCOUNT_CODE_INDIRECT_CLEARING_GROSS_TTFCA = 50;</code>
     */
    ACCOUNT_CODE_INDIRECT_CLEARING_GROSS_TTFCA(50),
    /**
     * <pre>
     * 51
     * </pre>
     *
     * <code>ACCOUNT_CODE_INDIRECT_CLEARING_NET_CASS = 51;</code>
     */
    ACCOUNT_CODE_INDIRECT_CLEARING_NET_CASS(51),
    /**
     * <pre>
     * 52
     * </pre>
     *
     * <code>ACCOUNT_CODE_INDIRECT_CLEARING_NETS_TTFCA = 52;</code>
     */
    ACCOUNT_CODE_INDIRECT_CLEARING_NETS_TTFCA(52),
    /**
     * <pre>
     * 53
     * </pre>
     *
     * <code>ACCOUNT_CODE_RO = 53;</code>
     */
    ACCOUNT_CODE_RO(53),
    /**
     * <pre>
     * 54
     * </pre>
     *
     * <code>ACCOUNT_CODE_LIQUIDITY_PROVIDER = 54;</code>
     */
    ACCOUNT_CODE_LIQUIDITY_PROVIDER(54),
    /**
     * <pre>
     * 55
     * </pre>
     *
     * <code>ACCOUNT_CODE_RELATED_PARTY = 55;</code>
     */
    ACCOUNT_CODE_RELATED_PARTY(55),
    /**
     * <pre>
     * 56
     * </pre>
     *
     * <code>ACCOUNT_CODE_STRUCTURED_PRODUCT_MARKET_MAKER = 56;</code>
     */
    ACCOUNT_CODE_STRUCTURED_PRODUCT_MARKET_MAKER(56),
    /**
     * <pre>
     * 57
     * </pre>
     *
     * <code>ACCOUNT_CODE_OMEGA_CLIENT = 57;</code>
     */
    ACCOUNT_CODE_OMEGA_CLIENT(57),
    /**
     * <pre>
     * 58
     * </pre>
     *
     * <code>ACCOUNT_CODE_CERES_CLIENT = 58;</code>
     */
    ACCOUNT_CODE_CERES_CLIENT(58),
    UNRECOGNIZED(-1),
    ;

    /**
     * <pre>
     * 0
     * </pre>
     *
     * <code>ACCOUNT_CODE_UNDEFINED = 0;</code>
     */
    public static final int ACCOUNT_CODE_UNDEFINED_VALUE = 0;
    /**
     * <pre>
     * 1
     * </pre>
     *
     * <code>ACCOUNT_CODE_NONE = 1;</code>
     */
    public static final int ACCOUNT_CODE_NONE_VALUE = 1;
    /**
     * <pre>
     * 2
     * </pre>
     *
     * <code>ACCOUNT_CODE_GIVE_UP_TO_SINGLE_FIRM = 2;</code>
     */
    public static final int ACCOUNT_CODE_GIVE_UP_TO_SINGLE_FIRM_VALUE = 2;
    /**
     * <pre>
     * 3
     * </pre>
     *
     * <code>ACCOUNT_CODE_GIVE_UP_TO_MULTIPLE_FIRMS = 3;</code>
     */
    public static final int ACCOUNT_CODE_GIVE_UP_TO_MULTIPLE_FIRMS_VALUE = 3;
    /**
     * <pre>
     * 4
     * </pre>
     *
     * <code>ACCOUNT_CODE_MARKET_MAKER = 4;</code>
     */
    public static final int ACCOUNT_CODE_MARKET_MAKER_VALUE = 4;
    /**
     * <pre>
     * 5
     * </pre>
     *
     * <code>ACCOUNT_CODE_AGENT_A1 = 5;</code>
     */
    public static final int ACCOUNT_CODE_AGENT_A1_VALUE = 5;
    /**
     * <pre>
     * 6
     * </pre>
     *
     * <code>ACCOUNT_CODE_GIVE_UP_G1 = 6;</code>
     */
    public static final int ACCOUNT_CODE_GIVE_UP_G1_VALUE = 6;
    /**
     * <pre>
     * 7
     * </pre>
     *
     * <code>ACCOUNT_CODE_GIVE_UP_G2 = 7;</code>
     */
    public static final int ACCOUNT_CODE_GIVE_UP_G2_VALUE = 7;
    /**
     * <pre>
     * 8
     * </pre>
     *
     * <code>ACCOUNT_CODE_MARKET_MAKER_M1 = 8;</code>
     */
    public static final int ACCOUNT_CODE_MARKET_MAKER_M1_VALUE = 8;
    /**
     * <pre>
     * 9
     * </pre>
     *
     * <code>ACCOUNT_CODE_MARKET_MAKER_M2 = 9;</code>
     */
    public static final int ACCOUNT_CODE_MARKET_MAKER_M2_VALUE = 9;
    /**
     * <pre>
     * 10
     * </pre>
     *
     * <code>ACCOUNT_CODE_PROPRIETARY_P1 = 10;</code>
     */
    public static final int ACCOUNT_CODE_PROPRIETARY_P1_VALUE = 10;
    /**
     * <pre>
     * 11
     * </pre>
     *
     * <code>ACCOUNT_CODE_PROPRIETARY_P2 = 11;</code>
     */
    public static final int ACCOUNT_CODE_PROPRIETARY_P2_VALUE = 11;
    /**
     * <pre>
     * 12
     * </pre>
     *
     * <code>ACCOUNT_CODE_SEGREGATED = 12;</code>
     */
    public static final int ACCOUNT_CODE_SEGREGATED_VALUE = 12;
    /**
     * <pre>
     * 13
     * </pre>
     *
     * <code>ACCOUNT_CODE_NON_SEGREGATED = 13;</code>
     */
    public static final int ACCOUNT_CODE_NON_SEGREGATED_VALUE = 13;
    /**
     * <pre>
     * 14
     * </pre>
     *
     * <code>ACCOUNT_CODE_HOUSE = 14;</code>
     */
    public static final int ACCOUNT_CODE_HOUSE_VALUE = 14;
    /**
     * <pre>
     * 15
     * </pre>
     *
     * <code>ACCOUNT_CODE_LOCAL = 15;</code>
     */
    public static final int ACCOUNT_CODE_LOCAL_VALUE = 15;
    /**
     * <pre>
     * 16
     * </pre>
     *
     * <code>ACCOUNT_CODE_DEFAULT = 16;</code>
     */
    public static final int ACCOUNT_CODE_DEFAULT_VALUE = 16;
    /**
     * <pre>
     * 17
     * </pre>
     *
     * <code>ACCOUNT_CODE_ALLOCATED = 17;</code>
     */
    public static final int ACCOUNT_CODE_ALLOCATED_VALUE = 17;
    /**
     * <pre>
     * 18
     * </pre>
     *
     * <code>ACCOUNT_CODE_SPLIT = 18;</code>
     */
    public static final int ACCOUNT_CODE_SPLIT_VALUE = 18;
    /**
     * <pre>
     * 19
     * </pre>
     *
     * <code>ACCOUNT_CODE_UNASSIGNED = 19;</code>
     */
    public static final int ACCOUNT_CODE_UNASSIGNED_VALUE = 19;
    /**
     * <pre>
     * 20
     * </pre>
     *
     * <code>ACCOUNT_CODE_GAS_ASSOCIATE = 20;</code>
     */
    public static final int ACCOUNT_CODE_GAS_ASSOCIATE_VALUE = 20;
    /**
     * <pre>
     * 21
     * </pre>
     *
     * <code>ACCOUNT_CODE_CUSTOMER = 21;</code>
     */
    public static final int ACCOUNT_CODE_CUSTOMER_VALUE = 21;
    /**
     * <pre>
     * 22
     * </pre>
     *
     * <code>ACCOUNT_CODE_US_CUSTOMER_FUTURES = 22;</code>
     */
    public static final int ACCOUNT_CODE_US_CUSTOMER_FUTURES_VALUE = 22;
    /**
     * <pre>
     * 23
     * </pre>
     *
     * <code>ACCOUNT_CODE_US_CUSTOMER_SWAPS = 23;</code>
     */
    public static final int ACCOUNT_CODE_US_CUSTOMER_SWAPS_VALUE = 23;
    /**
     * <pre>
     * 24
     * </pre>
     *
     * <code>ACCOUNT_CODE_US_CUSTOMER_FBOT = 24;</code>
     */
    public static final int ACCOUNT_CODE_US_CUSTOMER_FBOT_VALUE = 24;
    /**
     * <pre>
     * 25
     * </pre>
     *
     * <code>ACCOUNT_CODE_FIRM = 25;</code>
     */
    public static final int ACCOUNT_CODE_FIRM_VALUE = 25;
    /**
     * <pre>
     * 26
     * </pre>
     *
     * <code>ACCOUNT_CODE_MEMBER_CUSTOMER_SEGREGATED_ACCOUNT = 26;</code>
     */
    public static final int ACCOUNT_CODE_MEMBER_CUSTOMER_SEGREGATED_ACCOUNT_VALUE = 26;
    /**
     * <pre>
     * 27
     * </pre>
     *
     * <code>ACCOUNT_CODE_MEMBER_HOUSE_ACCOUNT = 27;</code>
     */
    public static final int ACCOUNT_CODE_MEMBER_HOUSE_ACCOUNT_VALUE = 27;
    /**
     * <pre>
     * 28
     * </pre>
     *
     * <code>ACCOUNT_CODE_MEMBER_SIPC_PROTECTED_ACCOUNT = 28;</code>
     */
    public static final int ACCOUNT_CODE_MEMBER_SIPC_PROTECTED_ACCOUNT_VALUE = 28;
    /**
     * <pre>
     * 29
     * </pre>
     *
     * <code>ACCOUNT_CODE_USER_PROXY_FOR_TRADER_CUSTOMER_SEGREGATED_ACCOUNT = 29;</code>
     */
    public static final int ACCOUNT_CODE_USER_PROXY_FOR_TRADER_CUSTOMER_SEGREGATED_ACCOUNT_VALUE = 29;
    /**
     * <pre>
     * 30
     * </pre>
     *
     * <code>ACCOUNT_CODE_USER_PROXY_FOR_TRADER_HOUSE_ACCOUNT = 30;</code>
     */
    public static final int ACCOUNT_CODE_USER_PROXY_FOR_TRADER_HOUSE_ACCOUNT_VALUE = 30;
    /**
     * <pre>
     * 31
     * </pre>
     *
     * <code>ACCOUNT_CODE_USER_PROXY_FOR_TRADER_SIPC_PROTECTED_ACCOUNT = 31;</code>
     */
    public static final int ACCOUNT_CODE_USER_PROXY_FOR_TRADER_SIPC_PROTECTED_ACCOUNT_VALUE = 31;
    /**
     * <pre>
     * 32
     * </pre>
     *
     * <code>ACCOUNT_CODE_NON_MEMBER_HOUSE_ACCOUNT = 32;</code>
     */
    public static final int ACCOUNT_CODE_NON_MEMBER_HOUSE_ACCOUNT_VALUE = 32;
    /**
     * <pre>
     * 33
     * </pre>
     *
     * <code>ACCOUNT_CODE_NON_MEMBER_SIPC_PROTECTED_ACCOUNT = 33;</code>
     */
    public static final int ACCOUNT_CODE_NON_MEMBER_SIPC_PROTECTED_ACCOUNT_VALUE = 33;
    /**
     * <pre>
     * 34
     * </pre>
     *
     * <code>ACCOUNT_CODE_CUSTOMER_FLOOR_BROKER_WORKSTATION = 34;</code>
     */
    public static final int ACCOUNT_CODE_CUSTOMER_FLOOR_BROKER_WORKSTATION_VALUE = 34;
    /**
     * <pre>
     * 35
     * </pre>
     *
     * <code>ACCOUNT_CODE_AGENT_A2 = 35;</code>
     */
    public static final int ACCOUNT_CODE_AGENT_A2_VALUE = 35;
    /**
     * <pre>
     * 36
     * </pre>
     *
     * <code>ACCOUNT_CODE_AGENT_A3 = 36;</code>
     */
    public static final int ACCOUNT_CODE_AGENT_A3_VALUE = 36;
    /**
     * <pre>
     * 37
     * </pre>
     *
     * <code>ACCOUNT_CODE_AGENT_A4 = 37;</code>
     */
    public static final int ACCOUNT_CODE_AGENT_A4_VALUE = 37;
    /**
     * <pre>
     * 38
     * </pre>
     *
     * <code>ACCOUNT_CODE_AGENT_A5 = 38;</code>
     */
    public static final int ACCOUNT_CODE_AGENT_A5_VALUE = 38;
    /**
     * <pre>
     * 39
     * </pre>
     *
     * <code>ACCOUNT_CODE_AGENT_A6 = 39;</code>
     */
    public static final int ACCOUNT_CODE_AGENT_A6_VALUE = 39;
    /**
     * <pre>
     * 40
     * </pre>
     *
     * <code>ACCOUNT_CODE_AGENT_A7 = 40;</code>
     */
    public static final int ACCOUNT_CODE_AGENT_A7_VALUE = 40;
    /**
     * <pre>
     * 41
     * </pre>
     *
     * <code>ACCOUNT_CODE_AGENT_A8 = 41;</code>
     */
    public static final int ACCOUNT_CODE_AGENT_A8_VALUE = 41;
    /**
     * <pre>
     * 42
     * </pre>
     *
     * <code>ACCOUNT_CODE_AGENT_A9 = 42;</code>
     */
    public static final int ACCOUNT_CODE_AGENT_A9_VALUE = 42;
    /**
     * <pre>
     * 43
     * </pre>
     *
     * <code>ACCOUNT_CODE_CLIENT_SEGREGATED_E = 43;</code>
     */
    public static final int ACCOUNT_CODE_CLIENT_SEGREGATED_E_VALUE = 43;
    /**
     * <pre>
     * 44
     * </pre>
     *
     * <code>ACCOUNT_CODE_CLIENT_SEGREGATED_K = 44;</code>
     */
    public static final int ACCOUNT_CODE_CLIENT_SEGREGATED_K_VALUE = 44;
    /**
     * <pre>
     * 45
     * </pre>
     *
     * <code>ACCOUNT_CODE_CLIENT_SEGREGATED_R = 45;</code>
     */
    public static final int ACCOUNT_CODE_CLIENT_SEGREGATED_R_VALUE = 45;
    /**
     * <pre>
     * 46
     * </pre>
     *
     * <code>ACCOUNT_CODE_SEGREGATED_T = 46;</code>
     */
    public static final int ACCOUNT_CODE_SEGREGATED_T_VALUE = 46;
    /**
     * <pre>
     * 47
     * </pre>
     *
     * <code>ACCOUNT_CODE_INDIRECT_CLEARING_GROSS_ISOC_CASS = 47;</code>
     */
    public static final int ACCOUNT_CODE_INDIRECT_CLEARING_GROSS_ISOC_CASS_VALUE = 47;
    /**
     * <pre>
     * 48
     * </pre>
     *
     * <code>ACCOUNT_CODE_INDIRECT_CLEARING_GROSS_ISOC_TTFCA = 48;</code>
     */
    public static final int ACCOUNT_CODE_INDIRECT_CLEARING_GROSS_ISOC_TTFCA_VALUE = 48;
    /**
     * <pre>
     * 49
     * </pre>
     *
     * <code>ACCOUNT_CODE_INDIRECT_CLEARING_GROSS_CASS = 49;</code>
     */
    public static final int ACCOUNT_CODE_INDIRECT_CLEARING_GROSS_CASS_VALUE = 49;
    /**
     * <pre>
     * 50
     * </pre>
     *
     * <code>ACCOUNT_CODE_INDIRECT_CLEARING_GROSS_TTFCA = 50;</code>
     */
    public static final int ACCOUNT_CODE_INDIRECT_CLEARING_GROSS_TTFCA_VALUE = 50;
    /**
     * <pre>
     * 51
     * </pre>
     *
     * <code>ACCOUNT_CODE_INDIRECT_CLEARING_NET_CASS = 51;</code>
     */
    public static final int ACCOUNT_CODE_INDIRECT_CLEARING_NET_CASS_VALUE = 51;
    /**
     * <pre>
     * 52
     * </pre>
     *
     * <code>ACCOUNT_CODE_INDIRECT_CLEARING_NETS_TTFCA = 52;</code>
     */
    public static final int ACCOUNT_CODE_INDIRECT_CLEARING_NETS_TTFCA_VALUE = 52;
    /**
     * <pre>
     * 53
     * </pre>
     *
     * <code>ACCOUNT_CODE_RO = 53;</code>
     */
    public static final int ACCOUNT_CODE_RO_VALUE = 53;
    /**
     * <pre>
     * 54
     * </pre>
     *
     * <code>ACCOUNT_CODE_LIQUIDITY_PROVIDER = 54;</code>
     */
    public static final int ACCOUNT_CODE_LIQUIDITY_PROVIDER_VALUE = 54;
    /**
     * <pre>
     * 55
     * </pre>
     *
     * <code>ACCOUNT_CODE_RELATED_PARTY = 55;</code>
     */
    public static final int ACCOUNT_CODE_RELATED_PARTY_VALUE = 55;
    /**
     * <pre>
     * 56
     * </pre>
     *
     * <code>ACCOUNT_CODE_STRUCTURED_PRODUCT_MARKET_MAKER = 56;</code>
     */
    public static final int ACCOUNT_CODE_STRUCTURED_PRODUCT_MARKET_MAKER_VALUE = 56;
    /**
     * <pre>
     * 57
     * </pre>
     *
     * <code>ACCOUNT_CODE_OMEGA_CLIENT = 57;</code>
     */
    public static final int ACCOUNT_CODE_OMEGA_CLIENT_VALUE = 57;
    /**
     * <pre>
     * 58
     * </pre>
     *
     * <code>ACCOUNT_CODE_CERES_CLIENT = 58;</code>
     */
    public static final int ACCOUNT_CODE_CERES_CLIENT_VALUE = 58;


    /**
     * This throws for UNRECOGNIZED, so callers holding a value decoded from a newer peer must
     * check for UNRECOGNIZED before asking for its number. For every other constant it returns the
     * constructor argument. For example, ACCOUNT_CODE_HOUSE gives 14.
     */
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException(
                "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static AccountCode valueOf(int value) {
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static AccountCode forNumber(int value) {
      // Unknown numbers, negative ones and anything above 58 give null rather than UNRECOGNIZED.
      // Callers must handle null; for example, forNumber(59) is null. Each case label must equal
      // the matching _VALUE constant and constructor argument.
      switch (value) {
        case 0: return ACCOUNT_CODE_UNDEFINED;
        case 1: return ACCOUNT_CODE_NONE;
        case 2: return ACCOUNT_CODE_GIVE_UP_TO_SINGLE_FIRM;
        case 3: return ACCOUNT_CODE_GIVE_UP_TO_MULTIPLE_FIRMS;
        case 4: return ACCOUNT_CODE_MARKET_MAKER;
        case 5: return ACCOUNT_CODE_AGENT_A1;
        case 6: return ACCOUNT_CODE_GIVE_UP_G1;
        case 7: return ACCOUNT_CODE_GIVE_UP_G2;
        case 8: return ACCOUNT_CODE_MARKET_MAKER_M1;
        case 9: return ACCOUNT_CODE_MARKET_MAKER_M2;
        case 10: return ACCOUNT_CODE_PROPRIETARY_P1;
        case 11: return ACCOUNT_CODE_PROPRIETARY_P2;
        case 12: return ACCOUNT_CODE_SEGREGATED;
        case 13: return ACCOUNT_CODE_NON_SEGREGATED;
        case 14: return ACCOUNT_CODE_HOUSE;
        case 15: return ACCOUNT_CODE_LOCAL;
        case 16: return ACCOUNT_CODE_DEFAULT;
        case 17: return ACCOUNT_CODE_ALLOCATED;
        case 18: return ACCOUNT_CODE_SPLIT;
        case 19: return ACCOUNT_CODE_UNASSIGNED;
        case 20: return ACCOUNT_CODE_GAS_ASSOCIATE;
        case 21: return ACCOUNT_CODE_CUSTOMER;
        case 22: return ACCOUNT_CODE_US_CUSTOMER_FUTURES;
        case 23: return ACCOUNT_CODE_US_CUSTOMER_SWAPS;
        case 24: return ACCOUNT_CODE_US_CUSTOMER_FBOT;
        case 25: return ACCOUNT_CODE_FIRM;
        case 26: return ACCOUNT_CODE_MEMBER_CUSTOMER_SEGREGATED_ACCOUNT;
        case 27: return ACCOUNT_CODE_MEMBER_HOUSE_ACCOUNT;
        case 28: return ACCOUNT_CODE_MEMBER_SIPC_PROTECTED_ACCOUNT;
        case 29: return ACCOUNT_CODE_USER_PROXY_FOR_TRADER_CUSTOMER_SEGREGATED_ACCOUNT;
        case 30: return ACCOUNT_CODE_USER_PROXY_FOR_TRADER_HOUSE_ACCOUNT;
        case 31: return ACCOUNT_CODE_USER_PROXY_FOR_TRADER_SIPC_PROTECTED_ACCOUNT;
        case 32: return ACCOUNT_CODE_NON_MEMBER_HOUSE_ACCOUNT;
        case 33: return ACCOUNT_CODE_NON_MEMBER_SIPC_PROTECTED_ACCOUNT;
        case 34: return ACCOUNT_CODE_CUSTOMER_FLOOR_BROKER_WORKSTATION;
        case 35: return ACCOUNT_CODE_AGENT_A2;
        case 36: return ACCOUNT_CODE_AGENT_A3;
        case 37: return ACCOUNT_CODE_AGENT_A4;
        case 38: return ACCOUNT_CODE_AGENT_A5;
        case 39: return ACCOUNT_CODE_AGENT_A6;
        case 40: return ACCOUNT_CODE_AGENT_A7;
        case 41: return ACCOUNT_CODE_AGENT_A8;
        case 42: return ACCOUNT_CODE_AGENT_A9;
        case 43: return ACCOUNT_CODE_CLIENT_SEGREGATED_E;
        case 44: return ACCOUNT_CODE_CLIENT_SEGREGATED_K;
        case 45: return ACCOUNT_CODE_CLIENT_SEGREGATED_R;
        case 46: return ACCOUNT_CODE_SEGREGATED_T;
        case 47: return ACCOUNT_CODE_INDIRECT_CLEARING_GROSS_ISOC_CASS;
        case 48: return ACCOUNT_CODE_INDIRECT_CLEARING_GROSS_ISOC_TTFCA;
        case 49: return ACCOUNT_CODE_INDIRECT_CLEARING_GROSS_CASS;
        case 50: return ACCOUNT_CODE_INDIRECT_CLEARING_GROSS_TTFCA;
        case 51: return ACCOUNT_CODE_INDIRECT_CLEARING_NET_CASS;
        case 52: return ACCOUNT_CODE_INDIRECT_CLEARING_NETS_TTFCA;
        case 53: return ACCOUNT_CODE_RO;
        case 54: return ACCOUNT_CODE_LIQUIDITY_PROVIDER;
        case 55: return ACCOUNT_CODE_RELATED_PARTY;
        case 56: return ACCOUNT_CODE_STRUCTURED_PRODUCT_MARKET_MAKER;
        case 57: return ACCOUNT_CODE_OMEGA_CLIENT;
        case 58: return ACCOUNT_CODE_CERES_CLIENT;
        default: return null;
      }
    }

    /**
     * This returns the single map built when the class loads. It does not create a new one on each
     * call.
     */
    public static EnumLiteMap
    internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * This is built once, while the enum class is being set up, and shared by all callers.
     */
    private static final EnumLiteMap internalValueMap =
            new AccountCodeValueMap();

    /**
     * This hands out a shared verifier instance rather than a new object.
     */
    public static EnumVerifier
    internalGetVerifier() {
      return AccountCodeVerifier.INSTANCE;
    }

    /**
     * This holds the wire number given in the constructor. For UNRECOGNIZED it holds -1, which
     * getNumber never exposes.
     */
    private final int value;

    private AccountCode(int value) {
      this.value = value;
    }
  }

  /**
   * These are the account enabled states. Number 0 is ACCOUNT_ENABLED_DISABLED, so a field left
   * unset reads as disabled, not enabled. The numbers 0 to 3 are wire values and must not be
   * renumbered.
   */
  public enum AccountEnabled
          implements EnumLite {
    /**
     * <pre>
     * 0
     * </pre>
     *
     * <code>ACCOUNT_ENABLED_DISABLED = 0;</code>
     */
    ACCOUNT_ENABLED_DISABLED(0),
    /**
     * <pre>
     * 1
     * </pre>
     *
     * <code>ACCOUNT_ENABLED_ENABLED = 1;</code>
     */
    ACCOUNT_ENABLED_ENABLED(1),
    /**
     * <pre>
     * 2
     * </pre>
     *
     * <code>ACCOUNT_ENABLED_BACK_OFFICE_ONLY = 2;</code>
     */
    ACCOUNT_ENABLED_BACK_OFFICE_ONLY(2),
    /**
     * <pre>
     * 3
     * </pre>
     *
     * <code>ACCOUNT_ENABLED_PIT_TRADE_ONLY = 3;</code>
     */
    ACCOUNT_ENABLED_PIT_TRADE_ONLY(3),
    /**
     * This stands for numbers outside 0 to 3 sent by a peer with a newer list. forNumber never
     * returns it, and getNumber throws for it.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <pre>
     * 0
     * </pre>
     *
     * <code>ACCOUNT_ENABLED_DISABLED = 0;</code>
     */
    public static final int ACCOUNT_ENABLED_DISABLED_VALUE = 0;
    /**
     * <pre>
     * 1
     * </pre>
     *
     * <code>ACCOUNT_ENABLED_ENABLED = 1;</code>
     */
    public static final int ACCOUNT_ENABLED_ENABLED_VALUE = 1;
    /**
     * <pre>
     * 2
     * </pre>
     *
     * <code>ACCOUNT_ENABLED_BACK_OFFICE_ONLY = 2;</code>
     */
    public static final int ACCOUNT_ENABLED_BACK_OFFICE_ONLY_VALUE = 2;
    /**
     * <pre>
     * 3
     * </pre>
     *
     * <code>ACCOUNT_ENABLED_PIT_TRADE_ONLY = 3;</code>
     */
    public static final int ACCOUNT_ENABLED_PIT_TRADE_ONLY_VALUE = 3;


    /**
     * This throws for UNRECOGNIZED. Otherwise it returns 0 to 3; for example,
     * ACCOUNT_ENABLED_PIT_TRADE_ONLY gives 3.
     */
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException(
                "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static AccountEnabled valueOf(int value) {
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static AccountEnabled forNumber(int value) {
      // Only 0 to 3 map to a constant. Any other number, including -1, gives null, so callers must
      // check for it.
      switch (value) {
        case 0: return ACCOUNT_ENABLED_DISABLED;
        case 1: return ACCOUNT_ENABLED_ENABLED;
        case 2: return ACCOUNT_ENABLED_BACK_OFFICE_ONLY;
        case 3: return ACCOUNT_ENABLED_PIT_TRADE_ONLY;
        default: return null;
      }
    }

    public static EnumLiteMap
    internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * This is created once when the class loads and shared. internalGetValueMap always returns
     * this same object.
     */
    private static final EnumLiteMap internalValueMap =
            new AccountEnabledValueMap();

    public static EnumVerifier
    internalGetVerifier() {
      return AccountEnabledVerifier.INSTANCE;
    }

    /**
     * This holds the wire number from the constructor, or -1 for UNRECOGNIZED.
     */
    private final int value;

    private AccountEnabled(int value) {
      this.value = value;
    }
  }

  /**
   * These are the margin types. Here 0 is ACCOUNT_MARGIN_TYPE_SPEC and there is no undefined
   * entry. A field left unset therefore reads as SPEC and cannot be told apart from an explicit
   * SPEC.
   */
  public enum AccountMarginType
          implements EnumLite {
    /**
     * These numbers are the wire values. Renumbering one changes what already-stored or in-flight
     * messages decode to.
     */
    ACCOUNT_MARGIN_TYPE_SPEC(0),
    ACCOUNT_MARGIN_TYPE_HEDGE_OR_MEMBER(1),
    ACCOUNT_MARGIN_TYPE_FIRM_OR_ACCOUNT(2),
    /**
     * This covers numbers other than 0 to 2 received from a peer. It is never produced by
     * forNumber, and getNumber throws for it.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>ACCOUNT_MARGIN_TYPE_SPEC = 0;</code>
     */
    public static final int ACCOUNT_MARGIN_TYPE_SPEC_VALUE = 0;
    /**
     * <code>ACCOUNT_MARGIN_TYPE_HEDGE_OR_MEMBER = 1;</code>
     */
    public static final int ACCOUNT_MARGIN_TYPE_HEDGE_OR_MEMBER_VALUE = 1;
    /**
     * <code>ACCOUNT_MARGIN_TYPE_FIRM_OR_ACCOUNT = 2;</code>
     */
    public static final int ACCOUNT_MARGIN_TYPE_FIRM_OR_ACCOUNT_VALUE = 2;


    /**
     * This throws for UNRECOGNIZED. Otherwise it returns 0 to 2; for example,
     * ACCOUNT_MARGIN_TYPE_FIRM_OR_ACCOUNT gives 2.
     */
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException(
                "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static AccountMarginType valueOf(int value) {
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static AccountMarginType forNumber(int value) {
      // Only 0, 1 and 2 are mapped. Every other number gives null, not UNRECOGNIZED.
      switch (value) {
        case 0: return ACCOUNT_MARGIN_TYPE_SPEC;
        case 1: return ACCOUNT_MARGIN_TYPE_HEDGE_OR_MEMBER;
        case 2: return ACCOUNT_MARGIN_TYPE_FIRM_OR_ACCOUNT;
        default: return null;
      }
    }

    public static EnumLiteMap
    internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * This is made once at class setup and shared by every caller of internalGetValueMap.
     */
    private static final EnumLiteMap internalValueMap =
            new AccountMarginTypeValueMap();

    public static EnumVerifier
    internalGetVerifier() {
      return AccountMarginTypeVerifier.INSTANCE;
    }

    /**
     * This is the wire number passed to the constructor, or -1 for UNRECOGNIZED.
     */
    private final int value;

    private AccountMarginType(int value) {
      this.value = value;
    }
  }


}
