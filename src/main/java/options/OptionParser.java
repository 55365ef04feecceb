/*
 * Base class that keeps the column name and builds the one error that every option parser throws;
 * subclasses do the parsing, and this class only supplies separator, isBlank and createException.
 */
package options;

import java.util.regex.Pattern;

/**
 * Base of the option strings that a form column carries (barcode, inventory and location
 * options): a list of "key" or "key=value" entries split on unescaped semicolons, read through a
 * tokenizer (app.folder.RowMarkHolder) that reports any malformed entry through
 * {@link #createException()}.
 */
public abstract class OptionParser {

	/** Entries are separated by ';'; "\;" stays inside a value. */
	public static final Pattern separator = Pattern.compile("(?<!\\\\);");

	/** Column that the options belong to, named in the error. */
	public final String name;

	protected OptionParser(String name) {
		this.name = name;
	}

	/**
	 * True for null, empty or whitespace-only text.
	 */
	public static boolean isBlank(String options) {
		return options == null || options.trim().isEmpty();
	}

	/**
	 * Returns the exception rather than throwing it, so callers write throw createException() and
	 * the compiler sees that the branch ends there.
	 */
	public RuntimeException createException() {
		return new IllegalArgumentException("Neplatný formát atributu pro položku formuláře " + name);
	}
}
