/*
 * Resolves view ids within a fragment's current view, and reports a failure through Assertions
 * when the fragment has none.
 */
package unnamed;

import android.view.View;

public final class FragmentViewFinder extends ViewHost {
	public final HostFragment fragment;

	public FragmentViewFinder(HostFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final View findViewById(int id) {
		View view = fragment.view;
		if (view != null) {
			return view.findViewById(id);
		} else {
			// Callers can check hasView first to avoid this path.
			Assertions.fail(MessageBuilder.concat("Fragment ", fragment, " does not have a view"));
			return null;
		}
	}

	@Override
	public final boolean hasView() {
		return fragment.view != null;
	}
}
