package androidx.appcompat.app;

import java.util.Objects;

/**
 * A null check (obfuscated class name).
 */
public final class t_2 {

    private t_2() {
    }

    public static void a(Object value) {
        Objects.requireNonNull(value);
    }
}
