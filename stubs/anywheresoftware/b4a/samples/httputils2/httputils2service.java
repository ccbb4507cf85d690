// Stand-in for B4A's HttpUtils2 service module: the modules only declare it; httpjob does the work.
package anywheresoftware.b4a.samples.httputils2;

public class httputils2service {
}
