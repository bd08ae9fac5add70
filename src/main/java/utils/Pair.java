/*
 * Holds two values of independent types, set once in the constructor and read through getters.
 */
package utils;

public class Pair<S,T> {
    private S m_first;
    private T m_second;
    public Pair(S first, T second) {
        m_first = first;
        m_second = second;
    }
    public S getFirst() {
        return m_first;
    }
    
    public T getSecond() {
        return m_second;
    }
}
