/*
 * Adds a recommendation flag to an album list. A new instance reports false until
 * setRecommendation(true) is called.
 */
package com.letv.tv.dao.model;

/**
 * 搜索专辑列表模型
 */
public class SearchAlbumListModel extends AlbumListModel {

    private static final long serialVersionUID = 2622152502703606728L;

    private boolean isRecommendation = false;

    public boolean isRecommendation() {
        return isRecommendation;
    }

    public void setRecommendation(boolean isRecommendation) {
        this.isRecommendation = isRecommendation;
    }
}
