// Stand-in for Barber's runtime (not served): styles a view's fields from its attributes through the generated <ViewClass>$$Barbershop.
package io.sweers.barber;

import android.util.AttributeSet;

import java.util.HashMap;
import java.util.Map;

public final class Barber {

    /** Implemented by the generated <ViewClass>$$Barbershop classes. */
    public interface IBarbershop<T> {
        void style(T target, AttributeSet attrs, int[] styleable, int defStyleAttr, int defStyleRes);
    }

    private static final Map<Class<?>, IBarbershop<Object>> BARBERSHOPS = new HashMap<>();

    private Barber() {
    }

    public static void style(Object target, AttributeSet attrs, int[] styleable) {
        style(target, attrs, styleable, 0);
    }

    public static void style(Object target, AttributeSet attrs, int[] styleable, int defStyleAttr) {
        findBarbershopForClass(target.getClass()).style(target, attrs, styleable, defStyleAttr, 0);
    }

    // The barbershop of the nearest class, the target's own or a superclass's, that has one.
    @SuppressWarnings("unchecked")
    private static synchronized IBarbershop<Object> findBarbershopForClass(Class<?> targetClass) {
        IBarbershop<Object> barbershop = BARBERSHOPS.get(targetClass);
        if (barbershop != null) {
            return barbershop;
        }
        for (Class<?> cls = targetClass; cls != null; cls = cls.getSuperclass()) {
            String name = cls.getName();
            if (name.startsWith("android.") || name.startsWith("java.")) {
                break;
            }
            try {
                Class<?> barbershopClass = Class.forName(name + "$$Barbershop", true, cls.getClassLoader());
                barbershop = (IBarbershop<Object>) barbershopClass.getDeclaredConstructor().newInstance();
                BARBERSHOPS.put(targetClass, barbershop);
                return barbershop;
            } catch (ClassNotFoundException e) {
                // No barbershop for this class: try its superclass.
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to create the barbershop of " + name, e);
            }
        }
        throw new RuntimeException("No barbershop found for " + targetClass.getName());
    }
}
