/*
 * Supplies application-wide objects on demand from an ApplicationProvider. Each getter fetches the
 * Application, checks it is non-null and returns the result of that type's getInstance; for
 * UserPreferences and AccountTokenManager that is a process-wide singleton. This class caches
 * nothing itself. Builder needs an ApplicationProvider and supplies an empty ModuleHolder when
 * none is given.
 */
package com.pelmebex.blogit;

import android.app.Application;

import unnamed.Analytics;
import unnamed.LogUtils;

public final class AppComponentImpl implements AppComponent {
  private final ApplicationProvider applicationProvider;

  private final ModuleHolder appModule;

  private AppComponentImpl(ModuleHolder appModule, ApplicationProvider applicationProvider) {
    this.applicationProvider = applicationProvider;
    this.appModule = appModule;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public Analytics getService() {
    Application application = applicationProvider.getApplication();
    LogUtils.checkNotNull(application,
        "Cannot return null from a non-@Nullable component method");
    Analytics analytics = Analytics.getInstance(application);
    LogUtils.checkNotNull(analytics,
        "Cannot return null from a non-@Nullable @Provides method");
    return analytics;
  }

  @Override
  public UserPreferences getPreferences() {
    Application application = applicationProvider.getApplication();
    LogUtils.checkNotNull(application,
        "Cannot return null from a non-@Nullable component method");
    // The context matters only on the first call, which creates the singleton; later calls return
    // that instance.
    UserPreferences preferences = UserPreferences.getInstance(application);
    LogUtils.checkNotNull(preferences,
        "Cannot return null from a non-@Nullable @Provides method");
    return preferences;
  }

  @Override
  public AccountTokenManager getAuthManager() {
    AccountTokenManager authManager = AccountTokenManager.getInstance();
    LogUtils.checkNotNull(authManager,
        "Cannot return null from a non-@Nullable @Provides method");
    return authManager;
  }

  public static final class Builder {
    private ApplicationProvider applicationProvider;

    private ModuleHolder appModule;

    private Builder() {}

    public Builder setApplicationProvider(ApplicationProvider applicationProvider) {
      // Accepts null; a missing provider is caught only in build.
      this.applicationProvider = applicationProvider;
      return this;
    }

    public Builder setAppModule(ModuleHolder appModule) {
      this.appModule = appModule;
      return this;
    }

    public AppComponent build() {
      // Optional: an empty ModuleHolder is used when none was set.
      if (appModule == null) {
        this.appModule = new ModuleHolder();
      }
      LogUtils.checkBuilderRequirement(applicationProvider, ApplicationProvider.class);
      return new AppComponentImpl(appModule, applicationProvider);
    }
  }
}
