package music.classic.arabic;

/**
 * Owner of MetadataHolder records.
 */
final class MetadataStore
{
}
