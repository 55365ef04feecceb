/*
 * Editor that stores a star rating as a number in the form's "cislo" column, with one checkbox per
 * star. The star count comes from the question header and defaults to 1. Clicking a star writes
 * the count and a text summary into "odpoved_vyhodnoceni", and on attach the boxes are set from
 * the stored number.
 */
package app.form2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.activity.BaseActivity;
import app.datastore.RecordRow;
import app.invoice.QuestionField;

import java.util.ArrayList;

public final class StarRatingField extends EditorFieldBase
        implements CompoundButton.OnCheckedChangeListener {

    public final ViewGroup starContainer;

    public final ArrayList<CheckBox> starBoxes;

    public boolean focused;

    /**
     * Non-zero while this class itself calls setChecked, so the listener ignores the events those
     * calls cause.
     */
    public int suppressCount;

    public final String answerKey = "odpoved_vyhodnoceni";

    public StarRatingField(BaseActivity context, RecordRow formModel, QuestionField field) {
        super(context, formModel, "cislo", 2131493048);

        starContainer = findViewById(2131296671);
        Integer stars = field.getHeader().getInteger("pocet_hvezdicek");
        int count = stars == null ? 1 : stars;
        starBoxes = new ArrayList<>(count);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < count; i++) {
            // vzhled z layoutu
            CheckBox starBox = (CheckBox)inflater.inflate(2131493049, starContainer, false);
            starBox.setOnCheckedChangeListener(this);
            starBox.setOnFocusChangeListener(this);
            starBoxes.add(starBox);
            starContainer.addView(starBox);
        }
        updateBackground();
    }

    @Override
    public View getEditorView() {
        return starContainer;
    }

    private Integer getStarCountValue() {
            Double f = formModel.getDouble(columnName);
            // Fractions are cut off, e.g. 3.7 gives 3 stars.
            return f == null ? null : f.intValue();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        Integer count = getStarCountValue();
        // Without a stored value the boxes keep their current state.
        if (count == null)
            return;

        ++suppressCount;
        for (int i = 0; i < starBoxes.size(); i++)
            starBoxes.get(i).setChecked(i < count);
        --suppressCount;
        updateBackground();
    }

    @Override
    public final void onCheckedChanged(CompoundButton v, boolean b) {
        if (suppressCount != 0)
            return;

        suppressCount++;

        hideKeyboard();

        // podle kliknutí
        int count = 0;
        // The new checked state is ignored: the clicked star and all stars before it are checked,
        // and later ones are unchecked. For example, clicking the third of five stores 3 even if
        // it was already checked, so the rating never drops to zero.
        b = true;
        for (CheckBox starBox : starBoxes) {
            if (b)
                count++;
            starBox.setChecked(b);
            if (v == starBox)
                b = false;
        }

        formModel.setDouble(count, columnName);
        String key = answerKey;
        if (key != null) {
            formModel.setString(key, "Počet hvězd: " + count);
        }
        updateBackground();

        suppressCount--;
    }

    @Override
    public final boolean isEditorFocused() {
        return focused;
    }

    @Override
    public final void onFocusChange(View v, boolean focus) {
        this.focused = focus;
        super.onFocusChange(v, focus);
    }

    @Override
    public final boolean isValueEmpty() {
        // The field counts as empty when the column holds no number.
        return getStarCountValue() == null;
    }
}
