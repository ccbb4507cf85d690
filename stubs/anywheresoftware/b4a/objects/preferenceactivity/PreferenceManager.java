// Stand-in for the B4A runtime's PreferenceManager: the modules create one and call nothing on it.
package anywheresoftware.b4a.objects.preferenceactivity;

public class PreferenceManager {
}
