package music.classic.arabic;

/**
 * Whether usage analytics are collected: this app collects none.
 */
final class AnalyticsSettings {
    static boolean isEnabled() {
        // Always false, so no usage data is ever collected.
        return false;
    }
}
