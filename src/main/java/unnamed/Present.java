/*
 * The present case of Optional, holding a value that isPresent reports as existing. Both getValue
 * and orNull return it, and equality and hashing come from the wrapped value.
 */
package unnamed;

public final class Present extends Optional {
    public final Object value;

    public Present(Object value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof Present) {
            Present that = (Present) object;
            return this.value.equals(that.value);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Adds a fixed constant to the value's hash. A null value would throw here and in equals.
        return this.value.hashCode() + 1502476572;
    }

    @Override
    public final String toString() {
        return "Optional.of(" + this.value + ")";
    }

    @Override
    public final boolean isPresent() {
        return true;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final Object orNull() {
        return this.value;
    }
}
