package model;

import androidx.annotation.Keep;

/**
 * A search the user made, as kept in the recent searches table (row id and keyword).
 */
@Keep
public class RecentSearch {
    private final int id;
    private final String keyword;

    public RecentSearch(int id, String keyword) {
        this.id = id;
        this.keyword = keyword;
    }

    public int getId() {
        return id;
    }

    public String getKeyword() {
        return keyword;
    }
}
