/*
 * Holds one depth-of-market entry, a source, group, price and quantity, where only the quantity
 * can change after construction.
 */
package app.ib;

class DomLevel {
  public DomLevel(String source, int group, float price, float quantity) {
    super();
    this.source = source;
    this.group = group;
    this.price = price;
    this.quantity = quantity;
  }

  public String getSource() {
    return source;
  }

  public int getGroup() {
    return group;
  }

  public float getPrice() {
    return price;
  }

  public float getQuantity() {
    return quantity;
  }

  /**
   * Replaces the quantity; source, group and price stay fixed.
   */
  public void setQuantity(float size) {
    quantity = size;
  }

  private String source;
  private int group;
  private float price;
  private float quantity;
}
