package us.obnevik.energy;

/** Module of the full app that is not part of this program: the other modules only declare it. */
public class regol {
}
