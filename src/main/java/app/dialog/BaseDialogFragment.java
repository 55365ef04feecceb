/*
 * Builds the common dialog frame. onCreateView inflates a shared layout and fills the header title
 * and the optional folder title from arguments. It then asks subclasses for content and buttons
 * through createContentView and createButtons, and swaps the close icon for an action button when
 * getActionButton returns one. Subclasses pick header styling through isCustomLayout and
 * isHeaderVisible. Results go back through sendResult, tagged with the CALLER_ID and REQUEST_ID
 * arguments. onCreate and onDestroy raise and lower a shared counter on HeliosMobile, so it counts
 * instances between those two callbacks.
 */
package app.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.DialogFragment;

import app.activity.BaseActivity;
import app.barcode.ScanBatch;
import app.bridge.PoolHolder;
import app.constraints.DispatchTask;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;

import java.util.List;

/**
 * Shared dialog frame with header, content and button row. Options come from argument helpers that
 * return defaults when getArguments() is null.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * The returned view goes into the content frame; a null return leaves the frame empty.
     */
    public abstract View createContentView(LayoutInflater inflater, Bundle savedInstanceState);

    /**
     * Must return Button views, which are added to the row with equal weight; null or an empty
     * list hides the horizontal line view instead.
     */
    public abstract List createButtons(LayoutInflater inflater, LinearLayout buttonLayout);

    public BaseDialogFragment() {
        // Sets the theme on the shared application context each time an instance is constructed,
        // not on this dialog's own context.
        HeliosMobile.instance.getApplicationContext().setTheme(R.style.AppTheme_Dialog);
    }

    public final void sendResult(Object object) {
        // The receiver is getActivity() when RESULT_TO_ACTIVITY is set, else getTargetFragment(). It must implement
        // ResultCallback or the cast throws. A null receiver drops the result.
        ResultCallback resultCallback = getBooleanArg("RESULT_TO_ACTIVITY")
                ? (ResultCallback) getActivity()
                : (ResultCallback) getTargetFragment();

        if (resultCallback != null) {
            // Both ids default to 0 when no arguments were set.
            resultCallback.onResult(getIntArg(0, "CALLER_ID"), getIntArg(0, "REQUEST_ID"), object);
        }
    }

    public final void runOnView(ScanBatch batch) {
        // Requires a target fragment; the view lookup is made on it directly.
        var view = getTargetFragment().getView();
        if (view != null) {
            // The batch is sent later as this dialog's result by a posted task. Nothing is posted
            // when the view is null.
            view.post(new DispatchTask(this, 13, batch));
        }
    }

    public final boolean getBooleanArg(String name) {
        return getArguments() == null ? false : getArguments().getBoolean(name, false);
    }

    public final double getDoubleArg(String name) {
        return getArguments() == null ? 0.0d : getArguments().getDouble(name, 0.0d);
    }

    public final int getIntArg(int defaultValue, String name) {
        return getArguments() == null ? defaultValue : getArguments().getInt(name, defaultValue);
    }

    public final Parcelable getParcelableArg(String name) {
        Bundle bundle = getArguments();
        // Returns null both when there are no arguments and when the key is absent.
        return bundle == null ? null : bundle.getParcelable(name);
    }

    public final String getStringArg(String name, String defaultValue) {
        // A missing Bundle, a missing key and a stored null all yield defaultValue; for example,
        // no FOLDER_TITLE with default null gives null.
        String value = getArguments() == null ? defaultValue : getArguments().getString(name);
        return value != null ? value : defaultValue;
    }

    public final BaseActivity getBaseActivity() {
        // Returns null when detached; the cast throws if the host activity is not a BaseActivity.
        return (BaseActivity) getActivity();
    }

    /**
     * By default there is no action button. A subclass returns a holder whose getSize is used as
     * the image resource and whose getData as the click listener.
     */
    public PoolHolder getActionButton() {
        return null;
    }

    public boolean isCustomLayout() {
        // Custom header styling is used only for SpecialFragment instances unless overridden.
        return this instanceof SpecialFragment;
    }

    public boolean isHeaderVisible() {
        // ButtonDialogFragment reports no header, which exempts it from the session check in
        // onCreateView.
        return !(this instanceof ButtonDialogFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HeliosMobile.pendingSyncCount++;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Header dialogs build no view at all while no session exists, so they show empty.
        if (isHeaderVisible() && HeliosMobile.instance.session == null) {
            return null;
        }

        // With attachToRoot true, the returned view is the container when one is given, so the
        // lookups below search that container.
        var view = inflater.inflate(R.layout.view_dialog, container, true);
        var titleView = (TextView) view.findViewById(R.id.view_dialog_header_title);
        var folderView = (TextView) view.findViewById(R.id.view_dialog_header_folder);
        var contentView = (FrameLayout) view.findViewById(R.id.view_dialog_content);
        var buttonLayout = (LinearLayout) view.findViewById(R.id.devider_dialog_content_and_buttons_button_layout);

        // Falls back to the literal "??" when no TITLE argument was passed.
        titleView.setText(getStringArg("TITLE", "??"));
        String folderTitle = getStringArg("FOLDER_TITLE", null);
        if (folderTitle != null) {
            folderView.setText(folderTitle);
        } else {
            folderView.setVisibility(View.GONE);
        }

        // setBackgroundResource can replace padding with the drawable's own padding, so the four
        // values are saved first and restored afterwards.
        if (isCustomLayout()) {
            var header = view.findViewById(R.id.layout_dialog_header_background);
            int paddingLeft = header.getPaddingLeft();
            int paddingTop = header.getPaddingTop();
            int paddingRight = header.getPaddingRight();
            int paddingBottom = header.getPaddingBottom();
            header.setBackgroundResource(R.drawable.layout_dialog_header_background);
            header.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }

        // Clears any children already in the frame, so only the subclass content is shown.
        contentView.removeAllViews();
        View content = createContentView(inflater, savedInstanceState);
        if (content != null) {
            contentView.addView(content);
        }

        buttonLayout.removeAllViews();
        var buttons = createButtons(inflater, buttonLayout);
        if (buttons == null || buttons.size() <= 0) {
            view.findViewById(R.id.horizontal_line_view).setVisibility(View.GONE);
        } else {
            // Unchecked cast: any element that is not a Button throws ClassCastException here.
            for (Button button : (List<Button>) buttons) {
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                // A weight of 1 on every button splits the row width equally among them.
                layoutParams.weight = 1.0f;
                button.setLayoutParams(layoutParams);
                buttonLayout.addView(button);
            }
            // When there are buttons, the divider between content and buttons is hidden; when
            // there are none, the horizontal line is hidden instead.
            view.findViewById(R.id.devider_dialog_content_and_buttons).setVisibility(View.GONE);
        }

        PoolHolder button = getActionButton();
        if (button != null) {
            ((ImageView) view.findViewById(R.id.view_dialog_header_close)).setVisibility(View.GONE);
            var abtnComponent = (AppCompatImageButton) view.findViewById(R.id.view_dialog_header_action_button);
            abtnComponent.setVisibility(View.VISIBLE);
            abtnComponent.setImageResource(button.getSize());
            abtnComponent.setOnClickListener((View.OnClickListener) button.getData());
        }

        // Feature 1 is Window.FEATURE_NO_TITLE, which removes the platform title bar. The
        // transparent color 0 lets the layout draw its own background.
        getDialog().requestWindowFeature(1);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the increment in onCreate.
        HeliosMobile.pendingSyncCount--;
    }

    @Override
    public void onDestroyView() {
        // For retained instances, clears the dismiss message so that destroying the view does not
        // send a dismiss through it.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
