package card;

import android.content.Context;

import com.torletro.scratchfun_chinese_new_year.cardview.GameState;

/**
 * One scratch card. The static draw helpers and the shared state live in GameState; each card
 * supplies its art, its sizes and its draw. Cards are created by class name, so every subclass
 * keeps a public no-argument constructor.
 */
public abstract class ScratchCardBase extends GameState {

    /**
     * Draws a result and returns its layout. demoMode 0 is a normal draw, 1 forces a win, 2 a
     * loss, 3 redraws losses. type 7770 is a bought card, 7771/7772 the lucky and super tickets,
     * 7773/7774 redraw until the prize reaches 10000/100000.
     */
    public abstract CardLayout createLayout(Context context, int demoMode, int type);

    /** Drawable of the prize layer. */
    public abstract int getFinalImage();

    /** Drawable of the scratch cover. */
    public abstract int getOriginalImage();

    /** Drawable of the lobby thumbnail. */
    public abstract int getSnapImage();

    /** Brush and hit radius in dp. */
    public abstract int getClickTimes();

    /** Design width of the prize layer. */
    public abstract int getCardWidth();

    /** Horizontal divisor placing the prize text. */
    public abstract float getPaperDivision();

    /** Vertical divisor placing the prize text. */
    public abstract float getBoardScale();

    public abstract int getPrice();

    /** Prize of the last layout built. */
    public abstract int getPrize();

    /** Bonus amount of the last layout built. */
    public abstract int getMultiplier();

    /** Bonus type of the last layout built: 0 nian, 1-4 a weapon kind. */
    public abstract int getCardType();

    /** Nian id of the last layout built. */
    public abstract int getNianCode();
}
