package app.stock;

import android.content.Context;

import app.constraints.DispatchTask;
import app.datastore.RecordRow;
import app.diff.ResultCollector;
import app.dispatch2.ItemFactory;

import com.google.android.gms.internal.measurement.I1_2;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class RowListAdapter extends app.dispatch2.O {
	public final g0.d differ;
	
	public abstract RowModel createModel(final RecordRow source);
	
	public RowListAdapter(Context context) {
		super();
		final var tla_callback = new ResultCollector();
		final var callback = new app.dispatch2.I_2(this);
		final var itemFactory = new ItemFactory(28, this);
		// One two-thread pool is created lazily under the lock and shared by every adapter for
		// background diffs.
		synchronized (g0.b_2.a) {
			if (g0.b_2.b == null) {
				g0.b_2.b = Executors.newFixedThreadPool(2);
			}
		}
		ExecutorService background = g0.b_2.b;
		var config = new I1_2(11, background, tla_callback, false);
		differ = new g0.d(itemFactory, config);
		differ.d.add(callback);
		styles = new ListStyles(context);
	}
	
	@Override
	public final int a() {
		// Counts the read-only view of the current list, which is empty after a null submission.
		return differ.f.size();
	}
	
	public final ListStyles styles;
	
	// Nový seznam se porovná se starým na pozadí, jinak se nastaví hned.
	public void submitList(final List updates, final DispatchTask content) {
		g0.d cl = this.differ;
		// Every call bumps the generation, even when nothing else changes. The background diff
		// receives the value taken here.
		int newId = ++cl.g;
		List oldList = cl.e;
		// Resubmitting the same instance runs only the callback, so changes made inside that list
		// are not picked up.
		if (updates == oldList) {
			if (content != null) {
				content.run();
			}
		}
		else {
			app.dispatch2.J_2 listUpdate = cl.a;
			if (updates == null) {
				int countRemoved = oldList.size();
				cl.e = null;
				cl.f = Collections.emptyList();
				listUpdate.e(0, countRemoved);
			}
			else {
				if (oldList == null) {
					cl.e = updates;
					// The list itself is kept, not copied, so later changes to it show through
					// this view.
					cl.f = Collections.unmodifiableList(updates);
					listUpdate.i(0, updates.size());
				}
				else {
					((Executor) cl.b.o).execute(new g0.c_2(cl, oldList, updates, newId, content));
					// The callback goes to the background task instead of the call below.
					return;
				}
			}
			cl.a(content);
		}
	}

	public abstract String getSourceName();

	public e5.l_2 loadListener;
}
