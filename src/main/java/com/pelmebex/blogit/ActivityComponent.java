/*
 * Marker type for the activity-level injector; it declares no methods.
 */
package com.pelmebex.blogit;

public interface ActivityComponent {
}
