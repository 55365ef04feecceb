/*
 * A string literal whose text is parsed once when the node is built. Both the SQL form and the
 * evaluated value use the tag of that parse result, while toString keeps the raw text.
 */
package app.expr;

import app.data.BundleUtils;
import app.expression.FormHost;
import app.expression.SourceMode;
import app.folder.CellStyle;
import app.sql.SqlRenderer;
import maps.MapUtils;

public final class StringLiteral extends LeafExpression {
	public final String text;
	public final MapUtils parsed;

	public StringLiteral(CellStyle start, CellStyle end, String text) {
		super(start, end);
		this.text = text;
		// Parsing here means toSql and evaluate reuse one result instead of parsing the text
		// again.
		parsed = MapUtils.parseTimeValue(text);
	}

	@Override
	public final String toSql(SqlRenderer exec, SqlRenderer list, SourceMode mode) {
		// The tag is wrapped in single quotes, with any single quote inside it doubled.
		return '\'' + BundleUtils.escapeSql(parsed.getTag()) + '\''; // Quotes
	}

	@Override
	public final ValueType getType() {
		return ValueType.STRING;
	}

	@Override
	public final Object evaluate(FormHost host) {
		return parsed.getTag();
	}

	@Override
	public final String toString() {
		return super.toString() + "[:" + text + ":]";
	}
}
