/*
 * Wraps a long constant, reports the module's built-in Long type as its type, and prints itself in
 * a source-like form.
 */
package unnamed;

public final class LongConstantValue extends ConstantValue<Long> {
    public LongConstantValue(long value) {
        super(Long.valueOf(value));
    }

    @Override
    public TypeKey2 getType(ModuleDescriptor moduleDescriptor) {
        NullChecks.checkParameterIsNotNull(moduleDescriptor, "module");
        SimpleType longType = moduleDescriptor.getBuiltIns().getLongType();
        NullChecks.checkExpressionValueIsNotNull(longType, "module.builtIns.longType");
        return longType;
    }

    @Override
    public String toString() {
        // For a value of 5 this yields "5.toLong()".
        return ((Number) getValue()).longValue() + ".toLong()";
    }
}
