package net.jalvovia;

/**
 * A type token that holds generic type information.
 */
public interface ResponseType<T> {
}
