package card;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

import app.geometry.ScratchPoint;

/**
 * What a card draws on its prize layer: the elements, the scratch-hit points, the prize and the
 * lines shown on reveal.
 */
public class CardLayout {
    public ArrayList<CardElement> elements = new ArrayList<>();
    public ArrayList<ScratchPoint> points = new ArrayList<>();
    /** Marks element entries while scratching, when their points are hit. */
    public boolean checkHits;
    public boolean winning;
    public int prizeAmount;
    public List<Path> winPaths;

    public void setWon(boolean winning) {
        this.winning = winning;
    }

    public void setPrize(int prizeAmount) {
        this.prizeAmount = prizeAmount;
    }

    public void setPaths(ArrayList<Path> winPaths) {
        this.winPaths = winPaths;
    }
}
