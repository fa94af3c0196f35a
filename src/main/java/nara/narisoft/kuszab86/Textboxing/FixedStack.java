package nara.narisoft.kuszab86.Textboxing;

import java.util.Stack;

public class FixedStack<T> extends Stack<T> {
    int maxSize = 0;
    @Override
    public T push(T object) {
        // Pushes past maxSize are dropped silently and the argument is returned anyway; with the
        // default maxSize of 0 nothing is ever stored.
        return maxSize > size() ? super.push(object) : object;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }
}
