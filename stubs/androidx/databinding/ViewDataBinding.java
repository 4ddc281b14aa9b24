// Stands in for androidx.databinding.ViewDataBinding: the base of every binding. It collects a
// layout's bound views (mapBindings), keeps the binding on its root (setRootTag) and runs
// executeBindings on the main thread after a rebind is requested.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.speednetdt.lite.R;

public abstract class ViewDataBinding {
  private static final String BINDING_TAG_PREFIX = "binding_";

  private final View root;

  private final Handler uiThreadHandler = new Handler(Looper.getMainLooper());

  private boolean pendingRebind;

  private final Runnable rebindRunnable = () -> {
    synchronized (this) {
      pendingRebind = false;
    }
    executeBindings();
  };

  protected ViewDataBinding(View root) {
    this.root = root;
  }

  public View getRoot() {
    return root;
  }

  protected abstract void executeBindings();

  public void requestRebind() {
    synchronized (this) {
      if (pendingRebind) {
        return;
      }
      pendingRebind = true;
    }
    // Posted straight to the main looper. AndroidX waits for the next frame through Choreographer
    // and holds the rebind while its lifecycle owner isn't started.
    uiThreadHandler.post(rebindRunnable);
  }

  public void setRootTag(View view) {
    view.setTag(R.id.dataBinding, this);
  }

  /**
   * Walks the hierarchy under root: the root's layout tag ("layout/name_N") puts it at N, a
   * "binding_N" tag puts a view at N, and an untagged view whose id viewsWithIds maps puts it at
   * that index. Views already bound elsewhere are skipped with their children.
   */
  public static Object[] mapBindings(View root, int numBindings, SparseIntArray viewsWithIds) {
    Object[] bindings = new Object[numBindings];
    mapBindings(root, bindings, viewsWithIds, true);
    return bindings;
  }

  private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds,
      boolean isRoot) {
    if (view.getTag(R.id.dataBinding) instanceof ViewDataBinding) {
      return;
    }
    Object objTag = view.getTag();
    String tag = objTag instanceof String ? (String) objTag : null;
    int index = -1;
    if (isRoot && tag != null && tag.startsWith("layout")) {
      index = parseIndex(tag, tag.lastIndexOf('_') + 1);
    } else if (tag != null && tag.startsWith(BINDING_TAG_PREFIX)) {
      index = parseIndex(tag, BINDING_TAG_PREFIX.length());
    } else if (view.getId() > 0 && viewsWithIds != null) {
      index = viewsWithIds.get(view.getId(), -1);
    }
    if (index >= 0 && bindings[index] == null) {
      bindings[index] = view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
      }
    }
  }

  private static int parseIndex(String tag, int start) {
    int value = 0;
    for (int i = start; i < tag.length(); i++) {
      char c = tag.charAt(i);
      if (c < '0' || c > '9') {
        return -1;
      }
      value = value * 10 + (c - '0');
    }
    return start < tag.length() ? value : -1;
  }
}
