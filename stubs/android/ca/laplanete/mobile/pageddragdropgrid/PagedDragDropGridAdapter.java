// Stand-in for the PagedDragDropGrid library's adapter interface (not served): what the grid
// asks of the pages it shows.
package ca.laplanete.mobile.pageddragdropgrid;

import android.view.View;

public interface PagedDragDropGridAdapter {

	int pageCount();

	int itemCountInPage(int page);

	View view(int page, int index);

	int columnCount();
}
