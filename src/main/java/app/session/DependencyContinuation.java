/*
 * Holds the suspended state of DependencyResolver.resolve: its fields keep maps, iterator, lock,
 * component and result between suspensions, and invokeSuspend resumes by handing this same object
 * back to resolve.
 */
package app.session;

import java.util.Iterator;
import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class DependencyContinuation extends ContinuationImpl {
    public Map dependencies;
    public int flags;
    public Object input;
    public Mutex lock;
    public Iterator iterator;
    public Object result;
    public Map pending;
    public final DependencyResolver resolver;
    public SdkComponent state;

    public DependencyContinuation(DependencyResolver dependencyResolver, Continuation continuation) {
        super(continuation);
        this.resolver = dependencyResolver;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // Stores the resumption value and sets the sign bit of flags before re-entering resolve.
        this.input = obj;
        this.flags |= Integer.MIN_VALUE;
        return this.resolver.resolve(this);
    }
}
