/*
 * Application-level source of the analytics service, user preferences and token manager.
 */
package com.pelmebex.blogit;

import unnamed.Analytics;

public interface AppComponent {

    Analytics getService();

    UserPreferences getPreferences();

    AccountTokenManager getAuthManager();

}
