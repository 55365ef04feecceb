/*
 * Holds the view binding produced by the given inflater and exposes its RecyclerView, and the mode
 * says which binding class getBinding returns. Mode must match the inflater:
 * ReturnPackagingFragment pairs 0 with LoadedEntriesBindingInflater and TransferFragment pairs 1
 * with TransferEntriesBindingInflater, and a mismatch fails the cast in getRecyclerView.
 */
package app.cardpayment;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.EntityHolder;

import kotlin.jvm.functions.Function3;

import cz.quamefen.heliosmobile.databinding.NalozenoEntriesBinding;
import cz.quamefen.heliosmobile.databinding.PrevodMajetkuEntriesBinding;

public final class RecyclerViewSource extends EntityHolder
{
    // Konstruktor.
    public RecyclerViewSource(@NonNull final Function3 creator, int type)
    {
        super(creator);
        mode = type;
    }

    // Atributy.
    public final int mode;

    @Override
    public final RecyclerView getRecyclerView()
    {
        // Mode 0 reads NalozenoEntriesBinding, and every other value reads
        // PrevodMajetkuEntriesBinding.
        switch(mode)
        {
            case 0:
                return ((NalozenoEntriesBinding)getBinding()).recyclerView;

            default:
                return ((PrevodMajetkuEntriesBinding)getBinding()).recyclerView;
        }
    }
}
