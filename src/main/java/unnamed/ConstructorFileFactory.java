/*
 * Creates instances of a given class by calling its public (File, File, DexFile) constructor
 * through reflection. The constructor is looked up once and reused by every create call.
 */
package unnamed;

import dalvik.system.DexFile;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

class ConstructorFileFactory implements DexElementFactory {
    private final Constructor<?> constructor;

    /**
     * Throws NoSuchMethodException if the class has no such public constructor.
     */
    ConstructorFileFactory(Class<?> dexFileClass) throws NoSuchMethodException {
        this.constructor = dexFileClass.getConstructor(File.class, File.class, DexFile.class);
        this.constructor.setAccessible(true);
    }

    // The same file is passed for both File parameters of the constructor.
    @Override
    public Object create(File file, DexFile dex) throws IllegalAccessException, InvocationTargetException, InstantiationException {
        return this.constructor.newInstance(file, file, dex);
    }
}
