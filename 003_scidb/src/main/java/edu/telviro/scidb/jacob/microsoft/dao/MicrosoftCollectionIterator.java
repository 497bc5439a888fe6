package edu.telviro.scidb.jacob.microsoft.dao;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates a collection by index, using the element count taken when the
 * iterator is created. Removal through the iterator is not supported.
 * 
 * @param <E>
 */
abstract class MicrosoftCollectionIterator<E> implements Iterator<E> {
    /**
     * Evaluated once, in this class's constructor, before subclass fields are set; size() must not
     * use them, and later additions are not visited.
     */
    private final int count = size();

    private int nextIndex = 0;

    /**
     * 
     * @return
     */
    protected abstract int size();

    /**
     * 
     * @param i
     * @return
     */
    protected abstract E item(final int i);

    @Override
    public boolean hasNext() {
        if (nextIndex < count)
            return true;
        return false;
    }

    @Override
    public E next() {
        if (!hasNext())
            throw new NoSuchElementException();
        // Post-increment: the first call fetches item(0), the last item(count - 1).
        return item(nextIndex++);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
