/*
 * Pairs a BaseTypeNode delegate with a fixed, non-null AnnotationSet, returned by getAnnotations;
 * copyWithDelegate builds a new instance around another delegate that keeps the same annotation
 * set.
 */
package unnamed;

final class AnnotatedDelegatingType extends DelegatingTypeImpl {
    private final AnnotationSet annotations;

    @Override
    public AnnotationSet getAnnotations() {
        return this.annotations;
    }

    public AnnotatedDelegatingType(BaseTypeNode delegate, AnnotationSet annotations) {
        // Java requires the super call first, so the delegate null check runs only after the
        // superclass constructor has received it.
        super(delegate);
        ParameterChecks.checkNotNull(delegate, "delegate");
        ParameterChecks.checkNotNull(annotations, "annotations");
        this.annotations = annotations;
    }

    @Override
    public DelegatingType copyWithDelegate(BaseTypeNode delegate) {
        ParameterChecks.checkNotNull(delegate, "delegate");
        return new AnnotatedDelegatingType(delegate, this.annotations);
    }
}
