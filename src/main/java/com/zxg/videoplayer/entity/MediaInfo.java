/*
 * Immutable, Serializable record of one local video: its file path, display name and size in
 * bytes. Being Serializable lets it travel in an Intent extra.
 */
package com.zxg.videoplayer.entity;

import java.io.Serializable;

/**
 * 本机的一个视频文件
 */
public class MediaInfo implements Serializable {

    private final String path;
    private final String name;
    /** 字节数 */
    private final long size;

    public MediaInfo(String path, String name, long size) {
        this.path = path;
        this.name = name;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }
}
