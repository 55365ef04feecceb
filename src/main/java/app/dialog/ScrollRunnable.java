package app.dialog;

public final class ScrollRunnable implements Runnable {
    public final int action;
    public final RelatedRecordFragment host;

    public ScrollRunnable(RelatedRecordFragment host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void run() {
        // Action 0 refreshes the table's adapter. Any other action scrolls it to the top left.
        switch (action) {
            case 0:
                host.table.updateAdapter(false);
                return;
            default:
                host.table.scrollTo(0, 0);
        }
    }
}
