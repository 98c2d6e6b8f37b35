// TEMPORARY build shim of the COMMENTS helper (removed before its report): javax.inject:javax.inject:1 is not on the compile class path yet.
package javax.inject;
@java.lang.annotation.Target({java.lang.annotation.ElementType.METHOD, java.lang.annotation.ElementType.CONSTRUCTOR, java.lang.annotation.ElementType.FIELD})
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
@java.lang.annotation.Documented
public @interface Inject {}
