/*
 * One listener type receives both the pager's callbacks and its owner's show, hide and detach
 * calls, so a page reacts to all of them through one object.
 */
package app.dispatch2;

/**
 * Events of a paged or tabbed view and of its owner: a() and e() when the view is shown and
 * hidden, page scroll and state changes, tab selection and the view's detach.
 */
public interface PageEvents {
    void a();

    void e();

    void onPageStateChanged(int state);

    void onPageScrolled(int position, float offset);

    void onTabSelected(int position);

    void onDetachView();
}
