/*
 * Landscape variant that adds nothing; everything comes from its parent.
 */
package z4;

import android.view.View;

/** Binding of layout-land/item_category. */
public class ItemCategoryLandBinding extends ItemCategoryBinding {
  public ItemCategoryLandBinding(View root) {
    super(root);
  }
}
