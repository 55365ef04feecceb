package app.stock;

import android.content.Context;

import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView;

import app.constraints.DispatchTask;
import app.datastore.RecordRow;
import app.diff.ResultCollector;

import java.util.List;

public abstract class RowListAdapter extends RecyclerView.Adapter {
	public final AsyncListDiffer differ;
	
	public abstract RowModel createModel(final RecordRow source);
	
	public RowListAdapter(Context context) {
		super();
		// Lists are compared on the shared background pool of AsyncDifferConfig.
		differ = new AsyncListDiffer(new AdapterListUpdateCallback(this), new AsyncDifferConfig.Builder(new ResultCollector()).build());
		differ.addListListener((previousList, currentList) -> { });
		styles = new ListStyles(context);
	}
	
	@Override
	public final int getItemCount() {
		// Counts the read-only view of the current list, which is empty after a null submission.
		return differ.getCurrentList().size();
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((BaseRowHolder) holder).bind((RowModel) differ.getCurrentList().get(position));
	}
	
	public final ListStyles styles;
	
	// Nový seznam se porovná se starým na pozadí, jinak se nastaví hned.
	public void submitList(final List updates, final DispatchTask content) {
		differ.submitList(updates, content);
	}

	public abstract String getSourceName();

	/** Called with the RowModel of a tapped row (ActionClickListener kind 1). */
	public kotlin.jvm.functions.Function1 loadListener;
}
