/*
 * Lets a lambda throw checked exceptions and leaves handling them to the caller.
 */
package function;

/**
 * A consumer that may throw.
 */
@FunctionalInterface
public interface ThrowingConsumer<T> {
    void accept(T value) throws Exception;
}
