/*
 * Tests the expression language end to end against one in-memory Record: qty 3, price 2.5, a name
 * with surrounding spaces and an apostrophe, and note left unset. eval runs the same three steps a
 * form does: parse in the constructor, resolve the names against the record's columns, then
 * evaluate. The tests cover arithmetic types, null results in logic, built-in functions, LIKE and
 * IN, SQL rendering with quoting, and the exceptions raised when parsing or resolving fails.
 */
package app.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import app.cache.ResourceCache;
import app.data.BarcodeBuffer;
import app.datastore.Record;
import app.dispatch2.ActionDispatcher;
import app.folder2.LoadQueue;

import cz.quamefen.heliosmobile.db.entities.AttributeEntity;
import cz.quamefen.heliosmobile.soap.datacontract.FieldType;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExpressionTest {
    private Record record;

    @Before
    public void setUp() {
        record = new Record(Arrays.asList(
                new AttributeEntity("qty", "Qty", FieldType.Integer),
                new AttributeEntity("price", "Price", FieldType.Number),
                new AttributeEntity("name", "Name", FieldType.String),
                new AttributeEntity("note", "Note", FieldType.String)), null, false, null);
        // Loaded with no source before the three setters run; note is never set, so the tests can
        // check how null is handled.
        record.load(null);
        record.setInteger(3, "qty");
        record.setDoubleValue("price", 2.5);
        // The two leading spaces, the trailing space and the apostrophe exercise TRIM, LEN and SQL
        // quoting below.
        record.setString("name", "  Bolt's M8 ");
    }

    /** Compiles, checks against the record's columns and evaluates over the record, as a form does. */
    private Object eval(String source) {
        Expression expression = new Expression(source);
        expression.resolve(new ValueResolver(record.buildCache(), null), false);
        return expression.evaluate(new LoadQueue(record, new HashMap()), -1L);
    }

    @Test
    public void arithmeticKeepsPrecedenceAndTypes() {
        assertEquals(7, eval("1 + 2 * 3"));
        assertEquals(9, eval("(1 + 2) * 3"));
        // With two Integer operands, division stays integer: 7 / 2 gives 3.
        assertEquals(3, eval("7 / 2"));
        // Unary minus binds tighter than %, and the sign follows the left operand as in Java: -3 %
        // 2 gives -1.
        assertEquals(-1, eval("-qty % 2"));
        // Mixing Integer and Number gives a double: 3 * 2.5 - 0.5 = 7.0.
        assertEquals(7.0, eval("qty * price - 0.5"));
        // + with a string concatenates and keeps the spaces of name.
        assertEquals("x:  Bolt's M8 ", eval("'x:' + name"));
    }

    @Test
    public void comparisonsAndLogic() {
        assertEquals(true, eval("qty > 2 AND price <= 2.5"));
        assertEquals(false, eval("qty >= 4 OR FALSE"));
        // NOT binds tighter than OR here: (NOT qty = 3) OR price > 2 is false OR true, which is
        // true.
        assertEquals(true, eval("NOT qty = 3 OR price > 2"));
        assertEquals(false, eval("NOT (qty = 3 OR price > 2)"));
        assertEquals(true, eval("name <> 'bolt'"));
        // Comparing an unset field yields null rather than false.
        assertNull(eval("note = 'x'"));
        // 'abc' matches 'A%', so LIKE ignores case.
        assertEquals(true, Expression.evaluateBoolean("2 * 3 >= 6 AND 'abc' LIKE 'A%'"));
        // The static form has no record, so qty has no value and the comparison yields null.
        assertNull(Expression.evaluateBoolean("qty > 1"));
    }

    @Test
    public void functionsLikeAndIn() {
        assertEquals("many", eval("IIF(qty > 2, 'many', 'few')"));
        assertEquals("none", eval("ISNULL(note, 'none')"));
        // TRIM removes two leading spaces and one trailing space, leaving the 9 characters of
        // Bolt's M8.
        assertEquals(9, eval("LEN(TRIM(name))"));
        // SUBSTRING is 1-based: start 1 with length 4 gives Bolt.
        assertEquals("Bolt", eval("SUBSTRING(TRIM(name), 1, 4)"));
        // Lowercase m8 matches M8, and * matches the trailing space just as % would.
        assertEquals(true, eval("name LIKE '%m8*'"));
        assertEquals(false, eval("name NOT LIKE '%M8%'"));
        assertEquals(true, eval("qty IN (1, 2, 3)"));
        assertEquals(true, eval("name NOT IN ('bolt', 'nut')"));
        // IIF picks price 2.5; times 2 gives 5.0, plus LEN 9 gives 14.0, a double because price is
        // one.
        assertEquals(14.0, eval("IIF(qty > 2, price, 0.0) * 2 + LEN(TRIM(name))"));
    }

    @Test
    public void rendersToSqlWithRecordValuesAndFolderColumns() {
        ActionDispatcher values = new ActionDispatcher(1, record);
        ResourceCache folder = new ResourceCache(28);

        Expression plain = new Expression("IIF(qty > 2, price, 0.0) * 2 + LEN(TRIM(name))");
        plain.resolve(new ValueResolver(record.buildCache(), null), false);
        // Record values are written in as literals (qty becomes 3, the apostrophe in name is
        // doubled), IIF becomes CASE WHEN and LEN becomes LENGTH.
        assertEquals("(((CASE WHEN ((3 > 2)) THEN (2.5) ELSE (0.0) END) * 2) + LENGTH(TRIM('  Bolt''s M8 ')))",
                plain.root.toSql(values, folder, null));

        // A relation filter: r. names the folder's columns, the others the record's values.
        HashMap folderColumns = new HashMap();
        folderColumns.put("name", new AttributeEntity("name", "Name", FieldType.String));
        folderColumns.put("qty", new AttributeEntity("qty", "Qty", FieldType.Integer));
        // =? tolerates null: below it renders as equality OR the column IS NULL.
        Expression filter = new Expression("r.name =? name AND r.qty IN (1, 2) AND LEN(r.name) > qty");
        // Only this resolver is given folderColumns; the resolver in eval is not, which is why
        // r.qty fails in syntaxAndTypeErrors.
        filter.resolve(new ValueResolver(record.buildCache(), null,
                new BarcodeBuffer(new HashMap(), folderColumns, new SparseArray()), 6), false);
        // Folder columns render as m.[column], while record values are written in as literals,
        // e.g. qty as 3.
        assertEquals("(((m.[name] = '  Bolt''s M8 ' OR m.[name] IS NULL) AND m.[qty] IN (1, 2))"
                        + " AND (LENGTH(m.[name]) > 3))",
                filter.root.toSql(values, folder, null));
    }

    @Test
    public void syntaxAndTypeErrors() {
        // A parenthesis that is never closed fails already in the constructor, and the message
        // ends with the expected token and the end of input.
        FormSyntaxException missing = assertThrows(FormSyntaxException.class, () -> new Expression("(qty + 2"));
        assertTrue(missing.getMessage(), missing.getMessage().endsWith("Očekáváno ')', nalezeno konec výrazu."));
        assertThrows(FormSyntaxException.class, () -> new Expression("qty + * 2"));
        assertThrows(FormSyntaxException.class, () -> new Expression("qty 2"));
        assertThrows(FormSyntaxException.class, () -> new Expression("name = 'open"));
        // This parses, then fails with FormException once the name is resolved or the expression
        // evaluated, because qty is an Integer used with AND.
        assertThrows(FormException.class, () -> eval("qty AND TRUE"));
        // r. names fail when the resolver has no folder columns.
        assertThrows(FormException.class, () -> eval("r.qty = 1"));
    }
}
