package com.ixnevex.fc.musicplayer.bean;

/**
 * One item of the player's queue. Two items are the same when their musicId is, so a caller can
 * tell with List.containsAll whether the player already holds its queue.
 */
public class Music {

    private String musicId;
    private String title;
    private String summary;
    private String url;
    private String thumbnail;

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Music)) {
            return false;
        }
        String other = ((Music) o).musicId;
        return musicId == null ? other == null : musicId.equals(other);
    }

    @Override
    public int hashCode() {
        return musicId == null ? 0 : musicId.hashCode();
    }
}
