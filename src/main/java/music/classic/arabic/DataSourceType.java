/*
 * Records which kind of source the controller was last given.
 */
package music.classic.arabic;

public enum DataSourceType {
    NONE,
    FILE_DESCRIPTOR,
    PATH_OR_URL,
    CONTENT_URI;
}
