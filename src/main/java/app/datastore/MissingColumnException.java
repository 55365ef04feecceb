package app.datastore;

/**
 * Exception for error when a field for specific column is requested but it was not added.
 *
 */
public final class MissingColumnException extends RuntimeException {
    /**
     * inItems comes from Record.isVirtual; detail and formIndex are set later to extend the
     * message.
     */
    public MissingColumnException(String columnName, boolean inItems) {
        this.column = columnName;
        this.inItems = inItems;
    }

    /**
     * The name of column which was not found.
     */
    public final String column;

    /**
     * Indikator that column was in items.
     */
    public final boolean inItems;
    /**
     * Typ hodnoty v kolekci 
     */
    public String detail;

    /**Form index shown in the message.*/
    public Integer formIndex;

    @Override
    public String getMessage() {
        return ((formIndex==null) ? "" : "[f"+formIndex+"]")+
            "["+(inItems ? "položky" : "hlavička")+"] Sloupec \"" + column
                + "\" se na záznamu nevyskytuje." +
                (detail==null ? "" : " ["+detail+ "]");
    }
}
