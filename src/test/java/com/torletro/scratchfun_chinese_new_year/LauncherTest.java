package com.torletro.scratchfun_chinese_new_year;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import com.torletro.scratchfun_chinese_new_year.widget.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.cards.CardCatalog;
import app.common.FormatStrings;
import app.geometry.CardGridAdapter;

/**
 * Starts the game as it runs here: Launcher, Start, Lobby. Prints what the Lobby shows and saves
 * a picture of it to target/lobby.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class LauncherTest {
    @Test
    public void startOpensLobbyWithCardsAndNewPlayersCoins() throws IOException {
        // Left as a session that timed out long ago leaves them: Launcher starts a fresh one.
        GuaGuaApplication.sessionExpired = true;
        GuaGuaApplication.lastPauseTime = 0;
        GuaGuaApplication.localeTag = "";

        Launcher launcher = Play.open(Launcher.class, null);
        launcher.findViewById(R.id.start_btn).performClick();
        assertTrue(launcher.isFinishing());
        Lobby lobby = Play.next(launcher, Lobby.class);
        assertFalse(lobby.isFinishing());

        String money = ((ActionBar) lobby.findViewById(R.id.id_action_bar)).getMoneyText().getText().toString();
        CardGridAdapter grid = (CardGridAdapter) ((GridView) lobby.findViewById(R.id.sale_card_listview)).getAdapter();
        // The ad stand-in always has a rewarded video, so the grid holds its reward tile too.
        int cards = grid.getCount() - (grid.hasRewardCard() ? 1 : 0);
        System.out.println("Lobby: money " + money + ", card grid " + grid.getCount() + " tiles: "
                + cards + " cards" + (grid.hasRewardCard() ? " and the video reward" : ""));
        assertEquals(String.format(FormatStrings.numberFormat, 50000), money);
        assertEquals(CardCatalog.cardIds.length, cards);

        View screen = lobby.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/lobby.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Lobby: picture " + screen.getWidth() + "x" + screen.getHeight() + " saved to target/lobby.png");
    }
}
