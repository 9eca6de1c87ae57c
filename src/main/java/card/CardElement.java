package card;

import java.util.Arrays;

/**
 * A group of texts or images drawn on the prize layer. x and y are in layout pixels; a text's y is
 * its baseline. Entries whose point ids are hit are drawn with the won colour or image.
 */
public class CardElement {
    public boolean winner;
    public int count;
    public boolean isImage;
    public float[] x;
    public float[] y;
    public String[] texts;
    public float[] textSizes;
    /** Horizontal stretch of a text, uniform scale of an image (may be null for images). */
    public float[] scales;
    public int[] colors;
    public int[] wonColors;
    public int[] imageIds;
    public int[] wonImageIds;
    /** ScratchPoint ids; Integer.MAX_VALUE matches any point. */
    public int[] pointIds;
    public boolean[] won;

    public CardElement(boolean winner, int count, float[] x, float[] y, int[] imageIds) {
        this(winner, count, x, y, imageIds, imageIds, new int[0]);
    }

    public CardElement(boolean winner, int count, float[] x, float[] y, String[] texts, float[] textSizes, int[] colors) {
        this(winner, count, x, y, texts, textSizes, null, colors, colors, new int[0]);
    }

    public CardElement(boolean winner, int count, float[] x, float[] y, String[] texts, float[] textSizes, float[] scales, int[] colors) {
        this(winner, count, x, y, texts, textSizes, scales, colors, colors, new int[0]);
    }

    public CardElement(boolean winner, int count, float[] x, float[] y, String[] texts, float[] textSizes, float[] scales, int[] colors, int[] wonColors, int[] pointIds) {
        init(winner, count, x, y, pointIds);
        this.texts = texts;
        this.textSizes = textSizes;
        if (scales == null) {
            scales = new float[count];
            Arrays.fill(scales, 1.0f);
        }
        this.scales = scales;
        this.colors = colors;
        this.wonColors = wonColors;
    }

    public CardElement(boolean winner, int count, float[] x, float[] y, int[] imageIds, int[] wonImageIds, int[] pointIds) {
        init(winner, count, x, y, pointIds);
        this.isImage = true;
        this.imageIds = imageIds;
        this.wonImageIds = wonImageIds;
    }

    private void init(boolean winner, int count, float[] x, float[] y, int[] pointIds) {
        this.winner = winner;
        this.count = count;
        this.x = x;
        this.y = y;
        this.pointIds = pointIds;
        this.won = new boolean[Math.max(count, pointIds.length)];
    }
}
