/*
 * Kotlin one-argument lambda: invoke treats owner as the EntityFragment and the argument as the
 * tapped RowModel, then opens the fragment's dialog for that row's sourceKey with request code
 * 201. A wrong owner or argument type fails with ClassCastException.
 */
package hooks;

import app.cardpayment.EntityFragment;
import app.stock.RowModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Row-tap callback of an entries list (RowListAdapter.loadListener). Kind 6: the tapped row of an
 * EntityFragment opens in the entry dialog; its result (request 201) re-sorts the list.
 */
public final class LocaleActivityHook extends Lambda implements Function1 {
    public final int kind;
    public final Object owner;

    public LocaleActivityHook(int kind, Object owner) {
        // Declares the arity of one that Function1 expects.
        super(1);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object arg) {
        EntityFragment fragment = (EntityFragment) owner;
        RowModel row = (RowModel) arg;
        fragment.showDialog(fragment.getString(fragment.getSecondaryTextRes()), row.sourceKey, 201);
        return Unit.INSTANCE;
    }
}
