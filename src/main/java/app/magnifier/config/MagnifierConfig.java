/*
 * Read-only set of magnifier settings: size, offset, alpha, border width and an enabled flag.
 */
package app.magnifier.config;

public interface MagnifierConfig {

    int getSize();

    int getOffset();

    int getAlpha();

    int getBorderWidth();

    boolean isEnabled();

}
