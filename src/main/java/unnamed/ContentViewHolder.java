/*
 * RecyclerView holder whose item view is the binding's root LinearLayout, with the binding kept on
 * the holder.
 */
package unnamed;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class ContentViewHolder extends RecyclerView.ViewHolder {
   public final ItemBinding binding;

   public ContentViewHolder(ItemBinding binding) {
      super((LinearLayout)binding.root);
      this.binding = binding;
   }
}
