/*
 * Extends ItemFile with a playback duration, filled from the media store's DURATION column.
 */
package com.beldebex.sharefile.item;

public class ItemMedia extends ItemFile {
    private long duration;
    public ItemMedia(String pack, String uri, String name, long size, boolean checked, String type, long duration) {
        super(pack,uri, name, size, checked, type);
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
