/*
 * Serializable holder of four strings. toString joins them with "|" in the order first, third,
 * second, fourth, and a null field appears as the text "null".
 */
package net.dorvevan;

import java.io.Serializable;


public final class CompositeKey implements Serializable {

    public String first;
    public String second;
    public String third;
    public String fourth;

    @Override
    public final String toString() {
        String part1 = this.first;
        String part2 = this.third;
        String part3 = this.second;
        String part4 = this.fourth;
        String delim = "|";
        return new StringBuilder().append(part1).append(delim).append(part2).append(delim).append(part3).append(delim).append(part4).toString();
    }
}
