/*
 * Holds an expression taken from a delimited tag and renders it as text. The constructor strips
 * the first and last characters, parses the rest and resolves it with empty NullContext lookups.
 * getTag evaluates it afresh on each call and converts the result non-strictly to text. Any
 * failure in either step is printed and re-thrown as AppException with a localized message.
 */
package app.expression;

import cz.quamefen.heliosmobile.HeliosMobile;

import errors.AppException;

import maps.MapUtils;

import app.errors.ErrorMessages;

public final class ExpressionText extends MapUtils {
    public final Expression expression;

    public ExpressionText(String tag) {
        // Strip the enclosing delimiters.
        String body = tag.substring(1, tag.length() - 1);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(body, "substring(...)");
        try {
            Expression expression = new Expression(body);
            this.expression = expression;
            ValueResolver valueResolver = new ValueResolver(NullContext.INSTANCE, NullContext.INSTANCE);
            expression.resolve(valueResolver, false);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AppException(HeliosMobile.instance.getString(2131755376, ErrorMessages.describe(e)));
        }
    }

    @Override // maps.MapUtils
    public final String getTag() {
        try {
            String text = ValueConverter.toText(this.expression.evaluate(new NullContext(), -1L), false);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(text, "toString(...)");
            return text;
        } catch (Exception e) {
            e.printStackTrace();
            throw new AppException(HeliosMobile.instance.getString(2131755376, ErrorMessages.describe(e)));
        }
    }
}
