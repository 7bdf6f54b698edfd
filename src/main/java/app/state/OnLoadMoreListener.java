package app.state;

/**
 * Told by a paged list adapter that the user scrolled to its last row, so the screen can fetch
 * the next page.
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}
