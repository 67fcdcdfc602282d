/*
 * Declares one check that takes a card and a point and returns a boolean.
 */
package app.ui3;

interface HitTester2 {

  public boolean doCheck(StudyCard self, double x, double y);

}
