// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Cvt.Box;

import Util.Exception.DialogException;

/** The panel of a host dialog: built once, filled from its data, read back on OK. */
public interface IBoxDialogEXPanel {
    void doCreate();

    void copyToCtrl();

    void copyFromCtrl() throws DialogException;

    boolean isAlreadyCreated();
}
