/*
 * Carries an ordered list of SingleVideo entries and the index to start from through a Parcel, as
 * an Intent extra needs. Each class writes its fields in a fixed order. Its Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.torreza.vault.video.player.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos handed to the player, and which of them plays first.
 */
public class VideoSource implements Parcelable {

    private final List<SingleVideo> videos;
    private final int selectedSourceIndex;

    public VideoSource(List<SingleVideo> videos, int selectedSourceIndex) {
        this.videos = videos;
        this.selectedSourceIndex = selectedSourceIndex;
    }

    /**
     * Reads in the order writeToParcel writes, the list and then the index; changing the order on
     * one side only garbles the result.
     */
    protected VideoSource(Parcel in) {
        videos = new ArrayList<>();
        in.readTypedList(videos, SingleVideo.CREATOR);
        selectedSourceIndex = in.readInt();
    }

    public List<SingleVideo> getVideos() {
        return videos;
    }

    public int getSelectedSourceIndex() {
        return selectedSourceIndex;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the size and then each entry through SingleVideo.writeToParcel.
        dest.writeTypedList(videos);
        dest.writeInt(selectedSourceIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoSource> CREATOR = new Creator<VideoSource>() {
        @Override
        public VideoSource createFromParcel(Parcel in) {
            return new VideoSource(in);
        }

        @Override
        public VideoSource[] newArray(int size) {
            return new VideoSource[size];
        }
    };

    /**
     * One video: where it is and how far (ms) it was watched; null when never.
     */
    public static class SingleVideo implements Parcelable {

        private final String url;
        private final Long watchedLength;

        public SingleVideo(String url, Long watchedLength) {
            this.url = url;
            this.watchedLength = watchedLength;
        }

        protected SingleVideo(Parcel in) {
            url = in.readString();
            // readValue rebuilds the tagged value written by writeValue, so a null length survives
            // the trip.
            watchedLength = (Long) in.readValue(Long.class.getClassLoader());
        }

        public String getUrl() {
            return url;
        }

        public Long getWatchedLength() {
            return watchedLength;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            // writeValue rather than writeLong, because watchedLength may be null.
            dest.writeValue(watchedLength);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SingleVideo> CREATOR = new Creator<SingleVideo>() {
            @Override
            public SingleVideo createFromParcel(Parcel in) {
                return new SingleVideo(in);
            }

            @Override
            public SingleVideo[] newArray(int size) {
                return new SingleVideo[size];
            }
        };
    }
}
