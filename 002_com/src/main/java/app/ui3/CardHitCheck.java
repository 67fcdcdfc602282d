/*
 * Per-card test used by CardListView.dispatchHit; it returns true when the card's state changed.
 */
package app.ui3;

interface CardHitCheck
{
  boolean doCheck(CardItem card, double x, double y);
}
