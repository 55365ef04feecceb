/*
 * Splits a fixed total layout weight between the form's master panel and table on each frame of a
 * ValueAnimator whose animated value is a Float fraction.
 */
package app.form;

import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class WeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final RecordFormFragment owner;
    public final int totalWeight;

    public WeightAnimatorListener(RecordFormFragment owner, int totalWeight) {
        this.owner = owner;
        this.totalWeight = totalWeight;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        RecordFormFragment form = this.owner;
        float fraction = ((Float) animator.getAnimatedValue()).floatValue();
        // The table takes the remainder, so the two weights always add up to the total. Example:
        // total 100 and fraction 0.337 give 34 and 66.
        int masterWeight = Math.round(fraction * ((float) this.totalWeight));
        int total = this.totalWeight;
        float tableWeight = (float) (total - masterWeight);
        // Each panel is skipped on its own when absent.
        if (form.masterPanel != null) {
            ViewGroup.LayoutParams masterParams = form.masterPanel.getLayoutParams();
            LinearLayout.LayoutParams masterLayoutParams = (LinearLayout.LayoutParams) masterParams;
            // Layout params are reset only when the weight differs, so frames with no change
            // request no new layout.
            if (masterLayoutParams.weight != (float) masterWeight) {
                masterLayoutParams.weight = (float) masterWeight;
                form.masterPanel.setLayoutParams(masterLayoutParams);
            }
        }

        if (form.tableView != null) {
            ViewGroup.LayoutParams tableParams = form.tableView.getLayoutParams();
            LinearLayout.LayoutParams tableLayoutParams = (LinearLayout.LayoutParams) tableParams;
            if (tableLayoutParams.weight != tableWeight) {
                tableLayoutParams.weight = tableWeight;
                form.tableView.setLayoutParams(tableLayoutParams);
            }
        }
    }
}
