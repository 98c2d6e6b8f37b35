/*
 * Empty type that AppComponentImpl.Builder creates when no module is set.
 */
package com.pelmebex.blogit;

public class ModuleHolder {
}
