/*
 * Supplies the Application object that AppComponentImpl reads in each of its getters.
 */
package com.pelmebex.blogit;

import android.app.Application;

public interface ApplicationProvider {
    Application getApplication();
}
