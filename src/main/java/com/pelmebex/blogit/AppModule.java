/*
 * Holds the Application given at construction so ApplicationProviderImpl can return it.
 */
package com.pelmebex.blogit;

import android.app.Application;

public class AppModule {
    private final Application application;

    public AppModule(Application app) {
        this.application = app;
    }

    Application getApplication() {
        return this.application;
    }
}
