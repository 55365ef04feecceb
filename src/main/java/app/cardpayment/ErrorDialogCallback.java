package app.cardpayment;

import androidx.fragment.app.Fragment;

import app.transaction.TransactionOutcome;
import app.maps.ViewFinder;

/**
 * Same as ErrorDialogAction, but for the storno fragment. Mode 0 handles an outcome, other modes
 * show a message, and errors end in a dialog.
 */
public final class ErrorDialogCallback extends f5.h_2 implements e5.l_2 {
   public final int mode;
   public final CardPaymentStornoFragment fragment;

   public ErrorDialogCallback(CardPaymentStornoFragment fragment, int mode) {
      super(1);
      this.mode = mode;
      this.fragment = fragment;
   }

   @Override
   public final Object k(Object arg) {
      switch (this.mode) {
         case 0: {
            TransactionOutcome outcome = (TransactionOutcome) arg;
            CardPaymentStornoFragment host = this.fragment;
            try {
               CardPaymentStornoFragment.processOutcome(host, outcome);
            } catch (Throwable e) {
               com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
               ViewFinder.showMessageDialog(host.n0(), host.getString(2131755197), D0.f_2.h(e));
            }
            return R4.j_2.a;
         }
         default: {
            String errMsg = (String) arg;
            Fragment host = this.fragment;
            ViewFinder.showMessageDialog(host.n0(), host.getString(2131755197), errMsg);
            return R4.j_2.a;
         }
      }
   }
}
