// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Util.Action;

public class StoppableThread extends Thread {
    public StoppableThread(String name) {
        super(name);
    }
}
