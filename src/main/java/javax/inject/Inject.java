// TEMPORARY build shim of the COMMENTS helper (removed before its report): javax.inject:javax.inject:1 is not on the compile class path yet.
package javax.inject;
public @interface Inject {}
