/*
 * Describes one shareable item by uri, name, size and type, with a checked flag for selection and
 * a send status that starts at QUEUE. Because it is Serializable, it can be passed between
 * components as one object.
 */
package com.beldebex.sharefile.item;

import java.io.Serializable;

public class ItemFile implements Serializable {
    private String uri, name;
    private long size;
    private boolean checked;

    /**
     * The type strings double as folder names under the receiver's Share file directory.
     */
    public static final String AUDIO = "audio";
    public static final String FILE = "file";
    public static final String IMAGE = "image";
    public static final String VIDEO = "video";
    public static final String APP = "app";
    private String pack;
    private String type;

    /**
     * Send states; setSentStatus stores any int without checking it against these three.
     */
    public static final int QUEUE = 0;
    public static final int SENDING = 1;
    public static final int SENDED = 2;
    private int sentStatus = QUEUE;
    public ItemFile(String pack, String uri, String name, long size, boolean checked, String type) {
        this.uri = uri;
        this.pack = pack;
        this.name = name;
        this.size = size;
        this.checked = checked;
        this.type = type;
    }

    public String getPack() {
        return pack;
    }

    public String getType() {
        return type;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getUri() {
        return uri;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public boolean isChecked() {
        return checked;
    }

    public int getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(int sentStatus ) {
        this.sentStatus = sentStatus;
    }
}
