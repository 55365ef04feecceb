package widget;

/**
 * Stand-in for a library's list holder whose items DispatchRunnable kind 0 reads (the library is
 * not served here): items holds the list's content.
 */
public class HeaderList {
    public Object items;
}
