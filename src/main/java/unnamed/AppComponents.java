/*
 * Holds one process-wide set of four stores, all built from the application context and the same
 * repository. getInstance builds the set on its first call and returns it on every later call, and
 * callers reach each store through its getter.
 */
package unnamed;

import android.content.Context;

/**
 * Singleton for making the app's components.
 */
public class AppComponents {

    private static AppComponents instance;
    private BlogStore blogStore;
    private AccountBlogStore accountBlogStore;
    private CacheStore cacheStore;
    private StatsStore statsStore;

    private AppComponents(Context context, Repository repository) {
        // Each store gets the application context rather than the context passed in, so the kept
        // instance does not hold on to the caller's component.
        Context applicationContext = context.getApplicationContext();
        blogStore = new BlogStore(applicationContext, repository);
        accountBlogStore = new AccountBlogStore(applicationContext, repository);
        cacheStore = new CacheStore(applicationContext, repository);
        statsStore = new StatsStore(applicationContext, repository);
    }

    /**
     * Only the first call's context and repository are used. Later calls return the existing
     * instance and ignore their arguments.
     */
    public static synchronized AppComponents getInstance(Context context, Repository repository) {
        if (instance == null) {
            instance = new AppComponents(context, repository);
        }

        return instance;
    }

    public BlogStore getBlogStore() {
        return blogStore;
    }

    public AccountBlogStore getAccountBlogStore() {
        return accountBlogStore;
    }

    public CacheStore getCacheStore() {
        return cacheStore;
    }

    public StatsStore getStatsStore() {
        return statsStore;
    }
}
