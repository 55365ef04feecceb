package app.form;

public final class PositionListener {
    public final int kind;
    public final RecordFormFragment owner;

    public PositionListener(RecordFormFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    public final void onPageSelected(int position) {
        // Kind 0 selects a tab directly. Any other kind selects an entry tab and remembers it for
        // the current page.
        switch (this.kind) {
        case 0:
            this.owner.selectTab(position);
            return;
        default:
            RecordFormFragment formFragment = this.owner;
            // The tab is stored and the form rebuilt only when the tab bar accepts the position.
            // Index 0 stores it as the master page tab, any other index as the entries page tab.
            if (formFragment.pageTabBar.selectTab(position)) {
                if (formFragment.selectedEntry.insertIndex == 0) {
                    formFragment.masterPageTabId = position;
                } else {
                    formFragment.entriesPageTabId = position;
                }

                formFragment.rebuildForm(false);
            }
        }
    }
}
