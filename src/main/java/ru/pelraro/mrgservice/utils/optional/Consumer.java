/*
 * Single-method callback taking one value and returning nothing, usable as a lambda target.
 */
package ru.pelraro.mrgservice.utils.optional;

public interface Consumer<T> {
    void accept(T value);
}
