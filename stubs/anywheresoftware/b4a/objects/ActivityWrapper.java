// Stand-in for the B4A runtime's ActivityWrapper: an activity's root layout, a panel that can
// also close its activity.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class ActivityWrapper extends PanelWrapper {
    private BA ba;

    public ActivityWrapper(BA ba, String eventName) {
        this.ba = ba;
        setObject(ba.vg);
    }

    public void reinitializeForShell(BA ba, String eventName) {
        this.ba = ba;
    }

    public void Finish() {
        ba.activity.finish();
    }
}
