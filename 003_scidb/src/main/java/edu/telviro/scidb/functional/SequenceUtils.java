/*
 * Eager map and filter that each build a new ArrayList in iteration order, plus boolean folds that
 * stop early.
 */
package edu.telviro.scidb.functional;

import java.util.ArrayList;
import java.util.List;

public final class SequenceUtils {

    public static <A, R> List<R>
    map (Function<? super A, R> f, Iterable<A> xs) {
        List<R> ys = new ArrayList<R>();
        for (A x : xs)
            ys.add(f.apply(x));
        return ys;
    }

    public static <A> List<A>
    filter (Function<? super A, Boolean> p, Iterable<A> xs) {
        List<A> ys = new ArrayList<A>();
        for (A x : xs)
            if (p.apply(x))
                ys.add(x);
        return ys;
    }

    public static boolean
    and(Iterable<Boolean> xs) {
        // Returns at the first false, so an empty sequence yields true.
        for (boolean x : xs)
            if (!x)
                return false;
        return true;
    }

    public static boolean
    or(Iterable<Boolean> xs) {
        // Returns at the first true, so an empty sequence yields false.
        for (boolean x : xs)
            if (x)
                return true;
        return false;
    }

    private SequenceUtils() {}
}
