package app.trade;

/**
 * The order quantities that a data source gives for an instrument (its default quantity, the
 * smallest quantity and the step). MWInstrument turns them into the instrument's order preset
 * when the instrument is first registered.
 */
public class DataSource {
    private final float quantity;
    private final float minQuantity;
    private final float quantityInc;

    public DataSource(float quantity, float minQuantity, float quantityInc) {
        this.quantity = quantity;
        this.minQuantity = minQuantity;
        this.quantityInc = quantityInc;
    }

    public float getQuantity() {
        return quantity;
    }

    public float getMinQuantity() {
        return minQuantity;
    }

    public float getQuantityInc() {
        return quantityInc;
    }
}
