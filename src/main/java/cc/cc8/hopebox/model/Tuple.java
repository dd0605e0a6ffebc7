package cc.cc8.hopebox.model;

/**
 * A pair of values, such as a column name and its text.
 */
public class Tuple<A, B> {
    public final A first;
    public final B second;

    public Tuple(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
