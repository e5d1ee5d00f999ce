// Stand-in for React Native (the real bridge is native code that cannot run on this JVM): a context that also lets callers play JavaScript.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.View;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

public class ReactContext extends ContextWrapper {
    /** The one Log tag of everything that reaches JavaScript. */
    public static final String JS_TAG = "ReactNativeJS";

    /** Holds the shared state: this itself, or the app context a themed context wraps. */
    final ReactApplicationContext app;

    protected ReactContext(Context base, ReactApplicationContext app) {
        super(base);
        this.app = app == null ? (ReactApplicationContext) this : app;
    }

    /** A JS module whose calls are logged under JS_TAG as "method arg... lastArgAsJson". */
    public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
        // Calls never reach any JavaScript here, unlike on React Native's bridge. Each call
        // becomes one log line: the arguments before the last as plain text and the last as JSON,
        // so emit with an event name and a map logs as "emit name {...}".
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.invoke(this, args);
            }
            StringBuilder s = new StringBuilder(m.getName());
            for (int i = 0; i < args.length; i++) {
                s.append(' ').append(i < args.length - 1 ? String.valueOf(args[i]) : Arguments.toJson(args[i]));
            }
            Log.i(JS_TAG, s.toString());
            return null;
        }));
    }

    public <T extends NativeModule> T getNativeModule(Class<T> type) {
        for (NativeModule m : app.modules) {
            if (type.isInstance(m)) {
                return type.cast(m);
            }
        }
        return null;
    }

    /**
     * A listener added while the host is resumed is not told onHostResume here; React Native's
     * context calls it at once in that state.
     */
    public void addLifecycleEventListener(LifecycleEventListener listener) {
        app.listeners.add(listener);
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        app.listeners.remove(listener);
    }

    public Activity getCurrentActivity() {
        return app.activity;
    }

    /** Calls a @ReactMethod as JS would; Callback and Promise parameters are made here and log. */
    public Object callMethod(String moduleJsName, String methodName, Object... jsArgs) {
        NativeModule module = module(moduleJsName);
        String where = moduleJsName + "." + methodName;
        for (Class<?> c = module.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(methodName) && m.isAnnotationPresent(ReactMethod.class)) {
                    Class<?>[] types = m.getParameterTypes();
                    Object[] args = new Object[types.length];
                    int next = 0;
                    for (int i = 0; i < types.length; i++) {
                        if (types[i] == Callback.class) {
                            // This callback may be invoked any number of times, while React
                            // Native's throws on a second invocation.
                            args[i] = (Callback) a -> Log.i(JS_TAG, "callback " + where + " " + Arguments.toJson(a));
                        } else if (types[i] == Promise.class) {
                            args[i] = new Promise() {
                                public void resolve(Object value) {
                                    Log.i(JS_TAG, "resolve " + where + " " + Arguments.toJson(value));
                                }

                                public void reject(String code, String message) {
                                    Log.i(JS_TAG, "reject " + where + " " + code + " " + message);
                                }
                            };
                        } else {
                            // Missing JS arguments become null or the primitive zero here, and
                            // extra ones are ignored; React Native's bridge rejects a call whose
                            // argument count does not match.
                            Object v = jsArgs != null && next < jsArgs.length ? jsArgs[next++] : null;
                            args[i] = convert(v, types[i], zero(types[i]));
                        }
                    }
                    return invoke(m, module, args);
                }
            }
        }
        throw new IllegalArgumentException("No @ReactMethod " + where);
    }

    public Map<String, Object> constantsOf(String moduleJsName) {
        NativeModule m = module(moduleJsName);
        return m instanceof BaseJavaModule ? ((BaseJavaModule) m).getConstants() : null;
    }

    /** Creates a view of the named manager in the current activity's root view, then sets the props. */
    public View createView(String managerName, Map<String, Object> props) {
        for (ViewManager<?> vm : app.managers) {
            if (vm.getName().equals(managerName)) {
                View view = vm.createView(new ThemedReactContext(app, app.activity));
                app.views.put(view, vm);
                app.root.addView(view);
                updateView(view, props);
                return view;
            }
        }
        throw new IllegalArgumentException("No view manager " + managerName);
    }

    /** Sets props through the view's manager's @ReactProp methods. */
    public void updateView(View view, Map<String, Object> props) {
        ViewManager<?> vm = app.views.get(view);
        if (props == null) {
            return;
        }
        for (Map.Entry<String, Object> e : props.entrySet()) {
            for (Method m : vm.getClass().getMethods()) {
                ReactProp p = m.getAnnotation(ReactProp.class);
                if (p != null && p.name().equals(e.getKey())) {
                    Class<?> t = m.getParameterTypes()[1];
                    Object d = zero(t);
                    if (t == boolean.class) {
                        d = p.defaultBoolean();
                    } else if (t == int.class) {
                        d = p.defaultInt();
                    } else if (t == double.class) {
                        d = p.defaultDouble();
                    } else if (t == float.class) {
                        d = p.defaultFloat();
                    }
                    invoke(m, vm, view, convert(e.getValue(), t, d));
                }
            }
        }
    }

    private NativeModule module(String name) {
        for (NativeModule m : app.modules) {
            if (name.equals(m.getName())) {
                return m;
            }
        }
        throw new IllegalArgumentException("No native module " + name);
    }

    private static Object zero(Class<?> t) {
        return t.isPrimitive() ? Array.get(Array.newInstance(t, 1), 0) : null;
    }

    private static Object convert(Object v, Class<?> t, Object dflt) {
        if (v == null) {
            return dflt;
        }
        if (v instanceof Number) {
            Number n = (Number) v;
            if (t == int.class || t == Integer.class) {
                return n.intValue();
            } else if (t == double.class || t == Double.class) {
                return n.doubleValue();
            } else if (t == float.class || t == Float.class) {
                return n.floatValue();
            } else if (t == long.class || t == Long.class) {
                return n.longValue();
            }
        }
        return JsMap.wrap(v);
    }

    private static Object invoke(Method m, Object target, Object... args) {
        try {
            m.setAccessible(true);
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable c = e.getCause();
            if (c instanceof RuntimeException) {
                throw (RuntimeException) c;
            }
            if (c instanceof Error) {
                throw (Error) c;
            }
            throw new RuntimeException(c);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
