package kd.ebg.aqap.common.utils;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.sdk.annotation.SdkDeprecated;

/**
 * Reflection helpers that scan jar-packaged classes.
 */
@SdkDeprecated
public class ReflectUtil {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(ReflectUtil.class);

    /**
     * Keyed by package name. Entries are never removed, and the map is a plain HashMap accessed
     * only under the class lock held by getAllClassByPath.
     */
    private static Map<String, List<Class>> classCache = new HashMap<>(16);

    private static String packageName = "kd.ebg.aqap";

    /**
     * These are the packages scanned by getTypesAnnotatedWith(Class).
     */
    private static List<String> packageScans = Lists.newArrayList("kd.ebg.aqap.common", "kd.ebg.aqap.business", "kd.ebg.aqap.mservice", "kd.ebg.aqap.formplugin", "kd.ebg.aqap.proxy");

    /**
     * Creates an instance of the given class.
     *
     * @param clazz
     * @param <T>
     * @return the new instance, or null on failure
     */
    public static <T> T newInstance(Class<T> clazz) {
        try {
            // Needs an accessible no-argument constructor. Any failure, including a missing class
            // or constructor, yields null.
            return (T) Class.forName(clazz.getName()).newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Creates an instance of the named class.
     *
     * @param clazz
     * @param <T>
     * @return the new instance, or null on failure
     */
    public static <T> T newInstance(String clazz) {
        try {
            return (T) Class.forName(clazz).newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Finds classes carrying the given annotation in all scanned packages.
     *
     * @param clazz
     * @return the annotated classes
     */
    public static Set<Class<?>> getTypesAnnotatedWith(Class clazz) {
        Set<Class<?>> classSet = new HashSet<>(16);
        for (String packageScan : packageScans) {
            // The set drops classes that the scans of several packages both return.
            classSet.addAll(getTypesAnnotatedWith(clazz, packageScan));
        }
        return classSet;
    }

    /**
     * Finds classes carrying the given annotation in one package.
     *
     * @param clazz
     * @return the annotated classes
     */
    public static Set<Class<?>> getTypesAnnotatedWith(Class clazz, String packageScan) {
        Set<Class<?>> classSet = new HashSet<>(16);
        // An empty package falls back to kd.ebg.aqap.
        if (StringUtils.isEmpty(packageScan)) {
            packageScan = packageName;
        }
        List<Class> allClass = getAllClassByPath(packageScan);
        for (Class c : allClass) {
            if (c.getAnnotation(clazz) != null) {
                classSet.add(c);
            }
        }
        return classSet;
    }


    /**
     * Finds implementations of the given interface.
     *
     * @param clazz
     * @return the implementing classes, or null on failure
     */
    public static Set<Class<?>> getSubTypesOf(Class clazz) {
        try {
            // Scans kd.ebg.aqap. Any Throwable yields null rather than an empty set.
            return getSubTypesOf(clazz, packageName);
        } catch (Throwable t) {

            return null;
        }
    }

    /**
     * Finds non-abstract implementations of the given interface in one package.
     *
     * @param clazz
     * @return the implementing classes
     */
    public static Set<Class<?>> getSubTypesOf(Class clazz, String packageScan) {
        Set<Class<?>> classSet = new HashSet<>(16);
        // A type that is not an interface always gives an empty set.
        if (clazz.isInterface()) {
            if (StringUtils.isEmpty(packageScan)) {
                packageScan = packageName;
            }
            List<Class> allClass = getAllClassByPath(packageScan);
            for (int i = 0; i < allClass.size(); i++) {
                // Excludes abstract classes and the interface itself; since interfaces are
                // abstract, sub-interfaces are excluded too.
                if (!Modifier.isAbstract(allClass.get(i).getModifiers())) {
                    if (clazz.isAssignableFrom(allClass.get(i)) && !clazz.equals(allClass.get(i))) {
                        classSet.add(allClass.get(i));
                    }
                }
            }
        }
        return classSet;
    }

    /**
     * Loads all classes from the jars that contain the given package; results are cached per package.
     *
     * @param packageName
     * @return List<Class> / Class List
     */
    private static synchronized List<Class> getAllClassByPath(String packageName) {
        if (classCache.containsKey(packageName)) {
            return classCache.get(packageName);
        }
        List<Class> allClassList = new ArrayList<>(16);
        // The list is cached before it is filled. If scanning fails partway, the partial or empty
        // list stays cached for that package.
        classCache.put(packageName, allClassList);
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        // For example, "kd.ebg.aqap.common" becomes "kd/ebg/aqap/common".
        String path = packageName.replaceAll("\\.", "\\/");
        try {
            Enumeration<URL> enumeration = classLoader.getResources(path);
            while (enumeration.hasMoreElements()) {
                URL url = enumeration.nextElement();
                String type = url.getProtocol();
                // Only jar URLs are read, so classes in plain directories are not found. I/O
                // errors are ignored.
                if ("jar".equalsIgnoreCase(type)) {
                    try {
                        JarURLConnection jarURLConnection = (JarURLConnection) url.openConnection();
                        JarFile jarFile = jarURLConnection.getJarFile();
                        // Every class in the jar is added, not only those under the package, so
                        // the list can hold classes from other packages.
                        allClassList.addAll(getClassNameByJar(jarFile));
                    } catch (IOException e) {
                    }
                }
            }
        } catch (IOException e) {
        }
        return allClassList;
    }


    /**
     * Loads every class entry of a jar file without initializing it.
     *
     * @param jarFile the jar to read
     * @return the loaded classes
     */
    public static List<Class> getClassNameByJar(JarFile jarFile) {
        List<Class> classNames = new ArrayList<>(16);
        Enumeration entrys = jarFile.entries();
        while (entrys.hasMoreElements()) {
            JarEntry jarEntry = (JarEntry) entrys.nextElement();
            String entryName = jarEntry.getName();
            if (entryName.endsWith(".class")) {
                // For example, "kd/ebg/A.class" becomes "kd.ebg.A", and nested classes keep their
                // "$" names.
                String className = entryName.replace("/", ".");
                className = className.substring(0, className.lastIndexOf(".class"));
                try {
                    // Passing false means static initializers do not run during scanning. Entries
                    // that fail to load are logged and skipped.
                    classNames.add(
                            Class.forName(className, false, Thread.currentThread().getContextClassLoader()));
                } catch (Throwable e) {
                    logger.monitorError("find jar File error = " + jarFile.getName(), e);
                }
            }
        }
        return classNames;
    }

}
