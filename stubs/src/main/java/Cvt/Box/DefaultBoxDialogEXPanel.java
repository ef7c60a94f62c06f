// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Cvt.Box;

import Util.Exception.DialogException;

public class DefaultBoxDialogEXPanel extends BoxDialogEXPanel {
    @Override
    public void doCreate() {
    }

    @Override
    public void copyToCtrl() {
    }

    @Override
    public void copyFromCtrl() throws DialogException {
    }
}
