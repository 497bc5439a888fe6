package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;

/**
 * the DAO.Error automation object
 * 
 */
public class Error extends Dispatch {
    /**
     * The no-argument constructor passes this name on to create a new DAO.Error object.
     */
    public static final String componentName = "DAO.Error";

    public Error() {
        super(componentName);
    }

    /**
     * takes over the COM pointer of the given dispatch
     */
    public Error(Dispatch d) {
        // Takes over the COM pointer of d and zeroes it in d, so only this wrapper holds it; d
        // must not be used afterwards.
        m_pDispatch = d.m_pDispatch;
        d.m_pDispatch = 0;
    }

    public Error(String compName) {
        super(compName);
    }

    /**
     * the DAO.Error.Number property on
     * the automation object.
     * 
     * @return
     */
    public int getNumber() {
        // Each getter queries the automation object again; nothing is cached in this wrapper.
        return Dispatch.get(this, "Number").toInt();
    }

    /**
     * the DAO.Error.Source property on the
     * automation object
     * 
     * @return
     */
    public String getSource() {
        return Dispatch.get(this, "Source").toString();
    }

    /**
     * the DAO.Error.Description property on
     * the automation object
     * 
     * @return
     */
    public String getDescription() {
        return Dispatch.get(this, "Description").toString();
    }

    /**
     * the DAO.Error.HelpFile property on
     * the automation object
     * 
     * @return
     */
    public String getHelpFile() {
        return Dispatch.get(this, "HelpFile").toString();
    }

    /**
     * the DAO.Error.HelpContext property
     * on the automation object
     * 
     * @return
     */
    public int getHelpContext() {
        return Dispatch.get(this, "HelpContext").toInt();
    }
}
