/*
 * Runs one of two deferred actions picked by kind, so a caller can post it to a view's queue. Kind
 * 0 casts the target to a TextView and sets its error text to the payload, where null clears it.
 * Any other kind treats the target as an AppStartTrace and passes the payload's g() result to
 * t.o.c along with FOREGROUND_BACKGROUND.
 */
package app.filter2;

import G2.A_2;
import G2.i_2;
import G2.x_2;

import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;

public final class DeferredCallRunnable implements Runnable {

	public final Object target;
	public final Object payload;
	public final int kind;

	public DeferredCallRunnable(Object target, int kind, Object payload) {
		this.kind = kind;
		this.target = target;
		this.payload = payload;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0:
				((TextView) target).setError((String) payload);
				break;
			default:
				AppStartTrace t = (AppStartTrace) target;
				A_2 metric = (A_2) ((x_2) payload).g();
				i_2 phase = i_2.FOREGROUND_BACKGROUND;
				t.o.c(metric, phase);
				break;
		}
	}
}
