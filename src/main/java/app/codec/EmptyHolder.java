/*
 * An empty final class: it holds no state and cannot be subclassed.
 */
package app.codec;

public final class EmptyHolder
{
}
