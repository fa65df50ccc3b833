/*
 * Adapter that reports zero items, leaving its RecyclerView empty, with creation and binding
 * methods that do no work.
 */
package app.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class PlaceholderAdapter extends RecyclerView.Adapter<SimpleViewHolder2> {
    @Override
    public SimpleViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder2 holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
