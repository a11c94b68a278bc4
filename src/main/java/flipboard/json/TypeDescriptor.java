package flipboard.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a full generic type for JSON parsing: a subclass such as
 * {@code new TypeDescriptor<List<String>>() {}} keeps its type argument, which getType returns.
 */
public abstract class TypeDescriptor<T> {
    private final Type type;

    protected TypeDescriptor() {
        Class<?> c = getClass();
        while (c.getSuperclass() != TypeDescriptor.class) {
            c = c.getSuperclass();
        }
        Type superclass = c.getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("TypeDescriptor needs a type argument");
        }
        type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
