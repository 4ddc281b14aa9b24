/*
 * Mutable position and length record tagged with a fixed mode, filled from a constructor or from a
 * view holder's item view. Only mode 0 gets formatted text.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ViewSpan {
   public static final ViewSpan EMPTY = new ViewSpan(0, 0, 0);
   public int length;
   public final int mode;
   public int position;

   /**
    * This constructor fixes mode at 3 and position at 2, leaving only length to the caller.
    */
   public ViewSpan(int length) {
      this.mode = 3;
      this.position = 2;
      this.length = length;
   }

   public ViewSpan(int position, int length, int mode) {
      this.mode = mode;
      this.position = position;
      this.length = length;
   }

   public ViewSpan(int mode, byte marker) {
      this.mode = mode;
   }

   /**
    * Position takes the view's left edge and length takes its top edge.
    */
   public void captureFromView(RecyclerView.ViewHolder holder) {
      View view = holder.itemView;
      this.position = view.getLeft();
      this.length = view.getTop();
      int right = view.getRight();
      int bottom = view.getBottom();
   }

   /**
    * Any mode other than 0 falls back to Object's class-name-and-hash text.
    */
   public String toString() {
      switch(this.mode) {
      case 0:
         return ViewSpan.class.getSimpleName() + "[position = " + this.position + ", length = " + this.length + "]";
      default:
         return super.toString();
      }
   }
}
