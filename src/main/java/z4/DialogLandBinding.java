/*
 * Passes every view straight to DialogBinding, so the landscape dialog shares its fields, static
 * id table and executeBindings.
 */
package z4;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

/** Binding of layout-land/dialog: the same twelve views as dialog, at the same indices. */
public class DialogLandBinding extends DialogBinding {
  public DialogLandBinding(View root, AppCompatButton firstButton, AppCompatButton secondButton,
      CardView cardView, ImageView secondImageView, ProgressBar progressBar, TextView secondTextView,
      LinearLayout thirdInnerLayout, ImageView imageView, TextView firstTextView,
      LinearLayout rootLayout) {
    // Argument order must match DialogBinding's constructor exactly. Swapping two views of the
    // same type would still compile and bind them to the wrong fields.
    super(root, firstButton, secondButton, cardView, secondImageView, progressBar, secondTextView,
        thirdInnerLayout, imageView, firstTextView, rootLayout);
  }
}
