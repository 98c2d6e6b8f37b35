/*
 * Looks up a public constructor of the given class taking a File, a boolean, a File and a DexFile,
 * then creates instances through it.
 */
package unnamed;

import dalvik.system.DexFile;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

class ReflectiveDexOpener implements DexOpener {
    private final Constructor<?> dexConstructor;

    ReflectiveDexOpener(Class<?> dexLoaderClass) throws NoSuchMethodException {
        dexConstructor = dexLoaderClass.getConstructor(new Class[]{File.class, Boolean.TYPE,
                File.class, DexFile.class});
        this.dexConstructor.setAccessible(true);
    }

    @Override
    public Object openDex(File path, DexFile dexFile) throws IllegalAccessException,
            InstantiationException, InvocationTargetException {
        // The same path fills both File parameters and the boolean is always false.
        return this.dexConstructor.newInstance(new Object[]{path, Boolean.FALSE, path, dexFile});
    }
}
