package unnamed;

import android.widget.LinearLayout;

public final class ContentViewHolder extends ny1 {
   public final ItemBinding binding;

   public ContentViewHolder(ItemBinding binding) {
      // The binding root must be a LinearLayout, or this cast throws ClassCastException.
      super((LinearLayout)binding.root);
      this.binding = binding;
   }
}
