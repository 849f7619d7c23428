// Stand-in for cn.bmob.v3.BmobObject of the Bmob Android SDK 3.5 (see BmobCloud): the base of the
// app's cloud beans. Its fields (those of the subclasses, not static or transient, null ones left out)
// are the row's columns, as the SDK maps them.
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

/**
 * Unlike the SDK's BmobObject, this stub offers no save, delete or getUpdatedAt; it only holds
 * objectId, createdAt and the ACL and turns the subclass fields into JSON rows and back through
 * reflection, for the other stub classes to use.
 */
public class BmobObject {

    private String objectId;
    private String createdAt;
    private BmobACL ACL;

    public String getObjectId() {
        return objectId;
    }

    /** "yyyy-MM-dd HH:mm:ss", set when the row was made. */
    public String getCreatedAt() {
        return createdAt;
    }

    public void setACL(BmobACL acl) {
        this.ACL = acl;
    }

    static void deliverDone(final UpdateListener listener, final BmobException e) {
        if (listener != null) {
            BmobCloud.deliver(new Runnable() {
                @Override
                public void run() {
                    listener.done(e);
                }
            });
        }
    }

    // ------------------------------------------------------------------ mapping to rows

    /** The row's columns: the fields of the subclasses, and the ACL. */
    JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            for (Class<?> c = getClass(); c != null && c != BmobObject.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || json.has(f.getName())) {
                        continue;
                    }
                    f.setAccessible(true);
                    Object value = toJSONValue(f.get(this));
                    if (value != null) {
                        json.put(f.getName(), value);
                    }
                }
            }
            if (ACL != null) {
                json.put("ACL", ACL.toJSON());
            }
        } catch (IllegalAccessException | JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    private static Object toJSONValue(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        if (value instanceof BmobObject) {
            return ((BmobObject) value).toJSON();
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object o : (Collection<?>) value) {
                array.put(toJSONValue(o));
            }
            return array;
        }
        return value.toString();
    }

    /** Sets the fields of target (of any class in its hierarchy) that the row has. */
    static void fill(Object target, JSONObject row) {
        try {
            for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isFinal(m) || Modifier.isTransient(m) || !row.has(f.getName())) {
                        continue;
                    }
                    Object value = fromJSONValue(row.get(f.getName()), f.getType());
                    if (value != null || !f.getType().isPrimitive()) {
                        f.setAccessible(true);
                        f.set(target, value);
                    }
                }
            }
        } catch (IllegalAccessException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object fromJSONValue(Object v, Class<?> type) {
        if (v == null || v == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            return v.toString();
        }
        if (v instanceof Number) {
            Number n = (Number) v;
            if (type == int.class || type == Integer.class) {
                return n.intValue();
            } else if (type == long.class || type == Long.class) {
                return n.longValue();
            } else if (type == double.class || type == Double.class) {
                return n.doubleValue();
            } else if (type == float.class || type == Float.class) {
                return n.floatValue();
            } else if (type == short.class || type == Short.class) {
                return n.shortValue();
            } else if (type == byte.class || type == Byte.class) {
                return n.byteValue();
            }
        }
        if (v instanceof Boolean && (type == boolean.class || type == Boolean.class)) {
            return v;
        }
        if (v instanceof JSONObject && type == BmobACL.class) {
            return BmobACL.fromJSON((JSONObject) v);
        }
        if (type.isInstance(v)) {
            return v;
        }
        return null;
    }

    /** A new object of type, filled from row. */
    static <T> T fromJSON(Class<T> type, JSONObject row) {
        try {
            java.lang.reflect.Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            T object = ctor.newInstance();
            fill(object, row);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make a " + type.getName() + ": " + e);
        }
    }
}
