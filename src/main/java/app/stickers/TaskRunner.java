/*
 * A Runnable that, for kind 0, rethrows a stored throwable on whichever thread runs it, such as
 * the main looper.
 */
package app.stickers;



public final class TaskRunner implements Runnable {
    public final int kind;

    public final Object target;

    public TaskRunner(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // sneakyThrow never returns, so this outer throw is never reached.
                throw sneakyThrow((Throwable) this.target);
        }
    }

    /** Rethrows the given throwable unchanged, whether it is checked or not. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
