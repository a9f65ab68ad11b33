/*
 * Fixed integer constants named as resource IDs for an icon, a placeholder and an empty-state
 * image.
 */
package app.resources;

public final class ResourceIds {

    public static final int iconRes = 2131230981;

    public static final int placeholderRes = 2131231253;

    public static final int emptyRes = 2131231358;

}
