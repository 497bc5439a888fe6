/*
 * Holds three values of independent types, with equality and hashing based on all three fields;
 * field comparison goes through a null-aware helper.
 */
package edu.telviro.scidb.functional;

public class Triple<T, S, R> {

    private T fst;
    private S snd;
    private R thd;

    public static <T, S, R> Triple<T, S, R>
    triple(T fst, S snd, R thd) {
        return new Triple<T, S, R>(fst, snd, thd);
    }

    public Triple(T fst, S snd, R thd) {
        this.fst = fst;
        this.snd = snd;
        this.thd = thd;
    }

    public T fst() {
        return this.fst;
    }

    public S snd() {
        return this.snd;
    }

    public R thd() {
        return this.thd;
    }

    @Override public String
    toString() {
        // Prints as "(a, b, c)", so triple(1, "x", null) gives "(1, x, null)".
        return ('(' + this.fst.toString() + ", "
                    + this.snd + ", "
                    + this.thd + ')');
    }

    @Override public boolean
    equals(final Object other) {
        if (other instanceof Triple) {
            // The raw cast is needed because type arguments cannot be checked at runtime.
            final Triple<?, ?, ?> other_ = (Triple) other;

            if (equals(this.fst, other_.fst) &&
                    equals(this.snd, other_.snd) &&
                        equals(this.thd, other_.thd)) {
                return true;
            }
            else return false;
        }
        else return false;
    }

    private static boolean
    equals(Object left, Object right) {
        // Two nulls count as equal, and null never equals a non-null value.
        return left == null ? right == null : left.equals(right);
    }

    @Override public int
    hashCode() {
        // XOR of the three field hashes: hashes 1, 2 and 3 give 0. The order of the fields does
        // not change the result.
        return (this.fst.hashCode() ^
                    this.snd.hashCode() ^
                        this.thd.hashCode());
    }
}
