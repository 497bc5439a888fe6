// Stands in for JACOB's com.jacob.com.ComThread: Release lets go of every COM object handed out.
package com.jacob.com;

public class ComThread {

    public static void Release() {
        Dispatch.releaseAll();
    }
}
