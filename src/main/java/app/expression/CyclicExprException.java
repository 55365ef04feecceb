/*
 * Signals a dependency cycle among expressions and carries the chain of column-name keys. Each
 * enclosing resolve pushes its own key onto the front, so the message lists the chain from
 * outermost to innermost, e.g. [A] → [B] → [A].
 */
package app.expression;

import android.text.TextUtils;

import java.util.LinkedList;

public final class CyclicExprException extends FormException {
    public final LinkedList stack = new LinkedList();

    public CyclicExprException(String key) {
        this.stack.push(key);
    }

    @Override // java.lang.Throwable
    public final String getMessage() {
        StringBuilder sb = new StringBuilder("Detekován cyklus výrazů (Expr): [");
        LinkedList linkedList = this.stack;
        sb.append(android.text.TextUtils.join("] → [", linkedList));
        sb.append("]");
        // A single-entry chain gets a loop marker appended.
        sb.append(linkedList.size() == 1 ? "↺" : "");
        return sb.toString();
    }
}
