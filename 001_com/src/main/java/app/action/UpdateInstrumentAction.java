/*
 * Carries a sparse set of instrument attribute changes, keyed by instrument key, and applies them
 * to the existing instrument when consumed. Constructors set the key plus, optionally, the expiry
 * or min tick, and the fluent setters return this so more fields can be chained. consume compares
 * each supplied field with the instrument's value, sets only those that differ, and saves the
 * instrument once if anything changed. An unknown key is logged and nothing else happens.
 */
package app.action;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.connection.DataServiceConnector;

import java.util.Date;

public class UpdateInstrumentAction extends BaseAction {
    private String key;
    /**
     * For the numeric fields 0 means not supplied, so an update can never set a value of zero. For
     * strings, null or empty means not supplied; for the date, null does.
     */
    private double minTick;
    private double strikePrice;
    private String underlying;
    private String title;
    private String currency;
    private String name;
    private Date expiryDate;
    private int contractSize;

    public UpdateInstrumentAction(String key) {
        this.key = key;
    }

    public UpdateInstrumentAction(String key, Date expiryDate) {
        this.key = key;
        this.expiryDate = expiryDate;
    }

    public UpdateInstrumentAction(String key, double minTick) {
        this.key = key;
        this.minTick = minTick;
    }

    public String getKey() {
        return key;
    }

    public double getMinTick() {
        return minTick;
    }

    /**
     * Each setter returns this for chaining, e.g. new
     * UpdateInstrumentAction(key).setCurrency("USD").setContractSize(100).
     */
    public UpdateInstrumentAction setMinTick(double minTick) {
        this.minTick = minTick;
        return this;
    }

    public double getStrikePrice() {
        return strikePrice;
    }

    public UpdateInstrumentAction setStrikePrice(double strikePrice) {
        this.strikePrice = strikePrice;
        return this;
    }

    public String getUnderlying() {
        return underlying;
    }

    public UpdateInstrumentAction setUnderlying(String underlying) {
        this.underlying = underlying;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public UpdateInstrumentAction setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getCurrency() {
        return currency;
    }

    public UpdateInstrumentAction setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public String getName() {
        return name;
    }

    public UpdateInstrumentAction setName(String name) {
        this.name = name;
        return this;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public UpdateInstrumentAction setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
        return this;
    }

    public int getContractSize() {
        return contractSize;
    }

    public UpdateInstrumentAction setContractSize(int contractSize) {
        this.contractSize = contractSize;
        return this;
    }

    @Override
    public void consume(final DataServiceConnector connector) {
        // Set to true on any change, so the instrument is saved once at the end rather than once
        // per field.
        boolean save = false;
        MWInstrument instrument = MWInstrument.byKey(key);
        if (instrument == null) {
            com.melsanex.common.CommonUtils.LOG.warning("UpdateInstrumentAction::consume() instrument not found: " + key);
            return;
        }

        // Skipped when the instrument has a tick override, so such an instrument keeps its current
        // min tick.
        if (minTick != 0 && minTick != instrument.getMinTick() && !instrument.isTickOverride()) {
            instrument.setMinTick(minTick);
            save = true;
        }

        // Strings are compared with the null-tolerant helper, so an identical value does not mark
        // the instrument for saving.
        if (!com.melsanex.common.CommonUtils.isEmpty(underlying) && !com.melsanex.common.CommonUtils.areEqual((Object) underlying, (Object) instrument.getUnderlying())) {
            instrument.setUnderlying(underlying);
            save = true;
        }

        if (!com.melsanex.common.CommonUtils.isEmpty(currency) && !com.melsanex.common.CommonUtils.areEqual((Object) currency, (Object) instrument.getCurrency())) {
            instrument.setCurrency(currency);
            save = true;
        }

        if (!com.melsanex.common.CommonUtils.isEmpty(title) && !com.melsanex.common.CommonUtils.areEqual((Object) title, (Object) instrument.getTitle())) {
            instrument.setTitle(title);
            save = true;
        }

        // Name also writes the title and is checked after it, so name wins when both are set.
        // Example: title "A", name "B", stored "C" gives "A" and then "B".
        if (!com.melsanex.common.CommonUtils.isEmpty(name) && !com.melsanex.common.CommonUtils.areEqual((Object) name, (Object) instrument.getTitle())) {
            instrument.setTitle(name);
            save = true;
        }

        // The expiry is replaced only when a date was supplied and it differs from the stored one.
        if (expiryDate != null && !com.melsanex.common.CommonUtils.areEqual(expiryDate, instrument.getExpiryDate())) {
            instrument.setExpiryDate(expiryDate);
            save = true;
        }

        if (contractSize != 0 && contractSize != instrument.getContractSize()) {
            instrument.setContractSize(contractSize);
            save = true;
        }

        // A strike applies only to option instruments, when the stored strike is 0 or different. A
        // strike of 50 on an option storing 0 is set; on a non-option it is ignored.
        if (strikePrice != 0 && instrument.getType().isOption() && (instrument.getStrikePrice() == 0 || strikePrice != instrument.getStrikePrice())) {
            instrument.setStrikePrice(strikePrice);
            save = true;
        }

        // One save after all the comparisons; an update that matches every stored value causes no
        // save.
        if (save) MWInstrument.update(instrument);
    }
}
