// Stand-in for yFiles (y.layout.LabelRanking): a small working replacement, not the real library.
package y.layout;

/** A profit model for label placement; labels are not placed here, so it holds nothing. */
public class LabelRanking {
}
