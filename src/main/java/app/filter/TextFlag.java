package app.filter;

/*
 * Třída pro uchování textu a příznaku.
 */
public final class TextFlag {
	/**
	 * Immutable pair of a text and a boolean flag.
	 */
	public final String text;
	public final boolean flag;

	public TextFlag(String s, boolean b) {
		text = s;
		flag = b;
	}
}
