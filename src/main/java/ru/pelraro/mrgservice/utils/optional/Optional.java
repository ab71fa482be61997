/*
 * Null stands for absence: a present Optional never holds null, every empty Optional is the one
 * shared EMPTY instance, and get throws NoSuchElementException when nothing is held.
 */
package ru.pelraro.mrgservice.utils.optional;

import java.util.NoSuchElementException;

/**
 * A value that may be absent.
 */
public final class Optional<T> {
    private static final Optional<?> EMPTY = new Optional<>(null);

    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> empty() {
        // One instance serves every T because EMPTY holds null and so can never hand out a value
        // of the wrong type.
        return (Optional<T>) EMPTY;
    }

    public static <T> Optional<T> of(T value) {
        // of rejects null with NullPointerException; ofNullable is the entry point when the value
        // may be missing.
        if (value == null) {
            throw new NullPointerException("value cannot be null.");
        }
        return new Optional<>(value);
    }

    public static <T> Optional<T> ofNullable(T value) {
        return value == null ? empty() : new Optional<>(value);
    }

    public boolean isPresent() {
        return value != null;
    }

    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }
}
