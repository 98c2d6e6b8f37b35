/*
 * Returns the Application held by an AppModule and checks that it is non-null on every call.
 * Builder must be given a module before build, which the requirement check enforces.
 */
package com.pelmebex.blogit;

import android.app.Application;

import unnamed.LogUtils;

public final class ApplicationProviderImpl implements ApplicationProvider {
  private final AppModule module;

  private ApplicationProviderImpl(AppModule module) {
    this.module = module;
  }


  public static Builder builder() {
    return new Builder();
  }

  @Override
  public Application getApplication() {
    // Read from the module on each call and not stored here.
    Application application = module.getApplication();
    LogUtils.checkNotNull(
        application,
        "Cannot return null from a non-@Nullable @Provides method");
    return application;
  }

  public static final class Builder {
    private AppModule module;

    private Builder() {}

    public Builder setModule(AppModule module) {
      this.module = module;
      return this;
    }

    public ApplicationProvider build() {
      LogUtils.checkBuilderRequirement(module, AppModule.class);
      return new ApplicationProviderImpl(module);
    }
  }
}
