package R1;

/**
 * Stand-in for a Firebase internal value holder (not served by any registry): c is the held value.
 */
public class b_2 {
    public Object c;
}
