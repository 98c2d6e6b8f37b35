/*
 * Finds the class data for a class id by asking the provider for every fragment of the id's
 * package and delegating to each deserialized fragment's own finder in turn.
 */
package unnamed;

public final class PackageClassFinder implements ClassDataFinder {
    private final PackageFragmentProvider packageFragmentProvider;

    public PackageClassFinder(PackageFragmentProvider packageFragmentProvider) {
        NullChecks.checkParameterIsNotNull(packageFragmentProvider, "packageFragmentProvider");
        this.packageFragmentProvider = packageFragmentProvider;
    }

    @Override
    public ClassData findClass(ClassId classId) {
        NullChecks.checkParameterIsNotNull(classId, "classId");
        PackageFragmentProvider provider = this.packageFragmentProvider;
        FqName packageFqName = classId.getPackageFqName();
        NullChecks.checkExpressionValueIsNotNull(packageFqName, "classId.packageFqName");
        // Fragments of other kinds are skipped; the first non-null result wins, and null means no
        // deserialized fragment knew the class.
        for (PackageFragmentDescriptor fragment : provider.getPackageFragments(packageFqName)) {
            if (fragment instanceof DeserializedPackageFragment) {
                ClassData classData = ((DeserializedPackageFragment) fragment).getClassDataFinder().findClass(classId);
                if (classData != null) {
                    return classData;
                }
            }
        }
        return null;
    }
}
