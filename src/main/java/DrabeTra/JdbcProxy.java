package DrabeTra;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Gives a JDBC interface over a plain object that holds only the methods the driver supports: a
 * call goes to the object's public method of the same name and parameter types, else to the
 * delegate that implements the interface, when there is one. A call that gives something and that
 * the object lacks runs as its method of that name with the leading parameters (a statement asked
 * for its generated keys runs as the plain one), and a Large call as the plain one. Any other
 * question answers false, 0, an empty result or null (nothing supported, no limit, nothing listed),
 * and any other call (one that would run or change something) throws
 * SQLFeatureNotSupportedException.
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
            for (int count = method.getParameterCount(); count >= 0 && method.getReturnType() != void.class; count--) {
                Method plain = find(target.getClass(), name.replace("Large", ""), Arrays.copyOf(method.getParameterTypes(), count));
                Object[] leading = args == null ? null : Arrays.copyOf(args, count);
                if (plain != null && plain.getReturnType() == method.getReturnType())
                    return plain.invoke(target, leading);
                if (plain != null && plain.getReturnType() == int.class && method.getReturnType() == long.class)
                    return ((Integer) plain.invoke(target, leading)).longValue();
            }
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        Class<?> type = method.getReturnType();
        if (name.equals("unwrap"))
            return ((Class<?>) args[0]).cast(proxy);
        if (name.equals("isWrapperFor"))
            return ((Class<?>) args[0]).isInstance(proxy);
        if (name.startsWith("set"))
            throw new SQLFeatureNotSupportedException(name + " is not supported.");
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
