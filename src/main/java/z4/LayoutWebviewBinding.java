package z4;

import android.view.View;
import android.webkit.WebView;

import androidx.databinding.ViewDataBinding;

/** Binding of layout_webview: the WebView that is its root. */
public class LayoutWebviewBinding extends ViewDataBinding {
  public long dirtyFlags;

  public final WebView webView;

  /**
   * root and webView are the same view here, as the test checks with assertSame.
   */
  public LayoutWebviewBinding(View root, WebView webView) {
    super(root);
    this.webView = webView;
  }

  /** Takes the pending dirty flags; no expression in the layout reads them yet. */
  @Override
  protected void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0L;
    }
  }
}
