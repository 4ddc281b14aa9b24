/*
 * Holds typed references to the dialog layout's views, set once in the constructor, and a
 * dirty-flag word that executeBindings clears under the binding's own lock. A static table maps
 * four view ids to their indices in the layout's view array.
 */
package z4;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.speednetdt.lite.R;

/**
 * Binding of dialog: views 1 to 7 carry binding tags, 8 to 11 are found by their ids (8 and 9 are
 * mapped but not kept).
 */
public class DialogBinding extends ViewDataBinding {
  /**
   * Static, so every instance and DialogLandBinding share it; the landscape layout must use the
   * same ids at the same indices.
   */
  public static final SparseIntArray viewsWithIds = new SparseIntArray();

  static {
    viewsWithIds.put(R.id.first_inner_layout, 8);
    viewsWithIds.put(R.id.second_inner_layout, 9);
    viewsWithIds.put(R.id.second_image_view, 10);
    viewsWithIds.put(R.id.third_inner_layout, 11);
  }

  /**
   * Read and cleared under synchronized(this), as executeBindings does.
   */
  public long dirtyFlags;

  public final AppCompatButton firstButton;

  public final AppCompatButton secondButton;

  public final CardView cardView;

  public final ImageView secondImageView;

  public final ProgressBar progressBar;

  public final TextView secondTextView;

  public final LinearLayout thirdInnerLayout;

  public final ImageView imageView;

  public final TextView firstTextView;

  public final LinearLayout rootLayout;

  /**
   * Each view is assigned as given, with no check, so a null argument leaves that field null.
   */
  public DialogBinding(View root, AppCompatButton firstButton, AppCompatButton secondButton,
      CardView cardView, ImageView secondImageView, ProgressBar progressBar, TextView secondTextView,
      LinearLayout thirdInnerLayout, ImageView imageView, TextView firstTextView,
      LinearLayout rootLayout) {
    super(root);
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.cardView = cardView;
    this.secondImageView = secondImageView;
    this.progressBar = progressBar;
    this.secondTextView = secondTextView;
    this.thirdInnerLayout = thirdInnerLayout;
    this.imageView = imageView;
    this.firstTextView = firstTextView;
    this.rootLayout = rootLayout;
  }

  /** Takes the pending dirty flags; no expression in the layout reads them yet. */
  @Override
  protected void executeBindings() {
    // Locks the binding itself, so clearing the flags can't interleave with another thread setting
    // them.
    synchronized (this) {
      dirtyFlags = 0L;
    }
  }
}
