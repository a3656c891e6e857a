/*
 * Value object for one photo found in the album: its path, duration, MIME type, pixel size and
 * orientation, plus a mutable checked flag that PhotosAdapter flips when the user selects it.
 */
package cn.udesk.udeskavssdk.photoselect.entity;

/**
 * 相册中的一张图片
 */
public class LocalMedia {

    public String path;
    public int duration;
    public String mimeType;
    public int width;
    public int height;
    public int orientation;
    public boolean checked;

    public LocalMedia(String path, int duration, String mimeType, int width, int height, int orientation) {
        this.path = path;
        this.duration = duration;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
    }

    public String getPath() {
        return path;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
