// Part of the Bmob Android SDK 3.5 stand-in (see BmobCloud): like the SDK, finds the class a listener
// was made for (class UserListener extends SaveListener<MyUser> -> MyUser) to build the result objects.
package cn.bmob.v3;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

final class TypeArgs {

    private TypeArgs() {
    }

    /** The class given as the type argument of base in listener's class, or null if not known. */
    @SuppressWarnings("unchecked")
    static <T> Class<T> of(Object listener, Class<?> base) {
        if (listener == null) {
            return null;
        }
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == base) {
                Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class<T>) arg;
                }
                if (arg instanceof ParameterizedType && ((ParameterizedType) arg).getRawType() instanceof Class) {
                    return (Class<T>) ((ParameterizedType) arg).getRawType();
                }
                return null;
            }
        }
        return null;
    }
}
