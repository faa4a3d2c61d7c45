/*
 * Answers whether the user is premium, backed by the Prefs flag; setPremium writes both an
 * in-memory copy and that stored flag, and isPremium reads Prefs on each call until setPremium has
 * run once.
 */
package app.core;

public class AdsPolicy {

    private static AdsPolicy instance;
    /**
     * The initial true is never returned, because premium is read only after setPremium has set
     * overridden and replaced it.
     */
    private boolean premium = true;

    private boolean overridden = false;

    private AdsPolicy() {
    }

    public static synchronized AdsPolicy getInstance() {
        if (instance == null) {
            instance = new AdsPolicy();
        }
        return instance;
    }

    // A value set through setPremium takes precedence over the stored flag.
    public boolean isPremium() {
        if (overridden)
            return premium;
        return Prefs.getInstance().isPremiumUpgraded();
    }

    public void setPremium(boolean premium) {
        overridden = true;
        this.premium = premium;
        Prefs.getInstance().setPremiumUpgraded(premium);
    }
}
