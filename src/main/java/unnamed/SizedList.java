/*
 * Holds one ArrayList with default initial capacity for kind 1 and capacity 20 for any other kind.
 */
package unnamed;

import java.util.ArrayList;

public final class SizedList {
   public final ArrayList items;

   public SizedList(int kind) {
      switch(kind) {
      case 1:
         this.items = new ArrayList();
         break;
      default:
         this.items = new ArrayList(20);
      }

   }
}
