package app.filter2;

/**
 * The table that a filter editor refreshes when its value changes (FilterEditor.notifyFilterChanged).
 */
public interface TableStateHolder {
}
