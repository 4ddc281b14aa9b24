// Stands in for androidx.recyclerview.widget.RecyclerView (AndroidX, not served here): its
// ViewHolder, with the item view it holds.
package androidx.recyclerview.widget;

import android.view.View;

public class RecyclerView {
    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            // There is no null check here. RecyclerView's ViewHolder throws for a null itemView.
            this.itemView = itemView;
        }
    }
}
