package app.cardpayment;

import androidx.fragment.app.Fragment;

import app.transaction.TransactionOutcome;
import app.maps.ViewFinder;

/**
 * Mode 0 processes a TransactionOutcome; any other mode shows the string argument. Failures are
 * passed to FirebaseCrashlytics.recordException and shown in a dialog instead of propagating.
 */
public final class ErrorDialogAction extends f5.h_2 implements e5.l_2 {
   public final int mode;
   public final CardPaymentFragment fragment;

   public ErrorDialogAction(CardPaymentFragment fragment, int mode) {
      super(1);
      this.mode = mode;
      this.fragment = fragment;
   }

   @Override
   public final Object k(Object arg) {
      switch (this.mode) {
         case 0: {
            TransactionOutcome outcome = (TransactionOutcome) arg;
            CardPaymentFragment host = this.fragment;
            try {
               CardPaymentFragment.processOutcome(host, outcome);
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
