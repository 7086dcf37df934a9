/*
 * Describes one subject entry: name, description, images, view type, a recommended id with an
 * album flag, stream, series number and a nested shortcut target. getBigImage is the only accessor
 * with logic, because it falls back to the small image. Every other value is stored and returned
 * exactly as set. The nested ShortCutVideoInfoModel is serializable too, so the whole object can
 * be serialized.
 */
package com.letv.tv.dao.model;

import com.letv.tv.utils.StringUtils;

import java.io.Serializable;

public class SubjectModel implements Serializable {

    private static final long serialVersionUID = -4475597007830265020L;
    private String name;
    private String description;
    private String smallImage;
    private String bigImage;
    private String commentSourceImage;
    private String viewType;
    private String recommendedId;
    /**
     * recommendedId, album and seriesNum repeat the fields of ShortCutVideoInfoModel. The two
     * copies are separate, and nothing here keeps them in step.
     */
    private boolean album;
    private String stream;
    private String seriesNum;
    private ShortCutVideoInfoModel shortCutVideoInfo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    // 没有大图时使用小图
    public String getBigImage() {
        // For example, if StringUtils.equalsNull flags bigImage and smallImage is "a.jpg", the
        // caller receives "a.jpg". setBigImage still stores only the raw value.
        return StringUtils.equalsNull(bigImage) ? smallImage : bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public String getCommentSourceImage() {
        return commentSourceImage;
    }

    public void setCommentSourceImage(String commentSourceImage) {
        this.commentSourceImage = commentSourceImage;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getRecommendedId() {
        return recommendedId;
    }

    public void setRecommendedId(String recommendedId) {
        this.recommendedId = recommendedId;
    }

    public boolean isAlbum() {
        return album;
    }

    public void setAlbum(boolean album) {
        this.album = album;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public String getSeriesNum() {
        return seriesNum;
    }

    public void setSeriesNum(String seriesNum) {
        this.seriesNum = seriesNum;
    }

    public ShortCutVideoInfoModel getShortCutVideoInfo() {
        return shortCutVideoInfo;
    }

    public void setShortCutVideoInfo(ShortCutVideoInfoModel shortCutVideoInfo) {
        this.shortCutVideoInfo = shortCutVideoInfo;
    }

    @Override
    public String toString() {
        // Prints the raw bigImage field rather than getBigImage(), so it can show null while the
        // getter returns the small image.
        return "SubjectModel [name=" + name + ", description=" + description
                + ", smallImage=" + smallImage + ", bigImage=" + bigImage
                + ", commentSourceImage=" + commentSourceImage + ", viewType="
                + viewType + ", recommendedId=" + recommendedId + ", album="
                + album + ", stream=" + stream + ", seriesNum=" + seriesNum
                + ", shortCutVideoInfo=" + shortCutVideoInfo + "]";
    }

}
