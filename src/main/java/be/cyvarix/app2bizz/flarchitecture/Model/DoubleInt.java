package be.cyvarix.app2bizz.flarchitecture.Model;

/**
 * A pair of ints, e.g. the (category, child) position of a row in an expandable list.
 */
public class DoubleInt {
    private int first;
    private int second;

    public DoubleInt(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}
