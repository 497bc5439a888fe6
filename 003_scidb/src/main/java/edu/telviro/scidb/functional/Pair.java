/*
 * Holds two values of independent types, read back through fst and snd, with equality and hashing
 * based on both fields.
 */
package edu.telviro.scidb.functional;

public class Pair<T, S> {

    private T fst;
    private S snd;

    public static <T, S> Pair<T, S>
    pair(T fst, S snd) {
        return new Pair<T, S>(fst, snd);
    }

    public Pair(T fst, S snd) {
        this.fst = fst;
        this.snd = snd;
    }

    public T fst() {
        return this.fst;
    }

    public S snd() {
        return this.snd;
    }

    @Override public String
    toString() {
        return ('(' + fst.toString() + ", " + snd + ')');
    }

    @Override public boolean
    equals(final Object other) {
        if (other instanceof Pair) {
            // The raw cast is needed because type arguments cannot be checked at runtime, so any
            // Pair passes the instanceof test.
            final Pair<?, ?> other_ = (Pair) other;

            if (this.fst.equals(other_.fst) && this.snd.equals(other_.snd))
                return true;
            else
                return false;
        }
        else
            return false;
    }

    @Override public int
    hashCode() {
        // The hash is the product of the two field hashes: hashes 3 and 5 give 15. Swapped fields
        // give the same hash, but equals still tells such pairs apart.
        return (this.fst.hashCode() * this.snd.hashCode());
    }
}
