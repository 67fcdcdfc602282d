package zalmevik.model;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.sdk.common.BaseInfo;

/**
 * How one follower account copies the orders of the lead account (see CopyInfo): a follower order
 * has the lead quantity times the ratio, and a mirrored follower trades the opposite side; with
 * useMicro the follower trades the micro contract of the instrument where there is one. Its text
 * form, one token of CopyInfo's, is "account,ratio,mirror,enabled", with ",true" after it when
 * useMicro is set.
 */
public class CopyRule extends BaseInfo {
  private final String accountID;
  private final double ratio;
  private final boolean mirror;
  private final boolean useMicro;

  public CopyRule(String accountID, double ratio, boolean mirror, boolean enabled) {
    this(accountID, ratio, mirror, enabled, false);
  }

  public CopyRule(String accountID, double ratio, boolean mirror, boolean enabled, boolean useMicro) {
    super(enabled);
    this.accountID = accountID == null ? "" : accountID;
    this.ratio = ratio;
    this.mirror = mirror;
    this.useMicro = useMicro;
    updateKey();
  }

  /** The key holds every field, so rules with the same values are equal. */
  @Override
  protected void updateKey() {
    setKey(String.valueOf(toJson(null)));
  }

  /** The follower account's ID; rules are found by it (CopyInfo.findRule). */
  public String getName() {
    return accountID;
  }

  public String getAccountID() {
    return accountID;
  }

  public String getAccountId() {
    return accountID;
  }

  public String getFollowerAccountId() {
    return accountID;
  }

  public boolean isUseMicro() {
    return useMicro;
  }

  public double getRatio() {
    return ratio;
  }

  public boolean isMirror() {
    return mirror;
  }

  /** The quantity of the follower order for a lead order of the quantity, rounded to what the follower's instrument takes. */
  public float calcQuantity(float leadQuantity, MWOrder copy) {
    float qty = (float) (leadQuantity * ratio);
    MWInstrument ins = copy == null ? null : copy.getInstrument();
    return ins == null ? qty : ins.roundQty(qty);
  }

  @Override
  public Object toJson(BaseInfo defValue) {
    return accountID + "," + ratio + "," + mirror + "," + isEnabled() + (useMicro ? ",true" : "");
  }

  /** The rule of a token written by toJson; an empty token gives the defaults. Missing fields take ratio 1, not mirrored, enabled, no micro contract. */
  public static CopyRule parse(String token, CopyRule defaults) {
    if (Util.isEmpty(token)) return defaults;
    String[] f = token.split(",", -1);
    double ratio = f.length > 1 && !f[1].isEmpty() ? Double.parseDouble(f[1]) : 1;
    boolean mirror = f.length > 2 && Boolean.parseBoolean(f[2]);
    boolean enabled = f.length <= 3 || f[3].isEmpty() || Boolean.parseBoolean(f[3]);
    boolean useMicro = f.length > 4 && Boolean.parseBoolean(f[4]);
    return new CopyRule(f[0], ratio, mirror, enabled, useMicro);
  }
}
