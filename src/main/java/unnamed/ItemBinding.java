package unnamed;

import android.view.View;

/** Binding of one list item: its root view. */
public class ItemBinding {
    /**
     * Final, so it is set once by the constructor.
     */
    public final View root;

    public ItemBinding(View root) {
        this.root = root;
    }
}
