package config;

/**
 * Build-wide switches.
 */
public class AppConfig {

    /**
     * This build sells the VIP membership, so the profile shows its views and the purchase.
     */
    public static boolean isPayEnabled() {
        return true;
    }
}
