/*
 * Package fragment base that keeps a cache factory and leaves class-data lookup and class loading
 * to subclasses.
 */
package unnamed;

public abstract class AbstractPackageFragment extends BasePackageFragment {
    private final CacheFactory storageManager;

    public abstract ClassDataSource getClassDataSource();

    public abstract void loadClasses(LoaderComponents components);

    public AbstractPackageFragment(FqName fqName, CacheFactory storageManager, ModuleDescriptor module) {
        super(module, fqName);
        // The null checks run only after super has already received fqName and module.
        Intrinsics.checkNotNullParameter(fqName, "fqName");
        Intrinsics.checkNotNullParameter(storageManager, "storageManager");
        Intrinsics.checkNotNullParameter(module, "module");
        this.storageManager = storageManager;
    }
}
