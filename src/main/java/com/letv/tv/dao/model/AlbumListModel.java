/*
 * Adds a list of album items to the paging data inherited from PageControl, and declares the whole
 * model serializable.
 */
package com.letv.tv.dao.model;

import java.io.Serializable;
import java.util.List;

public class AlbumListModel extends PageControl implements Serializable{
	
	private static final long serialVersionUID = 1L;

	private List<AlbumListItemModel> albumList;

	public List<AlbumListItemModel> getAlbumList() {
		return albumList;
	}

	public void setAlbumList(List<AlbumListItemModel> albumList) {
		this.albumList = albumList;
	}
	
}
