package card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torletro.scratchfun_chinese_new_year.R;
import com.torletro.scratchfun_chinese_new_year.cardview.Card_Excise;
import com.torletro.scratchfun_chinese_new_year.cardview.GuaGuaCardBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.common.GameStorage;
import app.geometry.ScratchParams;

/** Shows a card in the card view, scratches it by touch and reveals it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuaGuaCardBaseTest {
    private Activity activity;
    private ScratchCardBase card;
    private GuaGuaCardBase view;
    private int width;
    private int height;
    private boolean started;

    @Before
    public void setUp() {
        ScratchParams.scale = 1.0f;
        ScratchParams.density = 1.0f;
        GameStorage.random.setSeed(5);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No particles, so the screen shows only the card and its cover.
        activity.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE).edit()
                .putBoolean("SCRATCH_EFFECT_SWITCH", false).commit();
        card = new Card_Excise();
        view = new GuaGuaCardBase(activity, null);
        view.setCallBack(new GuaGuaCardBase.ScratchListener() {
            @Override
            public void onScratch(int x, int y) {
            }

            @Override
            public void onScratchStart() {
                started = true;
            }
        });
        view.configure(card.getFinalImage(), card.getOriginalImage(), card.getClickTimes(), false);
    }

    private void show(CardLayout layout) {
        view.setCardData(layout, card.getCardWidth(), card.getPaperDivision(), card.getBoardScale(), false);
        width = view.getPrizeBackground().getWidth();
        height = view.getPrizeBackground().getHeight();
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private Bitmap screen() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        screen();
    }

    @Test
    public void showsScratchesAndRevealsAWin() {
        CardLayout layout = card.createLayout(activity, 1, 7770);
        assertTrue(layout.winning);
        show(layout);
        assertEquals(card.getCardWidth(), width);
        Bitmap before = view.getPrizeBackground().copy(Bitmap.Config.ARGB_8888, false);

        // The cover hides the prize layer until it is scratched.
        int cover = screen().getPixel(210, 210);
        assertNotEquals(before.getPixel(210, 210), cover);
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_MOVE, 240, 200);
        touch(MotionEvent.ACTION_UP, 240, 200);
        assertTrue(started);
        Bitmap scratched = screen();
        assertEquals(before.getPixel(210, 210), scratched.getPixel(210, 210));
        assertEquals("unscratched cover stays", cover, scratched.getPixel(20, height - 20));

        view.revealAll();
        Bitmap revealed = screen();
        assertEquals("no cover after reveal", view.getPrizeBackground().getPixel(20, height - 20),
                revealed.getPixel(20, height - 20));
        assertFalse("the prize is written on the card", view.getPrizeBackground().sameAs(before));
    }

    @Test
    public void revealsALossWithTheUnluckyImage() {
        CardLayout layout = card.createLayout(activity, 2, 7770);
        assertFalse(layout.winning);
        show(layout);
        view.revealAll();
        // The unlucky image is placed by the card's divisors; its centre shows on the card.
        Bitmap unlucky = BitmapFactory.decodeResource(activity.getResources(), R.drawable.unlucky);
        int x = (int) ((width - unlucky.getWidth()) / card.getPaperDivision()) + unlucky.getWidth() / 2;
        int y = (int) ((height - unlucky.getHeight()) / card.getBoardScale()) + unlucky.getHeight() / 2;
        assertEquals(unlucky.getPixel(unlucky.getWidth() / 2, unlucky.getHeight() / 2), screen().getPixel(x, y));
    }
}
