/*
 * Toolbar whose action menu is stretched to the full width when it is added as a child through the
 * two-argument addView.
 */
package cz.quamefen.heliosmobile.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

/**
 * Split Toolbar which fills width with its MenuView.
 */
public class SplitToolbar extends Toolbar {
    public SplitToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void addView(@NonNull View child, @NonNull ViewGroup.LayoutParams params) {
        // Only ActionMenuView children have their width forced to MATCH_PARENT; other children
        // keep the given parameters.
        if (child instanceof ActionMenuView) params.width = LayoutParams.MATCH_PARENT;
        super.addView(child, params);
    }
}
