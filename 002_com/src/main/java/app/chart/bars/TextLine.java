package app.chart.bars;

import java.awt.font.TextLayout;

/**
 * One laid-out line: its text, an optional TextLayout and a stored width.
 */
public class TextLine {
    
    private String text;
    private TextLayout layout;
    /**
     * 0 for blank lines and for lines that fit without wrapping; only wrapped lines and the fast
     * single-line path store a measured width.
     */
    private int visibleWidth;

    public TextLine(String text, TextLayout layout, int width) {
        this.text = text;
        this.layout = layout;
        this.visibleWidth = width;
    }
    
    /**
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * @param text the text to set
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * @return the layout
     */
    public TextLayout getLayout() {
        return layout;
    }

    /**
     * @param layout the layout to set
     */
    public void setLayout(TextLayout layout) {
        this.layout = layout;
    }

    public int getVisibleWidth() {
        return visibleWidth;
    }
}
