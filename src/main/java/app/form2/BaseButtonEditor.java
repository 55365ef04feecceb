/*
 * Base for editors whose main control is a button. The layout's button and the optional embedded
 * button both send clicks through ButtonClickListener, which hides the keyboard first. The main
 * button uses mode 1 and reaches onSecondaryClick, and the embedded button uses mode 0 and reaches
 * onPrimaryClick. A left drawable set through setEmbeddedViewDrawableLeft is applied again on each
 * embedded visibility update.
 */
package app.form2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.datastore.Record;

/**
 * Potomek EditorFieldBase pro přednastavené Button komponenty.
 */
public abstract class BaseButtonEditor extends EditorFieldBase {
	public final Button button;
	/**
	 * Null until setEmbeddedViewDrawableLeft is called; while null the embedded button's compound
	 * drawables are left untouched.
	 */
	public Integer drawableLeft;

	public BaseButtonEditor(Context context, Record formModel, String columnName, int layoutId) {
		super(context, formModel, columnName, layoutId);

		button = (Button) findViewById(2131296393);
		button.setOnClickListener(new ButtonClickListener(this, 1));
	}

	@Override
	public final View createEmbeddedView(ViewGroup parent) {
		Button embeddedView = (Button) LayoutInflater.from(getContext()).inflate(2131493028, parent, false);
		embeddedView.setOnClickListener(new ButtonClickListener(this, 0));
		// Not focusable, so focus traversal skips the embedded button.
		embeddedView.setFocusable(false);
		return embeddedView;
	}

	@Override
	public final void updateEmbeddedViewVisibility() {
		Button embeddedView = getEmbeddedView();
		if (drawableLeft != null && embeddedView != null) {
			embeddedView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, 0, 0, 0);
		}
		super.updateEmbeddedViewVisibility();
	}

	@Override
	public Button getEditorView() {
		return button;
	}

	@Override
	public final boolean isValueAllowed(boolean readOnly) {
		// A button editor accepts a value whether or not it is read-only, unlike the base rule of
		// accepting only when editable.
		return true;
	}

	@Override
	public Button getEmbeddedView() {
		return (Button) super.getEmbeddedView();
	}

	public void setEmbeddedViewDrawableLeft(int drawableLeft) {
		// The null check guards the unboxing in the comparison; setting the same drawable again
		// skips the refresh.
		if (this.drawableLeft == null || this.drawableLeft != drawableLeft) {
			this.drawableLeft = drawableLeft;
			updateEmbeddedViewVisibility();
		}
	}

	public abstract void onPrimaryClick();

	public abstract void onSecondaryClick();
}
