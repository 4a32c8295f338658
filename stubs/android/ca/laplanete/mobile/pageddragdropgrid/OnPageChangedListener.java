// Stand-in for the PagedDragDropGrid library's OnPageChangedListener (not served).
package ca.laplanete.mobile.pageddragdropgrid;

public interface OnPageChangedListener {

	void onPageChanged(PagedDragDropGrid sender, int newPageNumber);
}
