/*
 * One-argument function type taken by the map and filter helpers in SequenceUtils.
 */
package edu.telviro.scidb.functional;

public interface Function<A, R> {
    R apply(A x);
}
