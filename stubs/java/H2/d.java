package H2;

/**
 * Stand-in for Firebase's component factory wrappers (not served by any registry); kind 5 makes
 * the named component through its own factory.
 */
public final class d implements T0.h_2 {
    public final String name;
    public final int kind;
    public final P1.b_2 component;

    public d(String name, int kind, P1.b_2 component) {
        this.name = name;
        this.kind = kind;
        this.component = component;
    }

    @Override
    public Object d(B.d container) {
        return component.f.d(container);
    }
}
