/*
 * Trims stack traces to stackLimit frames, keeping the top stackLimit minus half and the bottom
 * half, and also returns stackLimit from resolve. E.g. limit 5 on 20 frames keeps frames 0–2 and
 * 18–19.
 */
package app.table;

import android.content.Context;

import diagnostics.IntResolver;
import stacktrace.StackTraceFilter;

public final class StackTraceLimiter implements StackTraceFilter, IntResolver {
	public int stackLimit;
	
	public StackTraceLimiter() {
	}
	
	public StackTraceLimiter(int limit) {
		this.stackLimit = limit;
	}
	
	@Override public int resolveOrDefault(Context context, String key, boolean defaultValue) {
		return 0;
	}

	@Override public int resolve(Context context, String key) {
		return stackLimit;
	}

	@Override public StackTraceElement[] filter(StackTraceElement[] stackTrace) {
		if (stackTrace.length <= stackLimit)
			return stackTrace;
		
		int sz = stackLimit / 2;
		
		StackTraceElement[] fitted = new StackTraceElement[stackLimit];
		System.arraycopy(stackTrace, 0, fitted, 0, stackLimit - sz);
		System.arraycopy(stackTrace, stackTrace.length - sz, fitted, stackLimit - sz, sz);
		return fitted;
	}
}
