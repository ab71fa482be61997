/*
 * Single-method callback taking two values and returning nothing, usable as a lambda target.
 */
package ru.pelraro.mrgservice.utils.optional;

public interface BiConsumer<T, U> {
    void accept(T first, U second);
}
