/*
 * Opens the Games page after a fresh launch, starts each game from its button and plays it in the
 * real activity. Each game test reads the question on screen and finds the asked word in the
 * database. It then picks the right option and a wrong one, checking the stored scores and the
 * toast. The last test checks that the page shows the new scores once a game's result reaches the
 * dashboard.
 */
package com.dalravik.marathidictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalravik.marathidictionary.utility.DBHelper;
import com.dalravik.marathidictionary.utility.DBTableWord;
import com.dalravik.marathidictionary.utility.TLHelper;
import com.dalravik.marathidictionary.utility.TLStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The Games page and its three games, started from the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    private final AppRun run = new AppRun();
    private DashboardActivity dashboard;
    private FragmentGames games;
    private DBHelper db;

    @Before
    public void openGamesPage() {
        dashboard = run.launch().get();
        ((ViewPager) dashboard.findViewById(R.id.pager)).setCurrentItem(2);
        run.settle();
        games = AppRun.page(dashboard, FragmentGames.class);
        db = new DBHelper(dashboard);
    }

    private String score(int id) {
        return ((TextView) games.rootView.findViewById(id)).getText().toString();
    }

    /** Starts a game from its button on the Games page. */
    private GameObjectiveActivity open(int button, String type, Class<? extends Activity> game) {
        games.rootView.findViewById(button).performClick();
        // Games are started for a result; delivering that result later is what the last test
        // relies on.
        Intent intent = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(game.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("type"));
        // Both game classes extend GameObjectiveActivity, so one cast serves all three games.
        return (GameObjectiveActivity) Robolectric.buildActivity(game, intent).setup().get();
    }

    private static String question(GameObjectiveActivity game) {
        return game.txtQuestion.getText().toString();
    }

    private static String hint(GameObjectiveActivity game) {
        return game.txtHint.getText().toString();
    }

    /** Picks the right option, then a wrong one, checking the scores and the next question. */
    private void pickRightThenWrong(GameObjectiveActivity game, String right) {
        TLStorage sto = new TLStorage(game);
        Button wrong = null;
        Button pick = null;
        for (Button option : game.options) {
            if (option.getText().toString().equals(right)) {
                pick = option;
            }
        }
        // The question is cleared so that the not-empty check below proves the pick asked a new
        // one.
        game.txtQuestion.setText("");
        pick.performClick();
        assertEquals("1", sto.getValueString("correct"));
        assertEquals("10", sto.getValueString("points"));
        // incorrect has never been written, so it still reads empty, not "0".
        assertEquals("", sto.getValueString("incorrect"));
        assertNotEquals("", question(game));

        String answer = game.answer;
        for (Button option : game.options) {
            // This compares against the new answer, set after the right pick; the last
            // non-matching option is the one taken.
            if (!option.getText().toString().equals(answer)) {
                wrong = option;
            }
        }
        wrong.performClick();
        assertEquals("1", sto.getValueString("correct"));
        assertEquals("1", sto.getValueString("incorrect"));
        // A wrong pick leaves correct at 1, and the toast names the missed answer.
        assertEquals("Right answer: " + answer, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void marathiToEnglishAsksAMeaningAndOffersEnglishWords() {
        GameObjectiveActivity game = open(R.id.gmHiToEn, "hi", GameObjectiveActivity.class);
        // The question is the Marathi meaning, so the word is looked up by ar; its English,
        // capitalized as on the buttons, is the right pick.
        DBTableWord asked = db.selectWords("SELECT * FROM hdd WHERE ar = '" + question(game) + "'").get(0);
        pickRightThenWrong(game, TLHelper.capitalize(asked.en));
    }

    @Test
    public void englishToMarathiAsksAWordAndOffersMeanings() {
        GameObjectiveActivity game = open(R.id.gmEnToHi, "eng", GameObjectiveActivity.class);
        // The question shows the word capitalized; lowercasing it lets it equal the stored en.
        DBTableWord asked = db.selectWords("SELECT * FROM hdd WHERE en = '" + question(game).toLowerCase() + "'").get(0);
        pickRightThenWrong(game, asked.ar);
    }

    @Test
    public void fillInTheBlankHidesOneLetterOfAWord() {
        GameObjectiveActivity game = open(R.id.gmFillblank, "eng", GameFillActivity.class);
        String shown = question(game);
        // In LIKE, "_" stands for any one character
        DBTableWord asked = db.selectWords("SELECT * FROM hdd WHERE en LIKE '" + shown + "' AND ar = '" + hint(game) + "'").get(0);
        // The letter at the underscore's position in the matched word is the hidden one; for
        // "ap_le" from "apple" it is "p".
        pickRightThenWrong(game, String.valueOf(asked.en.charAt(shown.indexOf('_'))));
    }

    @Test
    public void gamesPageShowsTheScoresAgainWhenAGameReturns() {
        // Before any game is played no score is stored, so the labels show no number.
        assertEquals("Total Points: ", score(R.id.txtPoints));
        assertEquals("Correct Answer: ", score(R.id.txtCorrect));
        assertEquals("Incorrect Answer: ", score(R.id.txtInCorrect));

        GameObjectiveActivity game = open(R.id.gmEnToHi, "eng", GameObjectiveActivity.class);
        game.checkAnswer(game.answer);
        game.finish();
        // Delivering the cancelled result to the dashboard makes the page read the scores again.
        shadowOf(dashboard).receiveResult(game.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals("Total Points: 10", score(R.id.txtPoints));
        assertEquals("Correct Answer: 1", score(R.id.txtCorrect));
        // One right answer gives 10 points and 1 correct; incorrect was never written and stays
        // blank.
        assertEquals("Incorrect Answer: ", score(R.id.txtInCorrect));
    }
}
