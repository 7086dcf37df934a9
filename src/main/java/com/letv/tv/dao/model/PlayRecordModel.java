/*
 * Extends the album item with the fields a play record needs: the episode number played, play
 * time, date, stream, episode id and a single-or-album flag. An instance can be built empty, from
 * the four record values, or from an existing album item. In the last case, the album values are
 * copied over field by field.
 */
package com.letv.tv.dao.model;

public class PlayRecordModel extends AlbumListItemModel {
    private static final long serialVersionUID = 7385018948177559321L;
    /**
     * 播放的集号
     */
    private String seriesNum;

    /**
     * 播放记录的时间
     */
    private String playTime;

    /**
     * 播放记录已播放的时间
     */
    private String Date;

    private String stream;

    private String videoInfoId;

    /**
     * Its accessors drop the "is" prefix and are named isSingleOrAlbum() and setSingleOrAlbum().
     */
    private boolean isSingleOrAlbum;

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public String getVideoInfoId() {
        return videoInfoId;
    }

    public void setVideoInfoId(String videoInfoId) {
        this.videoInfoId = videoInfoId;
    }

    public boolean isSingleOrAlbum() {
        return isSingleOrAlbum;
    }

    public void setSingleOrAlbum(boolean isSingleOrAlbum) {
        this.isSingleOrAlbum = isSingleOrAlbum;
    }

    public String getDate() {
        return Date;
    }

    /**
     * The parameter date goes into the capitalized field Date; the two names differ, so the field
     * is not shadowed.
     */
    public void setDate(String date) {
        Date = date;
    }

    public String getSeriesNum() {
        return seriesNum;
    }

    public void setSeriesNum(String seriesNum) {
        this.seriesNum = seriesNum;
    }

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    /**
     * Leaves stream and videoInfoId null. The inherited album fields keep whatever the parent's
     * no-argument constructor gives them.
     */
    public PlayRecordModel(String seriesNum, String playTime, String date,
            boolean isSingleOrAlbum) {
        super();
        this.seriesNum = seriesNum;
        this.playTime = playTime;
        Date = date;
        this.isSingleOrAlbum = isSingleOrAlbum;
    }

    public PlayRecordModel() {
    }

    /**
     * Prints videoInfoId under the label seriesTag and leaves out the inherited album fields.
     */
    @Override
    public String toString() {
        return "PlayRecordModel [seriesNum=" + seriesNum + ", playTime="
                + playTime + ", Date=" + Date + ", stream=" + stream
                + ", isSingleOrAlbum=" + isSingleOrAlbum + ", seriesTag="
                + videoInfoId + "]";
    }

    /**
     * Copies the twelve values read here from the getters of itemModel into the inherited fields.
     * The record fields stay null and isSingleOrAlbum stays false, so callers set them afterwards.
     * A null itemModel throws NullPointerException at the first getter call.
     */
    public PlayRecordModel(AlbumListItemModel itemModel) {
        this.iptvAlbumId = itemModel.getIptvAlbumId();
        this.smallImage = itemModel.getSmallImage();
        this.bigImage = itemModel.getBigImage();
        this.name = itemModel.getName();
        this.description = itemModel.getDescription();
        this.area = itemModel.getArea();
        this.director = itemModel.getDirector();
        this.releaseDate = itemModel.getReleaseDate();
        this.rating = itemModel.getRating();
        this.votes = itemModel.getVotes();
        this.actor = itemModel.getActor();
        this.fraction = itemModel.getFraction();
    }
}
