/*
 * Inflates the NalozenoEntries layout and builds its binding, acting as the Kotlin function
 * reference to NalozenoEntriesBinding.inflate. It checks the required child views one after
 * another and throws a NullPointerException that names the first one missing. RecyclerViewSource
 * in mode 0 uses it through the shared static instance.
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

import cz.quamefen.heliosmobile.databinding.NalozenoEntriesBinding;

public final class LoadedEntriesBindingInflater extends FunctionReferenceImpl implements Function3 {
   /**
    * A single stateless instance, shared by every caller, such as ReturnPackagingFragment's
    * constructor.
    */
   public static final LoadedEntriesBindingInflater inflater = new LoadedEntriesBindingInflater(3, NalozenoEntriesBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lcz/quamefen/heliosmobile/databinding/NalozenoEntriesBinding;", 0);

   public LoadedEntriesBindingInflater(int arity, Class owner, String name, String signature, int flags) {
      super(arity, owner, name, signature, flags);
   }

   @Override
   public final Object invoke(Object inflaterArg, Object parentArg, Object attachArg) {
      LayoutInflater layoutInflater = (LayoutInflater)inflaterArg;
      ViewGroup parent = (ViewGroup)parentArg;
      boolean attachToParent = (Boolean)attachArg;
      // The layout is always inflated unattached and added by hand afterwards, so the returned
      // view is the layout root whatever attachToParent says.
      View view = layoutInflater.inflate(2131492956, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }
      LinearLayout root = (LinearLayout)view;
      // Id of the required child that is checked last (reported when missing).
      int missingId = 2131296559;
      // Before each lookup missingId is set to the id being looked up, so the exception message
      // names the first absent child. Three of the later TextViews are only checked for presence
      // and are not passed to the binding.
      LinearLayout headerLayout = (LinearLayout)ViewFinder.findChildViewById(view, 2131296559);
      if (headerLayout != null) {
         missingId = 2131296615;
         RecyclerView recyclerView = (RecyclerView)ViewFinder.findChildViewById(view, 2131296615);
         if (recyclerView != null) {
            missingId = 2131296748;
            TextView titleView = (TextView)ViewFinder.findChildViewById(view, 2131296748);
            if (titleView != null) {
               missingId = 2131296749;
               if ((TextView)ViewFinder.findChildViewById(view, 2131296749) != null) {
                  missingId = 2131296751;
                  if ((TextView)ViewFinder.findChildViewById(view, 2131296751) != null) {
                     missingId = 2131296752;
                     if ((TextView)ViewFinder.findChildViewById(view, 2131296752) != null) {
                        missingId = 2131296754;
                        if ((TextView)ViewFinder.findChildViewById(view, 2131296754) != null) {
                           // Only the root, header layout, RecyclerView and title TextView are
                           // kept in the binding.
                           return new NalozenoEntriesBinding(root, headerLayout, recyclerView, titleView);
                        }
                     }
                  }
               }
            }
         }
      }
      // This point is reached only when a lookup returned null, and getResourceName turns the
      // stored id into a readable resource name for the message.
      String resourceName = view.getResources().getResourceName(missingId);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }
}
