/*
 * Landscape variant that adds nothing; everything comes from its parent.
 */
package z4;

import android.view.View;

/** Binding of layout-land/activity_main. */
public class ActivityMainLandBinding extends ActivityMainBinding {
  public ActivityMainLandBinding(View root) {
    super(root);
  }
}
