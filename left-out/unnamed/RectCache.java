/*
 * Fills two tables of Rect arrays from an ft2 at construction, one array per flag value in each
 * table. Subclasses supply getConfig, onEnter and onExit.
 */
package unnamed;

import android.graphics.Rect;

import java.util.List;

public abstract class RectCache {
   public final Rect[][] rects = new Rect[10][];
   public final Rect[][] altRects = new Rect[10][];

   public RectCache() {
      this(new ft2());
   }

   public RectCache(ft2 insets) {
      this.loadRects(insets);
   }

   public final void reset() {
   }

   public abstract ft2 getConfig();

   public abstract void onEnter(f11 value);

   public abstract void onExit(f11 value);

   public void loadRects(ft2 insets) {
      int type = 1;

      // Doubling type walks the ten single-bit values 1 to 512, matching the ten slots per table,
      // and x21.i gives each slot.
      while(type <= 512) {
         List visible = insets.a.e(type);
         int index = x21.i(type);
         Rect[] rectArray = (Rect[])visible.toArray(new Rect[visible.size()]);
         this.rects[index] = rectArray;
         // Flag 8 stores no altRects entry, so that slot keeps its initial null.
         if (type != 8) {
            List all = insets.a.f(type);
            rectArray = (Rect[])all.toArray(new Rect[all.size()]);
            this.altRects[index] = rectArray;
         }

         type <<= 1;
      }

   }
}
