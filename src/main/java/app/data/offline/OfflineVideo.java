/*
 * Carries one offline video between storage, the downloads list and the player as a plain mutable
 * record that can be serialized whole. Identity and source fields are final and fixed by the
 * constructor. Status, progress, view limits and playback position change only through setters, so
 * a copy held elsewhere must be re-read after an update. Limit and position fields are never set
 * by the constructor and keep their field defaults until a setter runs.
 */
package app.data.offline;

import java.io.Serializable;

/**
 * A video kept for offline viewing: what the downloads screen lists and the offline player plays,
 * with its download status (0 queued, 1 stopped, 2 downloading, 3 done, 4 failed) and view limits.
 */
public class OfflineVideo implements Serializable {

    private final String id;
    private final String contentName;
    private final String description;
    private int status;
    private final String thumbnailUrl;
    private final String url;
    private final int courseId;
    private final String vidKey;
    private int progress;

    private int viewsStatus;
    /**
     * Boxed, so it stays null until setVideoCountAvailable runs; unboxing the getter's result into
     * an int before that throws NullPointerException.
     */
    private Integer videoCountAvailable;
    private int durationStatus;
    /**
     * Both Longs here start null for the same reason, and callers unboxing them need a null check
     * first.
     */
    private Long videoDurationAvailable;
    private Long lastSeekPosition;
    private long totalDuration;
    /**
     * Starts at -1 rather than 0 for every instance because the constructor never assigns it; the
     * same holds for videoMaxDuration below.
     */
    private int videoMaxCount = -1;
    private long videoMaxDuration = -1;

    /**
     * Takes only identity, source, status and progress, so viewsStatus, durationStatus and
     * totalDuration start at 0 and the boxed fields at null.
     */
    public OfflineVideo(String id, String contentName, String description, int status, String thumbnailUrl,
                        String url, int courseId, String vidKey, int progress) {
        this.id = id;
        this.contentName = contentName;
        this.description = description;
        this.status = status;
        this.thumbnailUrl = thumbnailUrl;
        this.url = url;
        this.courseId = courseId;
        this.vidKey = vidKey;
        this.progress = progress;
    }

    public String getId() { return id; }
    public String getContentName() { return contentName; }
    public String getDescription() { return description; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public String getUrl() { return url; }
    public int getCourseId() { return courseId; }
    public String getVidKey() { return vidKey; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public int getViewsStatus() { return viewsStatus; }
    public void setViewsStatus(int viewsStatus) { this.viewsStatus = viewsStatus; }
    public Integer getVideoCountAvailable() { return videoCountAvailable; }
    public void setVideoCountAvailable(Integer count) { videoCountAvailable = count; }
    public int getDurationStatus() { return durationStatus; }
    public void setDurationStatus(int durationStatus) { this.durationStatus = durationStatus; }
    public Long getVideoDurationAvailable() { return videoDurationAvailable; }
    public void setVideoDurationAvailable(Long duration) { videoDurationAvailable = duration; }
    public Long getLastSeekPosition() { return lastSeekPosition; }
    public void setLastSeekPosition(Long position) { lastSeekPosition = position; }
    public long getTotalDuration() { return totalDuration; }
    public void setTotalDuration(long totalDuration) { this.totalDuration = totalDuration; }
    public int getVideoMaxCount() { return videoMaxCount; }
    public void setVideoMaxCount(int count) { videoMaxCount = count; }
    public long getVideoMaxDuration() { return videoMaxDuration; }
    public void setVideoMaxDuration(long duration) { videoMaxDuration = duration; }
}
