// Library code moved out of com/briralor/wavideostickers/EditTextSheet.java unchanged: only the library itself used it (README).
import java.util.concurrent.atomic.AtomicReference;
        androidx.fragment.app.m_2 registryProvider = new androidx.fragment.app.m_2(this);
        /**
         * Registration is allowed only while m is at most 1; later calls throw.
         */
        if (m > 1) {
            throw new IllegalStateException("Fragment " + this
                    + " is attempting to registerForActivityResult after being created. Fragments must call registerForActivityResult() before they are created (i.e. initialization, onAttach(), or onCreate()).");
        }
        AtomicReference launcherRef = new AtomicReference<>();
        androidx.fragment.app.n_2 registration = new androidx.fragment.app.n_2(this, registryProvider, launcherRef, contract, callback);
        /**
         * When m is nonnegative the registration runs at once; otherwise it is kept in d0.
         */
        if (m >= 0) {
            registration.a();
        } else {
            d0.add(registration);
        }
