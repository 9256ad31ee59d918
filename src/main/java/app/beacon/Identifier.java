package app.beacon;

import java.io.Serializable;

/**
 * One beacon identifier (UUID, major, minor, ...) kept in its string form.
 */
public class Identifier implements Serializable {
    public final String value;

    public Identifier(String value) {
        this.value = value;
    }

    /**
     * A null string (a null identifier in a parcel) gives null.
     */
    public static Identifier parse(String value) {
        return value == null ? null : new Identifier(value);
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Identifier && value.equals(((Identifier) other).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
