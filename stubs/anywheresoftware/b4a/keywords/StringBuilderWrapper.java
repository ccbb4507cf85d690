// Stand-in for the B4A runtime's StringBuilderWrapper: a B4A StringBuilder, read as its text.
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.AbsObjectWrapper;

public class StringBuilderWrapper extends AbsObjectWrapper<StringBuilder> {
    @Override
    public String toString() {
        return getObject().toString();
    }
}
