// Stand-in for yFiles (y.layout.labeling.AbstractLabelingAlgorithm): a small working replacement, not the real library.
package y.layout.labeling;

import y.layout.LabelRanking;

/** A label placer that places nothing: labels stay at the middle of their edge. */
public abstract class AbstractLabelingAlgorithm {

	public void setProfitModel(LabelRanking model) {
	}
}
