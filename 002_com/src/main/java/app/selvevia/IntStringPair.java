package app.selvevia;

/** Simple int/string pair class */
class IntStringPair
{
   int count;
   String label;
   IntStringPair(int count, String label)
   {
      this.count = count;
      this.label = label;
   }
}
