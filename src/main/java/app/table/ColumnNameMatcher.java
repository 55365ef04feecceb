/*
 * Wraps one string and answers several interfaces with it. It serves as a column name, as the text
 * that a character range is compared against, and as the separator when joining values. The
 * remaining form field queries return fixed empty answers.
 */
package app.table;

import kotlin.jvm.internal.Intrinsics;

import android.text.TextUtils;

import androidx.emoji2.text.v_2;

import app.barcode.MobileBarcodeFormat;
import app.form2.FormField;

import cz.quamefen.heliosmobile.db.entities.TextCase;
import cz.quamefen.heliosmobile.udf.ContactKind;

import java.io.IOException;
import java.util.Iterator;
import java.util.Objects;
import java.util.regex.Pattern;

public final class ColumnNameMatcher implements T2.o_2, androidx.emoji2.text.o_2, FormField
{
    public final String value;

    /**
     * The two branches differ only in how a null value is rejected: mode 1 throws through
     * Objects.requireNonNull, any other mode through the Kotlin check that names the parameter
     * "expression".
     */
    public ColumnNameMatcher(String value, int mode)
    {
        switch(mode)
        {
            case 1:
                Objects.requireNonNull(value);
                this.value = value;
                return;
            default:
                Intrinsics.checkNotNullParameter(value, "expression");
                this.value = value;
                return;
        }
    }

    /**
     * This overload stores the name without a null check and ignores the byte argument.
     */
    public ColumnNameMatcher(String columnName, byte b)
    {
        this.value = columnName;
    }

    @Override
    public Object c()
    {
        return this;
    }

    @Override
    public Pattern getPattern()
    {
        return null;
    }

    @Override
    public MobileBarcodeFormat getType()
    {
        return null;
    }

    @Override
    public String getColumnName()
    {
        return this.value;
    }

    @Override
    public Object w()
    {
        // Always throws, passing value to the exception.
        throw new R2.n_2(this.value);
    }

    @Override
    public boolean e(CharSequence s, int start, int end, v_2 out)
    {
        // When the range start to end equals value exactly, bits 0 and 1 of out.c are kept, the
        // rest cleared, bit 2 (value 4) is set, and false is returned. Otherwise out is untouched
        // and true is returned.
        if(TextUtils.equals(s.subSequence(start, end), this.value))
        {
            out.c = out.c & 3 | 4;
            return false;
        }
        else
        {
            return true;
        }
    }

    @Override
    public TextCase getEntity()
    {
        return null;
    }

    @Override
    public int getLength()
    {
        return 0;
    }

    @Override
    public ContactKind getValidator()
    {
        return null;
    }

    @Override
    public boolean isHidden()
    {
        return false;
    }

    @Override
    public boolean isReadOnly()
    {
        return false;
    }

    public String join(Iterable parts)
    {
        // Parts are joined with value between neighbours, and non-CharSequence parts go through
        // toString. With value ", " and parts a, b, c the result is "a, b, c". No parts gives "",
        // and a null part throws NullPointerException.
        Iterator parts2 = parts.iterator();
        StringBuilder result = new StringBuilder();

        try
        {
            if(parts2.hasNext())
            {
                Object next = parts2.next();
                Objects.requireNonNull(next);
                CharSequence cs = next instanceof CharSequence ? (CharSequence) next : next.toString();
                ((Appendable) result).append(cs);
                while (parts2.hasNext())
                {
                    ((Appendable) result).append((CharSequence) this.value);
                    Object next2 = parts2.next();
                    Objects.requireNonNull(next2);
                    CharSequence cs2 = next2 instanceof CharSequence ? (CharSequence) next2 : next2.toString();
                    ((Appendable) result).append(cs2);
                }
            }
        }
        catch (IOException ex)
        {
            // Appendable declares IOException, but StringBuilder's append does not throw it;
            // anything caught here would surface as an AssertionError.
            throw new AssertionError(ex);
        }

        return result.toString();
    }
}
