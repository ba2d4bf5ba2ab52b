/*
 * Extends BaseLookup with find, which returns a List for the given object.
 */
package app.codec;

import java.util.List;

public interface Lookup extends BaseLookup {
    List find(Object obj);
}
