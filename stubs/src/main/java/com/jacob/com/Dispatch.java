// Stands in for JACOB's com.jacob.com.Dispatch (the Java-COM bridge, whose real jar needs a Windows DLL).
// The COM objects live in this JVM (AccessHost); each is known by an int handle in one registry, and the
// handle travels in m_pDispatch as the COM pointer does in JACOB.
package com.jacob.com;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Dispatch {

    private static final Map<Integer, AccessHost.ComObject> objects = new HashMap<>();
    private static int lastHandle;

    public int m_pDispatch;

    public Dispatch() {
    }

    /** creates the COM object of the given program id; "Access.Application" is the only one here */
    public Dispatch(String progId) {
        if (!progId.equals("Access.Application")) {
            throw new ComFailException("Can't get object clsid from progid " + progId);
        }
        m_pDispatch = register(new AccessHost.Application());
    }

    static synchronized int register(AccessHost.ComObject object) {
        objects.put(++lastHandle, object);
        return lastHandle;
    }

    static synchronized AccessHost.ComObject lookup(int handle) {
        AccessHost.ComObject object = objects.get(handle);
        if (object == null) {
            throw new ComFailException("no COM object with handle " + handle);
        }
        return object;
    }

    static synchronized void releaseAll() {
        objects.clear();
    }

    public static Variant get(Dispatch dispatch, String name) {
        return invoke(dispatch, name, new Object[0]);
    }

    public static void put(Dispatch dispatch, String name, Object value) {
        invoke(dispatch, name, new Object[] { value });
    }

    public static Variant call(Dispatch dispatch, String name, Object... args) {
        return invoke(dispatch, name, args);
    }

    public static Variant callN(Dispatch dispatch, String name, Object[] args) {
        return invoke(dispatch, name, args);
    }

    // Hands the member on to the object's dispatcher with plain arguments (Variants unwrapped, Dispatches
    // turned into the objects they stand for) and wraps the answer, registering an object it returns.
    private static Variant invoke(Dispatch dispatch, String name, Object[] args) {
        AccessHost.ComObject object = lookup(dispatch.m_pDispatch);
        Object[] plain = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            plain[i] = args[i] instanceof Variant ? ((Variant) args[i]).toObject() : args[i];
            if (plain[i] instanceof Dispatch) {
                plain[i] = lookup(((Dispatch) plain[i]).m_pDispatch);
            }
        }
        Object result;
        try {
            result = object.invoke(name.toLowerCase(Locale.ROOT), plain);
        } catch (ComFailException e) {
            throw e;
        } catch (Exception e) {
            throw new ComFailException(name + ": " + e);
        }
        if (result instanceof AccessHost.ComObject) {
            Dispatch answer = new Dispatch();
            answer.m_pDispatch = register((AccessHost.ComObject) result);
            result = answer;
        }
        return new Variant(result);
    }
}
