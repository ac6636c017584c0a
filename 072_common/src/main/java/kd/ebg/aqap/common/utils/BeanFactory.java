package kd.ebg.aqap.common.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.annotation.Autowired;
import kd.ebg.egf.common.annotation.Component;
import kd.ebg.egf.common.annotation.Service;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;

/**
 * Holds the application's singleton beans. A class marked {@code @Component} or {@code @Service}
 * is created the first time it is asked for: through its {@code @Autowired} constructor, else its
 * only constructor, else its no-argument one, with every parameter resolved as a bean; then its
 * {@code @Autowired} fields are filled. Other classes are created only through
 * {@link #initBean(Class)}. Each type has at most one bean.
 */
class BeanFactory {

    /**
     * Beans by the class they were created from, in creation order.
     */
    private static final Map<Class<?>, Object> BEANS = new LinkedHashMap<>(64);

    /**
     * Classes whose creation is in progress on the current thread, so that a dependency cycle
     * through constructors is reported instead of recursing forever.
     */
    private static final ThreadLocal<Set<Class<?>>> IN_CREATION = ThreadLocal.withInitial(HashSet::new);

    /**
     * Classes whose {@code getInstance()} is running on the current thread: a factory method that
     * asks for its own bean again is answered by the constructors instead.
     */
    private static final ThreadLocal<Set<Class<?>>> IN_FACTORY = ThreadLocal.withInitial(HashSet::new);

    private BeanFactory() {
    }

    /**
     * The bean with the given name: the name in its {@code @Component}/{@code @Service} value, or
     * the class's simple name with a lower-case first letter. Beans not created yet are looked up
     * among the annotated classes the jar scan finds. Null when there is none.
     */
    @SuppressWarnings("unchecked")
    static <T> T getBean(String beanName) {
        if (beanName == null || beanName.isEmpty()) {
            return null;
        }
        synchronized (BEANS) {
            for (Map.Entry<Class<?>, Object> entry : BEANS.entrySet()) {
                if (beanName.equals(beanNameOf(entry.getKey()))) {
                    return (T) entry.getValue();
                }
            }
        }
        Set<Class<?>> candidates = new HashSet<>(16);
        candidates.addAll(ReflectUtil.getTypesAnnotatedWith(Component.class));
        candidates.addAll(ReflectUtil.getTypesAnnotatedWith(Service.class));
        for (Class<?> c : candidates) {
            if (beanName.equals(beanNameOf(c))) {
                return (T) getBean(c);
            }
        }
        return null;
    }

    /**
     * The bean of the given type: an existing bean of that type or a subtype, else a new one when
     * the type is a concrete {@code @Component}/{@code @Service} class. Null otherwise.
     */
    static <T> T getBean(Class<T> requiredType) {
        if (requiredType == null) {
            return null;
        }
        synchronized (BEANS) {
            T existing = find(requiredType);
            if (existing != null) {
                return existing;
            }
            if (isBeanClass(requiredType)) {
                return create(requiredType);
            }
        }
        return null;
    }

    /**
     * Creates and registers the bean of a type that is not annotated (the framework's own
     * services). A static no-argument {@code getInstance()} of the type is used when it has one,
     * otherwise the constructors as for annotated beans. An existing bean is returned as it is.
     *
     * @throws EBServiceException when the type cannot be created
     */
    static <T> T initBean(Class<T> requiredType) throws EBServiceException {
        synchronized (BEANS) {
            T existing = find(requiredType);
            if (existing != null) {
                return existing;
            }
            if (!IN_FACTORY.get().contains(requiredType)) {
                T instance = fromFactoryMethod(requiredType);
                if (instance != null) {
                    BEANS.put(requiredType, instance);
                    return instance;
                }
            }
            return create(requiredType);
        }
    }

    private static boolean isBeanClass(Class<?> type) {
        return !type.isInterface() && !Modifier.isAbstract(type.getModifiers())
                && (type.isAnnotationPresent(Component.class) || type.isAnnotationPresent(Service.class));
    }

    @SuppressWarnings("unchecked")
    private static <T> T find(Class<T> requiredType) {
        Object bean = BEANS.get(requiredType);
        if (bean != null) {
            return (T) bean;
        }
        for (Map.Entry<Class<?>, Object> entry : BEANS.entrySet()) {
            if (requiredType.isAssignableFrom(entry.getKey())) {
                return (T) entry.getValue();
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T fromFactoryMethod(Class<T> type) {
        try {
            Method m = type.getMethod("getInstance");
            if (Modifier.isStatic(m.getModifiers()) && type.isAssignableFrom(m.getReturnType())) {
                IN_FACTORY.get().add(type);
                try {
                    return (T) m.invoke(null);
                } finally {
                    IN_FACTORY.get().remove(type);
                }
            }
        } catch (NoSuchMethodException e) {
            return null;
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "Bean %s创建失败。", "BeanFactory_2", "ebg-aqap-common"), type.getName()), e);
        }
        return null;
    }

    /**
     * Builds the bean, registers it before its fields are filled (so field cycles resolve), then
     * fills the {@code @Autowired} fields of the class and its superclasses.
     */
    private static <T> T create(Class<T> type) {
        if (type.isInterface() || Modifier.isAbstract(type.getModifiers())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "%s不是可实例化的类，无法创建Bean。", "BeanFactory_0", "ebg-aqap-common"), type.getName()));
        }
        Set<Class<?>> creating = IN_CREATION.get();
        if (!creating.add(type)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "Bean %s存在构造器循环依赖。", "BeanFactory_1", "ebg-aqap-common"), type.getName()));
        }
        T instance;
        try {
            Constructor<?> constructor = chooseConstructor(type);
            Class<?>[] paramTypes = constructor.getParameterTypes();
            Object[] args = new Object[paramTypes.length];
            for (int i = 0; i < paramTypes.length; i++) {
                args[i] = resolve(paramTypes[i], true);
            }
            constructor.setAccessible(true);
            instance = type.cast(constructor.newInstance(args));
        } catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "Bean %s创建失败。", "BeanFactory_2", "ebg-aqap-common"), type.getName()), cause);
        } catch (InstantiationException | IllegalAccessException e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "Bean %s创建失败。", "BeanFactory_2", "ebg-aqap-common"), type.getName()), e);
        } finally {
            creating.remove(type);
        }
        BEANS.put(type, instance);
        try {
            injectFields(instance);
        } catch (RuntimeException e) {
            BEANS.remove(type);
            throw e;
        }
        return instance;
    }

    private static Constructor<?> chooseConstructor(Class<?> type) {
        Constructor<?>[] constructors = type.getDeclaredConstructors();
        for (Constructor<?> c : constructors) {
            if (c.isAnnotationPresent(Autowired.class)) {
                return c;
            }
        }
        if (constructors.length == 1) {
            return constructors[0];
        }
        for (Constructor<?> c : constructors) {
            if (c.getParameterCount() == 0) {
                return c;
            }
        }
        throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                "Bean %s没有可用的构造器。", "BeanFactory_3", "ebg-aqap-common"), type.getName()));
    }

    private static void injectFields(Object instance) {
        for (Class<?> c = instance.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Autowired autowired = field.getAnnotation(Autowired.class);
                if (autowired == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Object value = resolve(field.getType(), autowired.required());
                try {
                    field.setAccessible(true);
                    field.set(instance, value);
                } catch (IllegalAccessException e) {
                    throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                            "Bean字段%1$s.%2$s注入失败。", "BeanFactory_4", "ebg-aqap-common"),
                            c.getName(), field.getName()), e);
                }
            }
        }
    }

    /**
     * A dependency: an existing or annotated bean, else (for concrete classes) a bean created the
     * way {@link #initBean(Class)} does.
     */
    private static Object resolve(Class<?> type, boolean required) {
        Object bean = getBean(type);
        if (bean == null && !type.isInterface() && !Modifier.isAbstract(type.getModifiers())
                && !type.isPrimitive() && !type.isArray()) {
            bean = initBean(type);
        }
        if (bean == null && required) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "未找到类型为%s的Bean。", "BeanFactory_5", "ebg-aqap-common"), type.getName()));
        }
        return bean;
    }

    private static String beanNameOf(Class<?> type) {
        Component component = type.getAnnotation(Component.class);
        if (component != null && !component.value().isEmpty()) {
            return component.value();
        }
        Service service = type.getAnnotation(Service.class);
        if (service != null && !service.value().isEmpty()) {
            return service.value();
        }
        String simple = type.getSimpleName();
        if (simple.isEmpty()) {
            return simple;
        }
        return Character.toLowerCase(simple.charAt(0)) + simple.substring(1);
    }
}
