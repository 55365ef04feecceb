/*
 * Text editor for a FormField that can store and show HTML, checks the value against a pattern,
 * and can open it as a phone number, web address or e-mail through an embedded button chosen by
 * the field's contact kind. When the field has a barcode format, a BarcodeResultHandler takes over
 * focus requests, which show the scan menu or call reportScan. Scan batches return through
 * onResult(ScanBatch), which replaces the value or appends to it using the separator. Every write
 * goes through storeValue, which saves to the record, revalidates, shows or hides the embedded
 * button and repaints. refresh does the same starting from the record.
 */
package app.form2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.firebase.analytics.FirebaseAnalytics;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.FormTabItemEntity;
import cz.quamefen.heliosmobile.udf.ContactKind;

import app.barcode.BarcodeResultHandler;
import app.barcode.MobileBarcodeFormat;
import app.barcode.ScanBatch;
import app.dialog.IntPair;
import app.dialog.ResultCallback;
import app.barcode.ScanResult;
import app.printer.TaskRunner;
import app.datastore.Record;
import app.ui2.ViewTouchListener;
import app.errors.ErrorMessages;
import app.maps.ViewFinder;
import base.LayoutListener;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Editor textu s podporou HTML formátování a spouštění akcí pro URL, e-mail a telefon.
 */
public class LinkTextEditor extends BaseTextEditor implements ResultCallback, app.barcode.ResultCallback {
	/**
	 * Chooses the embedded button layout and the intent openLink builds; null or NONE means no
	 * embedded button.
	 */
	public final ContactKind linkKind;
	/**
	 * A pattern passed to the constructor overrides the field's own pattern; null turns validation
	 * off.
	 */
	public final Pattern pattern;
	/**
	 * Separator that joins multi-scan values; null when the field has no barcode format.
	 */
	public final String label, separator;
	public final androidx.fragment.app.Fragment fragmentManager;
	public final Button browseButton;
	public final boolean hasMultiLine;
	/**
	 * Non-null only for fields with a barcode format; it controls whether the browse button shows
	 * and whether focus opens the scan flow.
	 */
	public final BarcodeResultHandler valueHelper;
	public int editorPaddingLeft;
	/**
	 * When true, the Editable is stored as HTML and the stored value is parsed as HTML for
	 * display.
	 */
	public boolean useHtml;

	public LinkTextEditor(Context context, androidx.fragment.app.Fragment fragmentManager, Record formModel, FormTabItemEntity itemEntity, Integer linesHeight) {
		// The item entity's label3 becomes the label, and no override pattern is passed.
		this(context, fragmentManager, formModel, itemEntity.getAttribute(), itemEntity.getLabel3(), linesHeight, null);
	}

	public LinkTextEditor(Context context, androidx.fragment.app.Fragment fragmentManager, Record formModel, FormField formField, String label, Integer linesHeight, Pattern pattern) {
		// Whether linesHeight is given chooses between two layouts.
		super(context, formModel, formField, linesHeight == null ? 2131493062 : 2131493060);
		this.fragmentManager = fragmentManager;
		linkKind = formField.getValidator();
		this.label = label;
		this.pattern = pattern == null ? formField.getPattern() : pattern;
		browseButton = (Button) findViewById(2131296354);

		MobileBarcodeFormat sf = formField.getType();
		if (sf != null) {
			valueHelper = new BarcodeResultHandler(sf, fragmentManager, this, label);
			String separator = sf.multiScanSeparator;
			// An empty or missing multi-scan separator falls back to a comma.
			if (TextUtils.isEmpty(separator)) {
				separator = ",";
			}
			this.separator = separator;
		} else {
			valueHelper = null;
			separator = null;
		}
		if (browseButton != null) {
			browseButton.setVisibility(valueHelper == null ? GONE : VISIBLE);
			browseButton.setOnClickListener(new ActionClickListener(this, 1));
		}

		hasMultiLine = linesHeight != null;
		if (hasMultiLine) {
			editText.setGravity(Gravity.TOP);
			// Integer division: linesHeight 60 gives 4 lines, and any value under 15 gives 0.
			int lines = linesHeight / 15;
			editText.setLines(lines);
			editText.setMaxLines(lines);
			
			editText.setOnTouchListener(new ViewTouchListener(5, this));
		}

		// InputFilters
		ArrayList<InputFilter> filters = new ArrayList<>();
		int maxLength = formField.getLength();
		if (maxLength > 0) {
			filters.add(new InputFilter.LengthFilter(maxLength));
		}
		if (formField.getEntity() != null) {
			// Ordinal 1 adds an upper-case filter and ordinal 2 a lower-case one; any other value
			// adds no case filter.
			switch (formField.getEntity().ordinal()) {
				case 1:
					filters.add(new InputFilter.AllCaps());
					break;
				case 2:
					filters.add(new LowercaseInputFilter());
					break;
				default:
					break;
			}
		}

		// Apply InputFilters
		if (!filters.isEmpty()) {
			// setFilters replaces any filters from the layout, and is called only when at least
			// one filter applies.
			editText.setFilters(filters.toArray(new InputFilter[0]));
		}

		if (browseButton != null) {
			getEditorView().getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(9, this));
		}
	}

	public String getValue() {
		return formModel.getString(columnName);
	}

	@Override
	public void storeValue(String value) {
		formModel.setString(columnName, value);
		// Every stored value is validated, so invalidNames follows the latest text.
		validate(value);

		// The action button is visible only while the field has text.
		setEmbeddedViewVisible(!isValueEmpty());
		updateBackground();
	}

    @Override
    public final void syncFromEditable(Editable editable) {
        // In HTML mode the Editable's spans are serialised to HTML; otherwise the plain text is
        // stored.
        String value = useHtml
                ? Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.toHtml(editable)
                : Html.toHtml(editable)
                : editable.toString();
        updateValue(value);
    }

    @Override
    public final void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (browseButton != null) {
			int paddingLeft = getEditorView().getPaddingLeft();
			editorPaddingLeft = paddingLeft;
			browseButton.setPadding(paddingLeft, 0, HeliosMobile.dpToPixels(5), 0);
		}
        // Okamžité skenování se spouští pro formulář jen jednou.
        if (valueHelper != null && !invisible && valueHelper.format.instantScan && !formModel.changed) {
        	formModel.changed = true;
        	post(new TaskRunner(28, this));
        }
    }

	@Override
	public final boolean isMultiLine() {
		return hasMultiLine;
	}

	@Override
	public final View createEmbeddedView(ViewGroup parent) {
		if (linkKind != null && linkKind != ContactKind.NONE) {
			int layoutId;
			// Ordinals 1 to 3, the kinds openLink handles, each get their own button layout; any
			// other non-NONE kind throws.
			switch (linkKind.ordinal()) {
				case 1:
					layoutId = 2131493030;
					break;
				case 2:
					layoutId = 2131493029;
					break;
				case 3:
					layoutId = 2131493031;
					break;
				default:
					throw new UnsupportedOperationException(getContext().getString(2131755635));
			}

			Button button = (Button) LayoutInflater.from(getContext()).inflate(layoutId, null, false);
			button.setOnClickListener(new ActionClickListener(this, 0));
			return button;
		}

		return null;
	}

	public final void openLink() {
		// An empty value opens nothing; otherwise the kind is logged to Firebase Analytics before
		// the intent starts.
		final String value = getValue();
		if (TextUtils.isEmpty(value)) {
			return;
		}

		String trimmedValue = value.trim();

		Intent intent;
		String action;
		switch (linkKind.ordinal()) {
			case 1:
				// Telefon: použije se jen část před čárkou.
				int pos = trimmedValue.indexOf(',');
				if (pos > 0) {
					trimmedValue = trimmedValue.substring(0, pos);
				}
				intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + trimmedValue));
				action = "phone";
				break;
			case 3:
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(trimmedValue.startsWith("https://") || trimmedValue.startsWith("http://") ? trimmedValue : "http://" + trimmedValue));
				action = "url";
				break;
			case 2:
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/html");
				// The trimmed value becomes the single recipient, with an HTML type and no body.
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] {trimmedValue});
				action = "email";
				break;
			default:
				throw new UnsupportedOperationException(getContext().getString(2131755635));
		}

		Bundle bundle = new Bundle();
		bundle.putString("link_kind", action);
		FirebaseAnalytics.getInstance(HeliosMobile.instance).logEvent("text_editor_link", bundle);
		getContext().startActivity(intent);
	}

	public final void showLinkMenu() {
		String value = getValue();
        // With a stored value and multi-scan on, a two-choice menu is shown and answered in
        // onResult mode 1; otherwise reportScan is called with 0 and false.
        if (!TextUtils.isEmpty(value) && valueHelper.format.multiScan) {
            int position = getId();
            int[] stringsMenu = new int[] { 2131755051, 2131755430 };
            String[] stringsDialog = new String[0];
            ViewFinder.showCustomDialog(fragmentManager, position, 1, 0, stringsMenu, true, label, 2131755092, stringsDialog);
        } else {
            valueHelper.reportScan(0, false);
        }
	}

    @Override
    public final void refresh() {
        String value = getValue();
        // Stored HTML is parsed for display only in HTML mode; a null value goes straight to
        // setText.
        if (useHtml && value != null) {
            editText.setText(ErrorMessages.fromHtml(value));
        } else {
            editText.setText(value);
        }

        setEmbeddedViewVisible(!isValueEmpty());

        validate(value);
        updateBackground();
    }

	public final void validate(String value) {
		// No pattern or an empty value counts as valid; otherwise the whole value must match, not
		// just a part of it.
		String validationError = pattern == null || TextUtils.isEmpty(value) || pattern.matcher(value).matches() ? null : getResources().getString(2131755646);
		setValidationError(validationError);
	}

    @Override
    public final boolean hasValidationError() {
        // True only while the last validate found an error, because setValidationError keeps
        // columnName in invalidNames exactly then.
        return pattern != null && formModel.invalidNames.contains(columnName);
    }

	@Override
	public void setEditorBaseId(int id) {
		super.setEditorBaseId(id);
		// The handler's position follows this view's id whenever the base id changes.
		if (valueHelper != null) {
			valueHelper.position = getId();
		}
	}

    @Override
    public final void onResult(ScanBatch batch) {
        if (!isEnabled()) {
            // Nepodporuju skenování, když je formulář zamčený.
            return;
        }

        if (batch != null) {
            String value;
            // Ordinal 0 stores the first result alone, 1 replaces the value with all results
            // joined, and 2 appends them. Example: with "," and current "A,B", scans C and D give
            // "A,B,C,D"; with current "A," they give "A,C,D".
            switch (batch.type.ordinal()) {
                case 0:
                    value = batch.getFirstResult().value;
                    updateValue(value);
                    break;
                case 1:
                    value = TextUtils.join(separator, com.google.common.collect.Lists.transform(batch.results, result -> ((ScanResult) result).value));
                    updateValue(value);
                    break;
                case 2:
                    value = TextUtils.join(separator, com.google.common.collect.Lists.transform(batch.results, result -> ((ScanResult) result).value));
                    String currentValue = getValue();
                    if (currentValue != null) {
                        if (currentValue.endsWith(separator)) {
                            value = currentValue + value;
                        } else {
                            value = currentValue + separator + value;
                        }
                    }
                    updateValue(value);
                    break;
                default:
                    break;
            }
            // refresh rereads the record, because updateValue suppressed the change notification.
            refresh();
            valueHelper.handleResult(getNextFocusDownId(), batch.getFirstResult());
        } else {
            // A null batch falls back to ordinary focus with scrolling, through the base method so
            // the scan menu is not opened again.
            super.focusEditor(true);
        }
    }

	@Override
	public final void onResult(int position, int mode, Object result) {
		switch (mode) {
			case 1:
				switch (((IntPair) result).first) {
					// These cases are the two menu entries offered by showLinkMenu.
					case 2131755051:
						int count = 0;
						String value = getValue();
						if (value != null) {
							// Separator occurrences plus one; example: "A,B,C" with "," gives 5 -
							// 3 + 1 = 3.
							count = value.length() - value.replace(separator, "").length() + 1;
						}
						valueHelper.reportScan(count, true);
						break;
					case 2131755430:
						valueHelper.reportScan(0, false);
						break;
					default:

						break;
				}
				break;
			default:
				// Any other mode goes to the barcode handler when there is one.
				if (valueHelper != null) {
					valueHelper.handleScanResult(mode, result);
				}
				break;
		}
	}

	@Override
	public final boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // On a scan field, focus opens the scan flow instead of the text field and reports
        // success.
        if (valueHelper != null) {
            showLinkMenu();
            return true;
        } else {
            return super.requestFocus(direction, previouslyFocusedRect);
        }
	}

	@Override
	public final boolean focusEditor(boolean scrollTo) {
        if (valueHelper != null) {
            showLinkMenu();
            return true;
        } else {
            return super.focusEditor(scrollTo);
        }
	}

    @Override
	public void setVisibilityBody(int visibility) {
		editText.setVisibility(visibility);
		if (browseButton != null) {
			// The browse button follows the visibility only when scanning is available; otherwise
			// it stays gone.
			browseButton.setVisibility(valueHelper == null ? GONE : visibility);
		}
		updateEmbeddedViewVisibility();
	}

	/**
	 * Takes effect on the next refresh or edit; the text already shown is not redrawn here.
	 */
	public void setUseHtml(boolean useHtml) {
		this.useHtml = useHtml;
	}

    @Override
    public void setReadOnlyBody(boolean readOnly) {
        super.setReadOnlyBody(readOnly);
        if (browseButton != null) {
            // Browsing is disabled while the field is read-only.
            browseButton.setEnabled(!readOnly);
        }
    }
}
