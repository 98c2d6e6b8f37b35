/*
 * Rules that check whether a FunctionDescriptor has receivers, each with a fixed description;
 * describe passes the rule and function to Utils.formatDescription. MemberOnly accepts only
 * functions with a dispatch receiver, and MemberOrExtension accepts functions with a dispatch
 * receiver or an extension receiver. Both are singletons with private constructors.
 */
package unnamed;

public abstract class DescriptorRule implements Rule {
    private final String description;

    public static final class MemberOnly extends DescriptorRule {
        public static final MemberOnly INSTANCE = new MemberOnly();

        private MemberOnly() {
            super("must be a member function", null);
        }

        @Override
        public boolean isApplicable(FunctionDescriptor functionDescriptor) {
            return functionDescriptor.getDispatchReceiverParameter() != null;
        }
    }

    public static final class MemberOrExtension extends DescriptorRule {
        public static final MemberOrExtension INSTANCE = new MemberOrExtension();

        private MemberOrExtension() {
            super("must be a member or an extension function", null);
        }

        @Override
        public boolean isApplicable(FunctionDescriptor functionDescriptor) {
            // Fails only when both receivers are null; e.g. a top-level extension function passes,
            // while a top-level function with no receiver fails.
            return (functionDescriptor.getDispatchReceiverParameter() == null && functionDescriptor.getExtensionReceiverParameter() == null) ? false : true;
        }
    }

    @Override
    public String describe(FunctionDescriptor functionDescriptor) {
        return Utils.formatDescription(this, functionDescriptor);
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    public DescriptorRule(String description2, DefaultConstructorMarker marker) {
        this.description = description2;
    }
}
