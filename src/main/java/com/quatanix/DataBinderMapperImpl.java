/*
 * Maps inflated layout views to their data-binding classes for nine app layouts. A static table
 * turns each layout resource id into a small local id, and getDataBinder switches on that id, then
 * matches the root view's tag string to pick the default or landscape variant. Most branches hand
 * the view straight to a binding constructor; the dialog variants, the default item_logger and
 * layout_webview instead collect child views with mapBindings, clear their tags, tag the root with
 * the binding, set dirty flags and request a rebind. collectDependencies adds the library's base
 * adapters mapper.
 */
package com.quatanix;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import com.speednetdt.lite.R;

import java.util.ArrayList;
import java.util.List;

import z4.ActivityMainBinding;
import z4.ActivityMainLandBinding;
import z4.DialogBinding;
import z4.DialogLandBinding;
import z4.DialogConfigBinding;
import z4.DialogConfigLandBinding;
import z4.DialogMenuBinding;
import z4.ItemCategoryBinding;
import z4.ItemCategoryLandBinding;
import z4.ItemConfigBinding;
import z4.ItemLoggerBinding;
import z4.LayoutLoggerBinding;
import z4.LayoutLoggerLandBinding;
import z4.LayoutWebviewBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run from 1 to 9 and none is 0, because SparseIntArray.get returns 0 for a missing
   * key and getDataBinder treats 0 as an unknown layout.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_DIALOG = 2;

  private static final int LAYOUT_DIALOGCONFIG = 3;

  private static final int LAYOUT_DIALOGMENU = 4;

  private static final int LAYOUT_ITEMCATEGORY = 5;

  private static final int LAYOUT_ITEMCONFIG = 6;

  private static final int LAYOUT_ITEMLOGGER = 7;

  private static final int LAYOUT_LAYOUTLOGGER = 8;

  private static final int LAYOUT_LAYOUTWEBVIEW = 9;

  /**
   * Keyed by generated layout resource id; the capacity of 9 matches the nine entries put in the
   * static block, which runs once at class load before any lookup.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog, LAYOUT_DIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_config, LAYOUT_DIALOGCONFIG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_menu, LAYOUT_DIALOGMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_category, LAYOUT_ITEMCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_config, LAYOUT_ITEMCONFIG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_logger, LAYOUT_ITEMLOGGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_logger, LAYOUT_LAYOUTLOGGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_webview, LAYOUT_LAYOUTWEBVIEW);
  }

  /**
   * Returns a one-element list holding the data binding library's base adapters mapper, so the
   * layouts it covers are resolved alongside this app's.
   */
  @Override
  public final List collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Returns null when layoutId is not one of the nine layouts; a known layout whose root has no
   * tag throws RuntimeException, and a tag matching neither variant throws
   * IllegalArgumentException naming the layout and the received tag.
   */
  @Override
  public final ViewDataBinding getDataBinder(View view, int layoutId) {
    // Example: R.layout.dialog yields 2 and selects the dialog case, while an id absent from the
    // table yields 0 and goes straight to the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is a string such as layout/dialog_0 or layout-land/dialog_0; the folder part is
      // what tells the default and landscape inflations apart below.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMAIN: {
          if("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBinding(view);
          }
          if("layout-land/activity_main_0".equals(tag)) {
            return new ActivityMainLandBinding(view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOG: {
          if("layout-land/dialog_0".equals(tag)) {
            // Fills a 12-slot array with views from the inflated tree, placed according to
            // DialogLandBinding.viewsWithIds; each cast below expects a fixed type at a fixed
            // slot, so that table and these indices must change together.
            Object[] bindings = ViewDataBinding.mapBindings(view, 12, DialogLandBinding.viewsWithIds);
            AppCompatButton firstButton = (AppCompatButton) bindings[6];
            AppCompatButton secondButton = (AppCompatButton) bindings[7];
            CardView cardView = (CardView) bindings[1];
            LinearLayout secondInnerLayout = (LinearLayout) bindings[9];
            ImageView secondImageView = (ImageView) bindings[10];
            ProgressBar progressBar = (ProgressBar) bindings[4];
            TextView secondTextView = (TextView) bindings[5];
            LinearLayout thirdInnerLayout = (LinearLayout) bindings[11];
            LinearLayout firstInnerLayout = (LinearLayout) bindings[8];
            ImageView imageView = (ImageView) bindings[3];
            TextView firstTextView = (TextView) bindings[2];
            // Index 0 is the root, and indices 8 and 9 are unpacked but the constructor does
            // not take them.
            LinearLayout rootLayout = (LinearLayout) bindings[0];
            DialogLandBinding binding = new DialogLandBinding(view, firstButton, secondButton, cardView,
                secondImageView, progressBar, secondTextView, thirdInnerLayout, imageView, firstTextView,
                rootLayout);
            // Sets every bit while the views are wired up; the value is replaced under the lock a
            // few lines down, before the rebind request.
            binding.dirtyFlags = -1L;
            // Clears the plain tags of the bound views, including the root at index 0, so the
            // layout tag string that chose this branch no longer sits on the root; the binding is
            // stored under the R.id.dataBinding key instead.
            binding.firstButton.setTag(null);
            binding.secondButton.setTag(null);
            binding.cardView.setTag(null);
            binding.progressBar.setTag(null);
            binding.secondTextView.setTag(null);
            binding.imageView.setTag(null);
            binding.firstTextView.setTag(null);
            binding.rootLayout.setTag(null);
            view.setTag(R.id.dataBinding, binding);
            // The final flag value is written while holding the binding's monitor, so code that
            // reads dirtyFlags under the same lock sees it.
            synchronized (binding) {
              binding.dirtyFlags = 4L;
            }
            binding.requestRebind();
            return binding;
          }
          if("layout/dialog_0".equals(tag)) {
            // Default-orientation dialog: the same 12-slot mapping and setup as the landscape
            // branch, but using DialogBinding.viewsWithIds and returning a DialogBinding.
            Object[] bindings = ViewDataBinding.mapBindings(view, 12, DialogBinding.viewsWithIds);
            AppCompatButton firstButton = (AppCompatButton) bindings[6];
            AppCompatButton secondButton = (AppCompatButton) bindings[7];
            CardView cardView = (CardView) bindings[1];
            LinearLayout secondInnerLayout = (LinearLayout) bindings[9];
            ImageView secondImageView = (ImageView) bindings[10];
            ProgressBar progressBar = (ProgressBar) bindings[4];
            TextView secondTextView = (TextView) bindings[5];
            LinearLayout thirdInnerLayout = (LinearLayout) bindings[11];
            LinearLayout firstInnerLayout = (LinearLayout) bindings[8];
            ImageView imageView = (ImageView) bindings[3];
            TextView firstTextView = (TextView) bindings[2];
            LinearLayout rootLayout = (LinearLayout) bindings[0];
            DialogBinding binding = new DialogBinding(view, firstButton, secondButton, cardView,
                secondImageView, progressBar, secondTextView, thirdInnerLayout, imageView, firstTextView,
                rootLayout);
            binding.dirtyFlags = -1L;
            binding.firstButton.setTag(null);
            binding.secondButton.setTag(null);
            binding.cardView.setTag(null);
            binding.progressBar.setTag(null);
            binding.secondTextView.setTag(null);
            binding.imageView.setTag(null);
            binding.firstTextView.setTag(null);
            binding.rootLayout.setTag(null);
            view.setTag(R.id.dataBinding, binding);
            synchronized (binding) {
              binding.dirtyFlags = 4L;
            }
            binding.requestRebind();
            return binding;
          }
          throw new IllegalArgumentException("The tag for dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCONFIG: {
          if("layout/dialog_config_0".equals(tag)) {
            return new DialogConfigBinding(view);
          }
          if("layout-land/dialog_config_0".equals(tag)) {
            return new DialogConfigLandBinding(view);
          }
          throw new IllegalArgumentException("The tag for dialog_config is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGMENU: {
          if("layout-land/dialog_menu_0".equals(tag)) {
            // One DialogMenuBinding class serves both variants; its second argument is 1 for the
            // landscape tag and 0 for the default one.
            return new DialogMenuBinding(view, 1);
          }
          if("layout/dialog_menu_0".equals(tag)) {
            return new DialogMenuBinding(view, 0);
          }
          throw new IllegalArgumentException("The tag for dialog_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCATEGORY: {
          if("layout/item_category_0".equals(tag)) {
            return new ItemCategoryBinding(view);
          }
          if("layout-land/item_category_0".equals(tag)) {
            return new ItemCategoryLandBinding(view);
          }
          throw new IllegalArgumentException("The tag for item_category is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCONFIG: {
          // As with dialog_menu, one class covers both variants, told apart by the integer
          // argument.
          if("layout-land/item_config_0".equals(tag)) {
            return new ItemConfigBinding(view, 1);
          }
          if("layout/item_config_0".equals(tag)) {
            return new ItemConfigBinding(view, 0);
          }
          throw new IllegalArgumentException("The tag for item_config is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLOGGER: {
          if("layout/item_logger_0".equals(tag)) {
            // Maps two slots with null as the third argument: slot 0 must hold the root
            // LinearLayout and slot 1 the TextView, as the casts assume.
            Object[] bindings = ViewDataBinding.mapBindings(view, 2, null);
            TextView textView = (TextView) bindings[1];
            ItemLoggerBinding binding = new ItemLoggerBinding(view, textView);
            binding.dirtyFlags = -1L;
            ((LinearLayout) bindings[0]).setTag(null);
            binding.textView.setTag(null);
            // Unlike the dialog branches, the root is tagged through the binding's own setRootTag
            // rather than view.setTag with R.id.dataBinding.
            binding.setRootTag(view);
            synchronized (binding) {
              binding.dirtyFlags = 8L;
            }
            binding.requestRebind();
            return binding;
          }
          // The landscape item_logger skips the manual setup and uses the one-argument
          // constructor.
          if("layout-land/item_logger_0".equals(tag)) {
            return new ItemLoggerBinding(view);
          }
          throw new IllegalArgumentException("The tag for item_logger is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLOGGER: {
          if("layout/layout_logger_0".equals(tag)) {
            return new LayoutLoggerBinding(view);
          }
          if("layout-land/layout_logger_0".equals(tag)) {
            return new LayoutLoggerLandBinding(view);
          }
          throw new IllegalArgumentException("The tag for layout_logger is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTWEBVIEW: {
          // Only the default tag is accepted for this layout, so a layout-land tag falls through
          // to the exception; the single mapped slot holds the WebView.
          if("layout/layout_webview_0".equals(tag)) {
            WebView webView = (WebView) ViewDataBinding.mapBindings(view, 1, null)[0];
            LayoutWebviewBinding binding = new LayoutWebviewBinding(view, webView);
            binding.dirtyFlags = -1L;
            binding.webView.setTag(null);
            view.setTag(R.id.dataBinding, binding);
            synchronized (binding) {
              binding.dirtyFlags = 262144L;
            }
            binding.requestRebind();
            return binding;
          }
          throw new IllegalArgumentException("The tag for layout_webview is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids missing from the lookup table, since every case in the switch
    // either returns a binding or throws.
    return null;
  }
}
