// Stand-in for the B4A runtime's EditTextWrapper: a text field, read as its text.
package anywheresoftware.b4a.objects;

/**
 * Initialize is inherited from LabelWrapper and creates a plain TextView in this stub, not an
 * editable EditText as in B4A.
 */
public class EditTextWrapper extends LabelWrapper {
}
