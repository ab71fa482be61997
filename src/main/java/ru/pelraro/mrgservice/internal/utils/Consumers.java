/*
 * Supplies a no-op two-argument consumer for places that need a callback but ignore what it
 * receives.
 */
package ru.pelraro.mrgservice.internal.utils;

import ru.pelraro.mrgservice.utils.optional.BiConsumer;

public final class Consumers {
    private Consumers() {
    }

    /**
     * A consumer that ignores what it gets.
     */
    public static <T, U> BiConsumer<T, U> emptyBiConsumer() {
        return (first, second) -> {
        };
    }
}
