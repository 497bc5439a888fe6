package edu.telviro.scidb.CanopyView.catalog;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator that visits elements in the argument iterator array's
 * iterator in the order that the array's elements are enumerated. 
 */
public class ConcatenatingIterator implements Iterator {
    // Constructor.
    public ConcatenatingIterator(Iterator [] iterators) {
        this.iterators = iterators;
        // Positions on the first iterator. An empty array leaves none, so hasNext is false.
        nextIterator();
    }
    
    // Returns `true' iff there's another element to be iterated over.
    public boolean hasNext() {
        // Skips exhausted iterators, empty ones included, recursing once per skipped iterator.
        // hasNext therefore changes which iterator is current.
        if (currentIterator != null && ! currentIterator.hasNext()) {
            nextIterator();
        }
        if (currentIterator == null) {
            return false;
        } else if (! currentIterator.hasNext()) {
            // Recur to the next iterator.
            return hasNext();
        } else {
            return true;
        }
    }

    // Returns the next element in the iteration.
    public Object next() {
        // Calls hasNext itself, so next works without a prior hasNext call.
        if (! hasNext()) {
            throw new NoSuchElementException();
        } else {
            return currentIterator.next();
        }
    }

    // Unsupported operation.
    public void remove() {
        throw new UnsupportedOperationException();
    }

    // Set the current iterator to the next one in the array, or to
    // null if none remain.
    private void nextIterator() {
        if (nextIterator < iterators.length) {
            // nextIterator always holds the index of the next array slot to use.
            currentIterator = iterators[nextIterator++];
        } else {
            currentIterator = null;
        }
    }
    
    private Iterator [] iterators;
    private int nextIterator = 0;
    private Iterator currentIterator = null;
}
