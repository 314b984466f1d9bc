/*
 * One listener object for several view and adapter-view events, which forwards each event by
 * reflection to a method of the handler chosen by name. The chained setters store one method name
 * per event kind and return this. Each callback passes its own arguments and their parameter types
 * to invokeMethod. Callbacks that must return a boolean report true only when the called method
 * returns Boolean true. With no name set or no matching method, the event does nothing and those
 * callbacks return false.
 */
package com.app.view.ioc;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 注入事件监听: 事件发生时按方法名调用 activity 的方法 (参数与监听方法相同)
 */
public class AbIocEventListener implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Stored as Object, so method lookup works on the runtime class of the activity passed in,
     * including its subclasses.
     */
    private Object handler;

    private String clickMethod;
    private String longClickMethod;
    private String touchMethod;
    private String itemClickMethod;
    private String itemLongClickMethod;
    private String itemSelectMethod;
    private String nothingSelectedMethod;

    public AbIocEventListener(Activity handler) {
        this.handler = handler;
    }

    public AbIocEventListener click(String method) {
        this.clickMethod = method;
        return this;
    }

    public AbIocEventListener longClick(String method) {
        this.longClickMethod = method;
        return this;
    }

    public AbIocEventListener touch(String method) {
        this.touchMethod = method;
        return this;
    }

    public AbIocEventListener itemClick(String method) {
        this.itemClickMethod = method;
        return this;
    }

    public AbIocEventListener itemLongClick(String method) {
        this.itemLongClickMethod = method;
        return this;
    }

    public AbIocEventListener select(String method) {
        this.itemSelectMethod = method;
        return this;
    }

    public AbIocEventListener noSelect(String method) {
        this.nothingSelectedMethod = method;
        return this;
    }

    @Override
    public void onClick(View v) {
        // getDeclaredMethod matches parameter types exactly, so the target must take View itself;
        // a method taking a subclass such as Button is not found.
        invokeMethod(clickMethod, new Class<?>[]{View.class}, v);
    }

    @Override
    public boolean onLongClick(View v) {
        return toBoolean(invokeMethod(longClickMethod, new Class<?>[]{View.class}, v));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return toBoolean(invokeMethod(touchMethod, new Class<?>[]{View.class, MotionEvent.class}, v, event));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position and id are boxed by the varargs call and unboxed by Method.invoke, but the
        // lookup uses int.class and long.class, so the target must declare primitive int and long.
        invokeMethod(itemClickMethod, new Class<?>[]{AdapterView.class, View.class, int.class, long.class},
                parent, view, position, id);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return toBoolean(invokeMethod(itemLongClickMethod,
                new Class<?>[]{AdapterView.class, View.class, int.class, long.class}, parent, view, position, id));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        invokeMethod(itemSelectMethod, new Class<?>[]{AdapterView.class, View.class, int.class, long.class},
                parent, view, position, id);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        invokeMethod(nothingSelectedMethod, new Class<?>[]{AdapterView.class}, parent);
    }

    private static boolean toBoolean(Object result) {
        // Null, the result of a void method, or any non-Boolean counts as false, so the event is
        // reported as not consumed.
        return result instanceof Boolean && (Boolean) result;
    }

    /**
     * 调用 handler 中名为 methodName 的方法 (也查找父类), 没有该方法时不处理
     */
    private Object invokeMethod(String methodName, Class<?>[] paramTypes, Object... params) {
        // A null or blank name skips the lookup entirely.
        if (handler == null || methodName == null || methodName.trim().length() == 0) {
            return null;
        }
        Class<?> clazz = handler.getClass();
        // The search starts at the handler's own class and climbs through the superclasses, so a
        // method declared in a base activity is found; setAccessible makes private methods
        // callable. Null is returned only when no class in the chain declares the method.
        while (clazz != null) {
            try {
                Method method = clazz.getDeclaredMethod(methodName, paramTypes);
                method.setAccessible(true);
                return method.invoke(handler, params);
            } catch (NoSuchMethodException e) {
                clazz = clazz.getSuperclass();
            } catch (InvocationTargetException e) {
                // Exceptions thrown by the target are unwrapped, so unchecked ones reach the
                // caller as thrown; checked ones are wrapped because the listener callbacks cannot
                // declare them.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }
}
