// Stand-in for the StringFunctions library, under the member names that the app's modules call;
// what each does follows from its callers.
package adr.stringfunctions;

import anywheresoftware.b4a.BA;

public class stringfunctions {
    public String _initialize(BA ba) {
        return "";
    }

    /** The text without leading and trailing blanks. */
    public String _vvvvvvv4(String text) {
        return text.trim();
    }

    /** The text in upper case. */
    public String _vvvvvvv5(String text) {
        return text.toUpperCase(BA.cul);
    }

    /** The number the text holds, or 0 when it holds none. */
    public double _vvvvvvv6(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The 1-based position of search in text, or 0 when it isn't there. */
    public int _vvv4(String text, String search) {
        return text.indexOf(search) + 1;
    }

    /** The text with every occurrence of search replaced by replacement. */
    public String _vvvvvvv2(String text, String replacement, String search) {
        return text.replace(search, replacement);
    }
}
