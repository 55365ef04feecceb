/*
 * Parses a form specification into expressions keyed by folder id or class number, plus sets of
 * bare ids. The constructor cuts the text into parts and hands each one to parseSpec. f(...) and
 * c(...) parts carry semicolon-separated ids for fIdSet and cIdSet. An expr[...](...) part
 * compiles its body once and files it under each listed id, or under class 0 as the default when
 * no list is given. findFolder tries folder id, then class number, then the default; resolveFolder
 * also resolves that expression on first use.
 */
package app.expression;

import app.datastore.Record;

import errors.AppException;

import android.util.SparseArray;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FormSpecParser {
    public final HashSet cIdSet = new HashSet();
    public final HashSet fIdSet = new HashSet();
    public final SparseArray cByIndex = new SparseArray();
    public final SparseArray fByIndex = new SparseArray();
    /**
     * Flag 2 is case-insensitive matching. A comma splits only when it is followed by optional
     * space and f( or c(, or directly by expr( with an optional id list, so commas inside an
     * expression's arguments stay put.
     */
    public static final Pattern COMMA_CALL_PATTERN = Pattern.compile(",(\\s*([fc])\\(|expr(\\[[fc\\d,]+\\])?\\()", 2);
    /**
     * Anchored at the part's start; group 1 is the optional bracketed id list such as "[f5, c2]".
     */
    public static final Pattern CALL_PATTERN = Pattern.compile("^expr(\\[\\s*[fc]\\d+\\s*(,\\s*[fc]\\d+\\s*)*\\])?\\(", 2);

    public FormSpecParser(String str) {
        Matcher m = COMMA_CALL_PATTERN.matcher(str);
        int pos = 0;
        while (m.find()) {
            parseSpec(str.substring(pos, m.start()));
            // The next part starts after the comma: "c(1;2),expr[f5](a)" gives "c(1;2)" and
            // "expr[f5](a)".
            pos = m.start() + 1;
        }
        parseSpec(str.substring(pos));
    }

    public final Expression findFolder(FolderInfoEntity info) {
        Expression node = (Expression) this.fByIndex.get(info.getFolderId());
        if (node == null) {
            node = (Expression) this.cByIndex.get(info.getClassNumber());
            if (node == null) {
                node = (Expression) this.cByIndex.get(0);
            }
        }
        return node;
    }

    public final Expression resolveFolder(FolderInfoEntity info, Record record) {
        Expression node = findFolder(info);
        // A null valueType marks an expression not yet resolved. It is resolved once against the
        // record's cache, the parent's cache when there is a parent, and the folder's master
        // relation maps, in mode 2.
        if (node != null && node.valueType == null) {
            Record parentRecord = record.getParent();
            EntityLookup cache = record.buildCache();
            EntityLookup parentCache = parentRecord != null ? parentRecord.buildCache() : null;
            node.resolve(new ValueResolver(cache, parentCache, info.getMasterRelationMaps(), 2), false);
        }
        return node;
    }

    public final void parseSpec(String str) {
        String trimmed = str.trim();
        // 40 is '('; a part needs one and must end with ')'.
        int parenIdx = trimmed.indexOf(40);
        if (parenIdx < 0 || !trimmed.endsWith(")")) {
            throw new AppException(HeliosMobile.instance.getString(R.string.er_forms_invalid_r, trimmed));
        }
        String inner = trimmed.substring(parenIdx + 1, trimmed.length() - 1);
        String lower = trimmed.toLowerCase();
        boolean isF = lower.startsWith("f(");
        Matcher callMatcher = CALL_PATTERN.matcher(trimmed);
        if (!isF && !lower.startsWith("c(")) {
            if (!callMatcher.find()) {
                throw new AppException(HeliosMobile.instance.getString(R.string.er_forms_invalid_r, trimmed));
            }
            Expression expressionNode;
            try {
                expressionNode = new Expression(inner);
            } catch (HeliosException ex) {
                throw new AppException(HeliosMobile.instance.getString(R.string.er_forms_invalid_expr) + ex.getMessage(), ex);
            }
            String prefix = callMatcher.group(1);
            // Without an id list the expression is the default, stored under class 0, and a second
            // default is an error.
            if (prefix == null || prefix.length() <= 0) {
                if (this.cByIndex.get(0) != null) {
                    throw new AppException(HeliosMobile.instance.getString(R.string.er_forms_multi_def));
                }
                this.cByIndex.put(0, expressionNode);
            } else {
                // "[f5, c2]" files the same expression under folder 5 and class 2; "c0" here
                // competes with the default slot.
                for (String idx : prefix.substring(1, prefix.length() - 1).split(",")) {
                    String clean = idx.trim();
                    boolean isFolder = clean.startsWith("f") || clean.startsWith("F");
                    int idVal = Integer.parseInt(clean.substring(1));
                    SparseArray map = isFolder ? this.fByIndex : this.cByIndex;
                    Expression existing = (Expression) map.get(idVal);
                    // Repeating an id inside one list is allowed, but an id already taken by an
                    // earlier part is an error.
                    if (existing != null && existing != expressionNode) {
                        if (isFolder) {
                            throw new AppException(HeliosMobile.instance.getString(R.string.er_forms_folder_multi_def, Integer.valueOf(idVal)));
                        }
                        throw new AppException(HeliosMobile.instance.getString(R.string.er_forms_class_multi_def, Integer.valueOf(idVal)));
                    }
                    map.put(idVal, expressionNode);
                }
            }
        } else {
            ArrayList<Integer> refs;
            try {
                refs = new ArrayList<>();
                // "f(3;7)" adds 3 and 7 to fIdSet. An empty or non-numeric id, as in "f()",
                // "f(3;x)" or "f(3; 7)", is reported as an invalid part.
                for (String idstr : inner.split(";")) {
                    refs.add(Integer.valueOf(Integer.parseInt(idstr)));
                }
            } catch (NumberFormatException nfe) {
                throw new AppException(HeliosMobile.instance.getString(R.string.er_forms_invalid_r, trimmed));
            }
            (isF ? this.fIdSet : this.cIdSet).addAll(refs);
        }
    }
}
