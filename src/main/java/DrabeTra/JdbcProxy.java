package DrabeTra;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;

/**
 * Gives a JDBC interface over a plain object that holds only the methods the driver supports: a
 * call goes to the object's public method of the same name and parameter types, else to the
 * delegate that implements the interface, when there is one. Any other question answers false, 0,
 * an empty result or null (nothing supported, no limit, nothing listed), and any other call
 * throws SQLFeatureNotSupportedException.
 */
final class JdbcProxy implements InvocationHandler {
    private final Object target;
    private final Object delegate;

    private JdbcProxy(Object target, Object delegate) {
        this.target = target;
        this.delegate = delegate;
    }

    static <T> T of(Class<T> type, Object target) {
        return of(type, target, null);
    }

    @SuppressWarnings("unchecked")
    static <T> T of(Class<T> type, Object target, T delegate) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new JdbcProxy(target, delegate));
    }

    private static Method find(Class<?> type, String name, Class<?>[] parameters) {
        try {
            Method method = type.getMethod(name, parameters);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        try {
            Method own = find(target.getClass(), name, method.getParameterTypes());
            if (own != null)
                return own.invoke(target, args);
            if (delegate != null)
                return method.invoke(delegate, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        Class<?> type = method.getReturnType();
        if (name.equals("unwrap"))
            return ((Class<?>) args[0]).cast(proxy);
        if (name.equals("isWrapperFor"))
            return ((Class<?>) args[0]).isInstance(proxy);
        if (type == boolean.class)
            return false;
        if (type == int.class)
            return 0;
        if (type == long.class)
            return 0L;
        if (type == ResultSet.class && name.startsWith("get"))
            return ResultRows.of(new String[0], new int[0], new ArrayList<Object[]>());
        if (name.startsWith("get"))
            return null;
        throw new SQLFeatureNotSupportedException(name + " is not supported.");
    }
}
