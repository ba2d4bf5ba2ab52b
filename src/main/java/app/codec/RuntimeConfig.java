/*
 * Holder that copies a timeout, a mode and three Boolean flags from a settings.Builder into final
 * fields. Each value is cast, so a wrong type fails at construction, while null values pass
 * through unchanged.
 */
package app.codec;

public final class RuntimeConfig {
    public final Long timeout;
    public final Mode mode;
    public final Boolean enabled;
    public final Boolean verbose;
    public final Boolean strict;

    public RuntimeConfig(final settings.Builder builder) {
        this.timeout = (Long) builder.timeout;
        this.mode = (Mode) builder.mode;
        this.enabled = (Boolean) builder.enabled;
        this.verbose = (Boolean) builder.verbose;
        this.strict = (Boolean) builder.strict;
    }
}
