/*
 * Simple XML contract for a conditional highlight rule: a required color and expression, plus an
 * optional target columns string. All three are returned as raw strings, with no parsing here.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class FolderTemplateMark {
    @Attribute private String Color;
    @Attribute private String Expression;
    @Attribute(required = false) private String TargetColumns;

    public String getColor() {
        return Color;
    }

    public String getExpression() {
        return Expression;
    }

    public String getTargetColumns() {
        return TargetColumns;
    }
}
