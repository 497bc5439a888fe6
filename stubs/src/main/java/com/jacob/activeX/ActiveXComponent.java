// Stands in for JACOB's com.jacob.activeX.ActiveXComponent: a COM object made from its program id.
package com.jacob.activeX;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

public class ActiveXComponent extends Dispatch {

    public ActiveXComponent(String progId) {
        super(progId);
    }

    public ActiveXComponent(Dispatch dispatch) {
        m_pDispatch = dispatch.m_pDispatch;
        dispatch.m_pDispatch = 0;
    }

    public Variant invoke(String name, Object... args) {
        return Dispatch.call(this, name, args);
    }

    public ActiveXComponent invokeGetComponent(String name) {
        return new ActiveXComponent(Dispatch.get(this, name).toDispatch());
    }
}
