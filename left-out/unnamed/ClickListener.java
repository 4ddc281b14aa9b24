/*
 * Runs one of four click actions chosen by kind, and casts target to the type that kind expects.
 * Kind 0 puts a progress fragment's dialog into its loading look. Kinds 1 and 2 send a fixed event
 * to a settings or history presenter. Any other kind finishes a WebViewActivity. If kind and
 * target are paired wrongly, the click fails with a ClassCastException.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quatanix.presentation.ui.WebViewActivity;

public final class ClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickListener(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(final View view) {
        switch (kind) {
            case 0: {
                final ProgressFragment fragment = (ProgressFragment) target;
                final ProgressDialogHolder dialog = fragment.dialog;
                // The dialog may be absent. Its views are toggled only when it exists, but the
                // binding is still resolved below either way.
                if (dialog != null) {
                    final MainFragmentViews views = dialog.views;
                    ((TextView) views.statusText).setVisibility(View.GONE);
                    ((LinearLayout) views.contentLayout).setVisibility(View.GONE);
                    ((ProgressBar) views.progressBar).setVisibility(View.VISIBLE);
                }
                final Binding binding = (Binding) fragment.binding.getValue();
                fragment.requireActivity();
                binding.getClass();
                break;
            }
            case 1: {
                final SettingsFragment settingsFragment = (SettingsFragment) target;
                ((Presenter) settingsFragment.viewModel.getValue()).handle(ClickEvent.INSTANCE);
                break;
            }
            case 2: {
                final HistoryFragment historyFragment = (HistoryFragment) target;
                ((Presenter) historyFragment.viewModel.getValue()).handle(ClearEvent.INSTANCE);
                break;
            }
            // Every kind outside 0 to 2, including negative ones, lands here, so target must then
            // be a WebViewActivity.
            default: {
                final WebViewActivity host = (WebViewActivity) target;
                host.finish();
                break;
            }
        }
    }
}
