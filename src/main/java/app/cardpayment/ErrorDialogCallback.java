/*
 * Mirrors ErrorDialogAction for CardPaymentStornoFragment. Mode 0 passes a TransactionOutcome to
 * CardPaymentStornoFragment.processOutcome, records any Throwable and shows its description in a
 * dialog. Other modes show the given String in a dialog with the same string resource as the title
 * argument.
 */
package app.cardpayment;

import androidx.fragment.app.Fragment;

import app.transaction.TransactionOutcome;
import app.errors.ErrorMessages;
import app.maps.ViewFinder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ErrorDialogCallback extends Lambda implements Function1 {
   public final int mode;
   public final CardPaymentStornoFragment fragment;

   public ErrorDialogCallback(CardPaymentStornoFragment fragment, int mode) {
      // The arity of one declared to Lambda matches invoke's single parameter.
      super(1);
      this.mode = mode;
      this.fragment = fragment;
   }

   @Override
   public final Object invoke(Object arg) {
      switch (this.mode) {
         case 0: {
            TransactionOutcome outcome = (TransactionOutcome) arg;
            CardPaymentStornoFragment host = this.fragment;
            try {
               CardPaymentStornoFragment.processOutcome(host, outcome);
            } catch (Throwable e) {
               // The exception is recorded before the dialog is built, so it is reported even when
               // requireContext fails because the fragment is detached.
               com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
               ViewFinder.showMessageDialog(host.requireContext(), host.getString(2131755197), ErrorMessages.describe(e));
            }
            return Unit.INSTANCE;
         }
         default: {
            String errMsg = (String) arg;
            Fragment host = this.fragment;
            ViewFinder.showMessageDialog(host.requireContext(), host.getString(2131755197), errMsg);
            return Unit.INSTANCE;
         }
      }
   }
}
