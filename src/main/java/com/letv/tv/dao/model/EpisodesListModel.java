/*
 * Adds a list of episode items to the paging data inherited from PageControl.
 */
package com.letv.tv.dao.model;

import java.util.List;

public class EpisodesListModel extends PageControl {

	private List<EpisodesListItemModel> episodesList;

	public List<EpisodesListItemModel> getEpisodesList() {
		return episodesList;
	}

	public void setEpisodesList(List<EpisodesListItemModel> episodesList) {
		this.episodesList = episodesList;
	}

}
