package unnamed;

import android.view.View;

/**
 * Stands in for androidx.recyclerview.widget.RecyclerView.ViewHolder (renamed by the shrinker):
 * a is its itemView.
 */
public abstract class ny1 {
    public final View a;

    public ny1(View itemView) {
        this.a = itemView;
    }
}
