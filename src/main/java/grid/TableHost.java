package grid;

/**
 * The view that shows a TableModel; the model keeps it in TableModel.owner.
 */
public interface TableHost {
}
