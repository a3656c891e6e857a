/*
 * Evaluation label: the text is given at construction, and the checked flag starts false and is
 * toggled by callers.
 */
package garteDor.garteDor.garteDor.udeskAVSSDKint;

/**
 * 评价标签
 */
public class JudgmentLabel {
    public String text;
    public boolean checked;

    public JudgmentLabel(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
