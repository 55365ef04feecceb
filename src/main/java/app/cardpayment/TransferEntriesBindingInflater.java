/*
 * Inflates the PrevodMajetkuEntries layout and builds its binding as a function reference to
 * PrevodMajetkuEntriesBinding.inflate. It checks the required children in order and throws a
 * NullPointerException naming the first one missing. RecyclerViewSource in mode 1 uses it through
 * the static instance.
 */
package app.cardpayment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.maps.ViewFinder;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;

import cz.quamefen.heliosmobile.databinding.PrevodMajetkuEntriesBinding;

public final class TransferEntriesBindingInflater extends FunctionReferenceImpl implements Function3 {
   public static final TransferEntriesBindingInflater inflater = new TransferEntriesBindingInflater(3, PrevodMajetkuEntriesBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lcz/quamefen/heliosmobile/databinding/PrevodMajetkuEntriesBinding;", 0);

   public TransferEntriesBindingInflater(int arity, Class owner, String name, String signature, int flags) {
      super(arity, owner, name, signature, flags);
   }

   @Override
   public final Object invoke(Object inflaterArg, Object parentArg, Object attachArg) {
      LayoutInflater layoutInflater = (LayoutInflater)inflaterArg;
      ViewGroup parent = (ViewGroup)parentArg;
      boolean attachToParent = (Boolean)attachArg;
      // Inflation always happens unattached, and the view is added by hand only when
      // attachToParent is true.
      View view = layoutInflater.inflate(2131492991, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }
      LinearLayout root = (LinearLayout)view;
      // Id of the required child that is checked last (reported when missing).
      int missingId = 2131296559;
      // missingId is updated before each lookup, so it names the failing child. The header layout
      // and two TextViews are checked but not kept.
      if ((LinearLayout)ViewFinder.findChildViewById(view, 2131296559) != null) {
         missingId = 2131296615;
         RecyclerView recyclerView = (RecyclerView)ViewFinder.findChildViewById(view, 2131296615);
         if (recyclerView != null) {
            missingId = 2131296748;
            if ((TextView)ViewFinder.findChildViewById(view, 2131296748) != null) {
               missingId = 2131296750;
               if ((TextView)ViewFinder.findChildViewById(view, 2131296750) != null) {
                  missingId = 2131296753;
                  TextView summaryView = (TextView)ViewFinder.findChildViewById(view, 2131296753);
                  if (summaryView != null) {
                     // The binding keeps only the root, the RecyclerView and the summary TextView
                     // that TransferFragment.updateEntries writes to.
                     return new PrevodMajetkuEntriesBinding(root, recyclerView, summaryView);
                  }
               }
            }
         }
      }
      // This point is reached only after a failed lookup, and the resource name makes the message
      // readable.
      String resourceName = view.getResources().getResourceName(missingId);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }
}
