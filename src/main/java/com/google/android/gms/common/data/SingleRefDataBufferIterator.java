package com.google.android.gms.common.data;

import java.util.NoSuchElementException;

/**
 * Data buffer iterator that returns the first reference again on each step, moved to the next position.
 */
public class SingleRefDataBufferIterator<T> extends DataBufferIterator<T> {
    private T ref;

    /**
     * Creates a new data buffer iterator.
     * @param buffer The buffer to iterate.
     */
    public SingleRefDataBufferIterator(DataBuffer<T> buffer) {
        super(buffer);
    }

    @Override
    public T next() {
        if (!hasNext()) {
            String errorMessage = "Cannot advance the iterator beyond " + position;
            throw new NoSuchElementException(errorMessage);
        } else {
            ++position;
            if (position == 0) {
                ref = buffer.get(0);
                if (!(ref instanceof Movable)) {
                    String msg = String.valueOf(ref.getClass());
                    throw new IllegalStateException((new StringBuilder(44 + msg.length())).append("DataBuffer reference of type ").append(msg).append(" is not movable")
                                .toString());
                }
            } else {
                ((Movable) ref).setPosition(position);
            }
            return ref;
        }
    }
}
