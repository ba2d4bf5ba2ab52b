/*
 * Lazily creates the shared instance on the first getInstance call; the method is synchronized on
 * the class, so concurrent first calls build only one instance.
 */
package app.codec;

public final class Singleton {
    public static Singleton instance;

    public synchronized static Singleton getInstance() {
        if (instance == null) {
            instance = new Singleton();
        }
        return instance;
    }
}
