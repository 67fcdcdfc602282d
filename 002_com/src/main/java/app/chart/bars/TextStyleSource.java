package app.chart.bars;

/**
 * Supplies a shared style to a TextBox that holds no style of its own.
 */
public interface TextStyleSource {
    /**
     * 
     * @return the style for the text
     */
    public TextStyle2 getStyle();
}
