/*
 * Holds a template message as title, description, image and an ordered button list, with the same
 * key names the test's template JSON uses. It does no parsing or checks, so buttons stays null
 * until it is set.
 */
package garteDor.garteDor.garteDor.udeskAVSSDKint;

import java.util.List;

/**
 * 模板消息（标题、描述、图片、按钮）
 */
public class StructMsg {
    public String title;
    public String description;
    public String image;
    public List<Button> buttons;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    public void setButtons(List<Button> buttons) {
        this.buttons = buttons;
    }

    public static class Button {
        /** link / phone / sdk_callback */
        public String type;
        public String text;
        public String value;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
