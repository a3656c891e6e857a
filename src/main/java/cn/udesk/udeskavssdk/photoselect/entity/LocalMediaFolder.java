/*
 * Groups the LocalMedia items of one album directory under a display name, path and cover image
 * path. The image list starts empty, and setImages replaces the reference with whatever list is
 * passed.
 */
package cn.udesk.udeskavssdk.photoselect.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册目录
 */
public class LocalMediaFolder {

    public String name;
    public String path;
    public String firstImagePath;
    public List<LocalMedia> images = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public List<LocalMedia> getImages() {
        return images;
    }

    public void setImages(List<LocalMedia> images) {
        this.images = images;
    }
}
