/*
 * Edits a question's answer as a list of checkboxes, one per entry row, and keeps the chosen
 * answers in one string column. The header's answer-count settings give maxAnswers: 1 means single
 * choice, a positive number caps how many boxes may be checked, and 0 means no cap. On attach, the
 * stored string is parsed back into checked boxes. Each later click goes through onCheckedChanged,
 * which either undoes the click or writes the new value through saveAnswers or directly. Both
 * paths raise updateDepth while they run.
 */
package app.form2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;

import app.activity.BaseActivity;
import app.datastore.Record;
import app.datastore.RecordRow;
import app.invoice.QuestionField;

public final class ChoiceEditor extends EditorFieldBase implements CompoundButton.OnCheckedChangeListener {
    public final ArrayList<CheckBox> checkBoxes = new ArrayList();
    public final int maxAnswers;
    public final LinearLayout optionsContainer = (LinearLayout) findViewById(2131296421);
    /**
     * Number of checked boxes. It is recounted by saveAnswers and by the parse on attach, and
     * isValueEmpty compares it with maxAnswers.
     */
    public int selectedCount;
    // guards against reacting to checkbox changes made by this class itself
    public int updateDepth;
    /**
     * Focus state taken from the latest focus change of any option checkbox.
     */
    public boolean wasFocused;

    public ChoiceEditor(BaseActivity activity, RecordRow model, QuestionField entity) {
        super(activity, model, "odpoved_vyhodnoceni", 2131493021);
        int answerCount;
        int maxAnswersCode = entity.getHeader().getInt("pocet_odpovedi_typ");
        // Type code 1 means exactly one answer. Code 3 reads the cap from the header, and a
        // missing value gives 0. Any other code gives 0, which means no cap.
        if (maxAnswersCode == 1) {
            answerCount = 1;
        } else if (maxAnswersCode != 3) {
            answerCount = 0;
        } else {
            Integer nAnswers = entity.getHeader().getInteger("pocet_odpovedi");
            answerCount = nAnswers != null ? nAnswers.intValue() : 0;
        }
        this.maxAnswers = answerCount;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Single-choice questions inflate a different row layout.
        int layout = this.maxAnswers == 1 ? 2131493023 : 2131493022;
        Iterator it = entity.getEntries().rows.iterator();
        while (it.hasNext()) {
            Record record = (RecordRow) it.next();
            View view = (LinearLayout) inflater.inflate(layout, this.optionsContainer, false);
            CheckBox checkBox = (CheckBox) view.findViewById(2131296418);
            String value = record.getString("odpoved");
            // The answer text serves as both the stored value and the label.
            checkBox.setTag(new EnumOption(value, value));
            ((TextView) view.findViewById(2131296531)).setText(value);
            this.checkBoxes.add(checkBox);
            checkBox.setOnCheckedChangeListener(this);
            checkBox.setOnFocusChangeListener(this);
            this.optionsContainer.addView(view);
        }
        updateBackground();
    }

    @Override
    public View getEditorView() {
        return this.optionsContainer;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        String value = this.formModel.getString(this.columnName);
        if (value != null) {
            this.updateDepth++;
            this.selectedCount = 0;
            // the stored value lists the chosen answers separated by ", "
            Iterator it = this.checkBoxes.iterator();
            while (it.hasNext()) {
                CheckBox checkBox = (CheckBox) it.next();
                EnumOption option = (EnumOption) checkBox.getTag();
                // The parse advances only on a hit, so the stored answers must appear in checkbox
                // order, as saveAnswers writes them. Example with options a, b, c and value "a,
                // c": a matches and leaves ", c", which is cut to "c"; b is skipped; c matches and
                // leaves an empty rest, which ends the loop.
                if (value.startsWith(option.value)) {
                    checkBox.setChecked(true);
                    this.selectedCount++;
                    value = value.substring(option.value.length());
                    // Nothing is left beyond a separator, so parsing stops.
                    if (value.length() <= 2) {
                        break;
                    }
                    value = value.substring(2);
                }
            }
            this.updateDepth--;
            updateBackground();
        }
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // The setChecked calls below fire this method again. The raised depth makes those nested
        // calls return at once.
        if (this.updateDepth == 0) {
            this.updateDepth++;
            hideKeyboard();
            int i = this.maxAnswers;
            if (i == 0) {
                saveAnswers();
            } else if (i != 1) {
                // Checking one more box once the cap is reached is undone, and a toast shows the
                // cap. Unchecking a box is always saved.
                if (checked && this.selectedCount >= i) {
                    button.setChecked(false);
                    Toast.makeText(getActivity(), "Maximální počet odpovědí: " + this.maxAnswers, 0).show();
                } else {
                    saveAnswers();
                }
            } else {
                // Single choice: checking a box clears every other box and stores only its value.
                // Unchecking is reverted, so the answer can be changed but not cleared.
                this.selectedCount = 1;
                if (checked) {
                    Iterator it = this.checkBoxes.iterator();
                    while (it.hasNext()) {
                        CheckBox checkBox = (CheckBox) it.next();
                        if (checkBox != button) {
                            checkBox.setChecked(false);
                        }
                    }
                    String value = ((EnumOption) button.getTag()).value;
                    Record record = this.formModel;
                    String str = this.columnName;
                    record.setString(str, value);
                    updateBackground();
                } else {
                    button.setChecked(true);
                }
            }
            this.updateDepth--;
        }
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        this.wasFocused = hasFocus;
        super.onFocusChange(view, hasFocus);
    }

    @Override
    public final boolean isEditorFocused() {
        return this.wasFocused;
    }

    @Override
    public final boolean isValueEmpty() {
        int i = this.maxAnswers;
        // With a positive cap, the value counts as empty until exactly that many boxes are
        // checked; for example, cap 3 with 2 checked is empty. Without a cap, only a null column
        // is empty.
        if (i <= 0 || i == this.selectedCount) {
            return this.formModel.getString(this.columnName) == null;
        } else {
            return true;
        }
    }

    public final void saveAnswers() {
        this.selectedCount = 0;
        // Joins the checked answers in checkbox order. When none is checked, an empty string is
        // stored, not null.
        StringBuilder answers = new StringBuilder();
        Iterator it = this.checkBoxes.iterator();
        while (it.hasNext()) {
            CheckBox checkBox = (CheckBox) it.next();
            if (checkBox.isChecked()) {
                this.selectedCount++;
                EnumOption option = (EnumOption) checkBox.getTag();
                if (answers.length() != 0) {
                    answers.append(", ");
                }
                answers.append(option.value);
            }
        }
        this.formModel.setString(this.columnName, answers.toString());
        updateBackground();
    }
}
