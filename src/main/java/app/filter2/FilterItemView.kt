/*
 * Base for filter editors built around two buttons: the editor button, looked up by id after the
 * parent constructor runs, opens the subclass's dialog, and the button from createEmbeddedView
 * clears the filter. Subclasses supply clearFilter and openDialog, and use setText to label the
 * editor button.
 */
package app.filter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import cz.quamefen.heliosmobile.R
import cz.quamefen.heliosmobile.db.entities.FolderTemplateItemEntity

abstract class FilterItemView : FilterEditor {
    /**
     * Subclasses store a label resource here; 0 means none.
     */
    var labelResId = 0

    private val editorButton: Button

    constructor(
        entity: FolderTemplateItemEntity?, context: Context?,
        smartLayoutRes: Int, defaultFilterMode: FilterMode
    ) : super(entity, context, smartLayoutRes, defaultFilterMode) {
        val editorView: View? = findViewById(R.id.editor)
        // The layout given as smartLayoutRes must contain a Button with id editor, or this cast
        // throws.
        editorButton = editorView as Button
        editorButton.setOnClickListener { openDialog() }
    }

    constructor(
        entity: FolderTemplateItemEntity?, context: Context?,
        smartLayoutRes: Int
    ) : this(entity, context, smartLayoutRes, FilterMode.EQUALS) {
    }

    final override fun createEmbeddedView(parent: ViewGroup): View {
        val embeddedView: View = LayoutInflater.from(getContext())
            .inflate(R.layout.filter_item_view_button, parent, false)
        val buttonView: Button = embeddedView as Button
        // The embedded button clears the current filter value
        buttonView.setOnClickListener { clearFilter() }
        return buttonView
    }

    // Pouze pro metody BEGIN ===============================
    override fun getEditorView(): Button {
        return editorButton
    }

    protected abstract fun clearFilter()
    protected abstract fun openDialog()

    // Pouze pro metody END =================================
    // UTILITY BEGIN ========================================
    fun setText(text: CharSequence?) {
        editorButton.setText(text)
    }

    // UTILITY END ==========================================
    companion object {
        const val initialState: Int = 0
    }
}
